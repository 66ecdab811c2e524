/*
 * Sends a coverage stack to an R script over Rserve and returns the list of coverages that the
 * script leaves in the R variable rasterList. exec() starts Rserve if needed, connects and loads
 * transform.R so that process() exists. It then copies rasterStack into R, calls process() and
 * reads back each list element as a GridCoverage2D. The output list is assigned only once every
 * element has been converted.
 */
package it;

import edu.colostate.engr.alm.CoverageStack;
import edu.colostate.engr.alm.J2Rfactory;
import edu.colostate.engr.alm.J2RrasterTransfer;
import edu.colostate.engr.alm.R2JrasterTransfer;

import java.util.ArrayList;
import java.util.List;

import oms3.annotations.Execute;
import oms3.annotations.In;
import oms3.annotations.Out;

import org.geotools.coverage.grid.GridCoverage2D;
import org.rosuda.REngine.REXP;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.Rserve.RConnection;
import org.rosuda.REngine.Rserve.RserveException;
import org.rosuda.REngine.Rserve.StartRserve;

public class transform  {

    @In("CoverageStack")
    public CoverageStack rasterStack;

    @Out("List<GridCoverage2D>")
    public List<GridCoverage2D> rasterList;

    /**
     * Session used by a single exec() call. It is null until the connection succeeds, which the
     * finally block relies on.
     */
    RConnection c = null;

    @Execute
    public void exec() throws Exception, RserveException, REXPMismatchException {
        // Launch R if it is not already started
        StartRserve.launchRserve("R", "--vanilla --no-save --slave", "--vanilla --no-save --slave", false);
        try {
            c = new RConnection();
            // Variable Declarations
            c.assign("rasterStack","");
            c.assign("rasterList","");
            // Assignment and Evaluation of main method
            String workDir = System.getProperty("user.dir");
            // Resolved against the working directory. With user.dir /work this is
            // /work/src/it/transform.R.
            String name = workDir + "/src/it/transform.R";
            c.assign("scriptName", name);
            // A parse failure yields a try-error object whose message becomes a RuntimeException.
            REXP r = c.parseAndEval("try(parse(file=paste(scriptName)),silent=T)");
            if (r.inherits("try-error"))
                throw new RuntimeException(r.asString());
            // Evaluating the script makes process() available for the call after the transfer.
            c.parseAndEval("try(eval(parse(file=paste(scriptName))),silent=T)");
            // Data transfer from Java to R
            J2RrasterTransfer rasterStackj2r  =  J2Rfactory.createTranslator(rasterStack);
            rasterStackj2r.transfer(c, "rasterStack");
            // Process
            c.voidEval("process()");
            // Data transfer from R to Java
            int rasterListlength = c.eval("length(rasterList)").asInteger();
            List<GridCoverage2D> rasterListoutList = new ArrayList<>();
            // R lists are indexed from 1, so for length 3 the loop evaluates rasterList[[1]],
            // rasterList[[2]] and rasterList[[3]], keeping their order.
            for (int i=1; i<=rasterListlength; i++) {
                REXP rasterListoutRast = c.eval("rasterList[[" + i + "]]");
                R2JrasterTransfer rasterListr2j = new R2JrasterTransfer(rasterListoutRast);
                rasterListoutList.add(rasterListr2j.getGridCoverage2D());
            }
            // If any element fails to convert, this line is never reached and the field keeps its
            // previous value.
            rasterList = rasterListoutList;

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
            // The caught Rserve failure is rethrown as a new RserveException with the same message
            // and the current connection.
            throw new RserveException(c,ex.getMessage());
        } finally {
            // The connection is closed on every path, so a failed run leaves no R session open.
            if (c != null)
                c.close();
        }
    }
}
