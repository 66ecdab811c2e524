/*
 * Tests the stack, transform and split components one at a time on two test maps that are read
 * once for the whole class. It also checks that a run failing in R leaves its connection closed,
 * and that an R value without raster slots is rejected.
 */
package it;

import static it.RasterTransferInputTest.cells;
import static it.RasterTransferInputTest.nodata;
import static it.RasterTransferInputTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import edu.colostate.engr.alm.CoverageStack;
import edu.colostate.engr.alm.R2JrasterTransfer;

import java.util.List;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridCoverageFactory;
import org.geotools.geometry.Envelope2D;
import org.junit.BeforeClass;
import org.junit.Test;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REXPString;
import org.rosuda.REngine.Rserve.RserveException;

public class ComponentsTest {

    /**
     * a.tif stores -1 as NoData. J2RrasterTransfer turns that cell into NA, and R2JrasterTransfer
     * turns the NaN it gets back into -9999, so the third cell reads -9999 after a round trip.
     */
    private static final double[] A_CELLS = {1, 2, -9999, 4, 5, 6};
    private static final double[] B_CELLS = {7, 8, 9, 10, 11, 12};

    private static GridCoverage2D a;
    private static GridCoverage2D b;

    /**
     * The maps are shared by every test, so no test may change a or b or their images.
     */
    @BeforeClass
    public static void readMaps() throws Exception {
        a = read("a.tif");
        b = read("b.tif");
    }

    @Test
    public void stackGivesBothLayers() throws Exception {
        stack component = new stack();
        component.inMap1 = a;
        component.inMap2 = b;
        component.exec();
        assertEquals(2, component.outStack.size());
        GridCoverage2D first = component.outStack.get(0);
        assertEquals("a", first.getName());
        // The envelope must come back unchanged: x from 10 to 11.5 and y from 20 to 21.
        assertEquals(a.getEnvelope2D(), first.getEnvelope2D());
        assertArrayEquals(A_CELLS, cells(first), 0);
        // NoData now holds the round trip's -9999 and not the file's -1.
        assertTrue(nodata(first).contains(-9999));
        assertEquals("b", component.outStack.get(1).getName());
        assertArrayEquals(B_CELLS, cells(component.outStack.get(1)), 0);
    }

    @Test
    public void transformListsTheStacksLayers() throws Exception {
        CoverageStack layers = new CoverageStack();
        layers.add(a);
        layers.add(b);
        transform component = new transform();
        component.rasterStack = layers;
        component.exec();
        assertEquals(2, component.rasterList.size());
        assertArrayEquals(A_CELLS, cells(component.rasterList.get(0)), 0);
        assertArrayEquals(B_CELLS, cells(component.rasterList.get(1)), 0);
    }

    @Test
    public void splitGivesTheFirstAndSecond() throws Exception {
        split component = new split();
        component.rasterList = List.of(a, b);
        component.exec();
        assertArrayEquals(A_CELLS, cells(component.raster1), 0);
        assertArrayEquals(B_CELLS, cells(component.raster2), 0);
    }

    @Test
    public void aRunThatFailsInRLeavesNoConnectionOpen() throws Exception {
        // These are the cells of a placed at 0,0 rather than at 10,20, so the two layers cover
        // different extents and combining them in R is expected to fail.
        GridCoverage2D elsewhere = new GridCoverageFactory().create("c", a.getRenderedImage(),
                new Envelope2D(0, 0, 1.5, 1));
        stack s = new stack();
        s.inMap1 = a;
        s.inMap2 = elsewhere;
        assertThrows(RserveException.class, s::exec);
        // Even when exec throws, its connection must be closed.
        assertFalse(s.c.isConnected());
        transform t = new transform();
        t.rasterStack = new CoverageStack();
        t.rasterStack.add(a);
        t.rasterStack.add(elsewhere);
        assertThrows(RserveException.class, t::exec);
        assertFalse(t.c.isConnected());
        // A list with one coverage has no second layer, and the test expects exec to throw
        // RserveException.
        split one = new split();
        one.rasterList = List.of(a);
        assertThrows(RserveException.class, one::exec);
        assertFalse(one.c.isConnected());
    }

    @Test(expected = REXPMismatchException.class)
    public void anOutputThatProcessLeftUnsetIsNoRaster() throws Exception {
        // A plain R string has no data attribute, so slot throws before any coverage is built.
        new R2JrasterTransfer(new REXPString("")).getGridCoverage2D();
    }
}
