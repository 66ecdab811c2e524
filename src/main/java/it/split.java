/*
 * Hands a list of raster coverages to an R script over Rserve and returns two coverages that the
 * script leaves in the R variables raster1 and raster2. exec() starts Rserve if needed and
 * connects. It loads split.R so that process() exists, copies rasterList into R, calls process(),
 * then converts the two results back. The script must be loaded before process() is called, and
 * the input must be copied before the call.
 */
package it;

import edu.colostate.engr.alm.J2Rfactory;
import edu.colostate.engr.alm.J2RrasterTransfer;
import edu.colostate.engr.alm.R2JrasterTransfer;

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

public class split  {

    @In("List<GridCoverage2D>")
    public List<GridCoverage2D> rasterList;

    @Out("GridCoverage2D")
    public GridCoverage2D raster1;

    @Out("GridCoverage2D")
    public GridCoverage2D raster2;

    /**
     * Holds the session for one exec() call. It stays null if connecting fails, which the finally
     * block checks.
     */
    RConnection c = null;

    @Execute
    public void exec() throws Exception, RserveException, REXPMismatchException {
        // Launch R if it is not already started
        StartRserve.launchRserve("R", "--vanilla --no-save --slave", "--vanilla --no-save --slave", false);
        try {
            c = new RConnection();
            // Variable Declarations
            c.assign("rasterList","");
            c.assign("raster1","");
            c.assign("raster2","");
            // Assignment and Evaluation of main method
            String workDir = System.getProperty("user.dir");
            // The path is built from the working directory, not the source tree. With user.dir
            // /work it becomes /work/src/it/split.R.
            String name = workDir + "/src/it/split.R";
            c.assign("scriptName", name);
            // Parsing alone checks syntax. A failure comes back as a try-error object, and its
            // message is rethrown as a RuntimeException that the catch below does not handle,
            // though the finally still closes the connection.
            REXP r = c.parseAndEval("try(parse(file=paste(scriptName)),silent=T)");
            if (r.inherits("try-error"))
                throw new RuntimeException(r.asString());
            // Evaluating the parsed script defines process() in the session for the call after the
            // transfer.
            c.parseAndEval("try(eval(parse(file=paste(scriptName))),silent=T)");
            // Data transfer from Java to R
            J2RrasterTransfer rasterListj2r  =  J2Rfactory.createTranslator(rasterList);
            rasterListj2r.transfer(c, "rasterList");
            // Process
            c.voidEval("process()");
            // Data transfer from R to Java
            REXP raster1rast = c.eval("raster1");
            // Whatever raster1 holds after process() is converted back to a GridCoverage2D.
            // raster2 is read the same way.
            R2JrasterTransfer raster1r2j = new R2JrasterTransfer(raster1rast);
            raster1 = raster1r2j.getGridCoverage2D();

            REXP raster2rast = c.eval("raster2");
            R2JrasterTransfer raster2r2j = new R2JrasterTransfer(raster2rast);
            raster2 = raster2r2j.getGridCoverage2D();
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
            // The caught exception is replaced by a new one built from the connection and the
            // original message.
            throw new RserveException(c,ex.getMessage());
        } finally {
            // The connection is closed on every path, so a failed run leaves no R session open.
            if (c != null)
                c.close();
        }
    }
}
