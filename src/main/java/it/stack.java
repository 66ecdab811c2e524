/*
 * Passes two raster coverages to an R script over Rserve and returns the coverage stack that the
 * script leaves in the R variable outStack. exec() starts Rserve if needed, connects and loads
 * stack.R so that process() exists. It then copies inMap1 and inMap2 into R under the same names,
 * calls process() and converts outStack back. The script load and both transfers must finish
 * before process() is called.
 */
package it;

import edu.colostate.engr.alm.CoverageStack;
import edu.colostate.engr.alm.J2Rfactory;
import edu.colostate.engr.alm.J2RrasterTransfer;
import edu.colostate.engr.alm.R2JrasterTransfer;

import oms3.annotations.Execute;
import oms3.annotations.In;
import oms3.annotations.Out;

import org.geotools.coverage.grid.GridCoverage2D;
import org.rosuda.REngine.REXP;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.Rserve.RConnection;
import org.rosuda.REngine.Rserve.RserveException;
import org.rosuda.REngine.Rserve.StartRserve;

public class stack  {

    @In("GridCoverage2D")
    public GridCoverage2D inMap1;

    @In("GridCoverage2D")
    public GridCoverage2D inMap2;

    @Out("CoverageStack")
    public CoverageStack outStack;

    /**
     * Session for one exec() call. It stays null when the connection cannot be made, so the
     * finally block skips close().
     */
    RConnection c = null;

    @Execute
    public void exec() throws Exception, RserveException, REXPMismatchException {
        // Launch R if it is not already started
        StartRserve.launchRserve("R", "--vanilla --no-save --slave", "--vanilla --no-save --slave", false);
        try {
            c = new RConnection();
            // Variable Declarations
            c.assign("inMap1","");
            c.assign("inMap2","");
            c.assign("outStack","");
            // Assignment and Evaluation of main method
            String workDir = System.getProperty("user.dir");
            // The script is looked up under the working directory. With user.dir /work the path is
            // /work/src/it/stack.R.
            String name = workDir + "/src/it/stack.R";
            c.assign("scriptName", name);
            // A syntax error in the script surfaces here as a try-error, rethrown as a
            // RuntimeException carrying R's message.
            REXP r = c.parseAndEval("try(parse(file=paste(scriptName)),silent=T)");
            if (r.inherits("try-error"))
                throw new RuntimeException(r.asString());
            // Running the script defines process() and anything else it declares in the session.
            c.parseAndEval("try(eval(parse(file=paste(scriptName))),silent=T)");
            // Data transfer from Java to R
            J2RrasterTransfer inMap1j2r  =  J2Rfactory.createTranslator(inMap1);
            inMap1j2r.transfer(c, "inMap1");
            // Data transfer from Java to R
            J2RrasterTransfer inMap2j2r  =  J2Rfactory.createTranslator(inMap2);
            // Both inputs are in place before process() runs. Each overwrites the empty-string
            // placeholder bound earlier.
            inMap2j2r.transfer(c, "inMap2");
            // Process
            c.voidEval("process()");
            // Data transfer from R to Java
            REXP outStackcovstack = c.eval("outStack");
            // The single R value is read as a whole stack through getCoverageStack, matching the
            // CoverageStack output field.
            R2JrasterTransfer outStackr2j = new R2JrasterTransfer(outStackcovstack);
            outStack = outStackr2j.getCoverageStack();
            // Disconnect from R
            c.shutdown();
            System.out.println();
            System.out.println("***********************************************");
            System.out.println("R-OMS component " + getClass().getSimpleName());
            System.out.println("Simulation completed without fatal errors");
            System.out.println("***********************************************");
            System.out.println();

        } catch (RserveException ex) {
            System.out.println();
            System.out.println("***********************************************");
            System.out.println("FATAL ERROR! Simulation aborted");
            System.out.println("R-OMS component: " + getClass().getSimpleName());
            System.out.println("***********************************************");
            System.out.println();
            // Only RserveException is caught here. The new exception keeps the message but is
            // built around the current connection.
            throw new RserveException(c,ex.getMessage());
        } finally {
            // The connection is closed on every path, so a failed run leaves no R session open.
            if (c != null)
                c.close();
        }
    }
}
