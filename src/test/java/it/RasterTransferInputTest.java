/*
 * Checks that RasterTransferInput reads a GeoTIFF into a coverage with the file's base name, its
 * envelope, its cells and its own NoData range. It also holds the read, cells and nodata helpers
 * that ComponentsTest imports to load the test maps and inspect them.
 */
package it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.geosolutions.jaiext.range.Range;

import java.awt.geom.Rectangle2D;
import java.awt.image.RenderedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.geotools.coverage.grid.GridCoverage2D;
import org.junit.Test;

public class RasterTransferInputTest {

    /**
     * The path is relative to the working directory, so the tests must run from the project root.
     */
    static GridCoverage2D read(String file) throws IOException {
        RasterTransferInput input = new RasterTransferInput();
        input.file = "src/test/resources/" + file;
        input.exec();
        return input.gc;
    }

    /**
     * Gives band 0 only, row by row from the top row, in the same order that J2RrasterTransfer
     * sends the cells to R.
     */
    static double[] cells(GridCoverage2D gc) {
        RenderedImage image = gc.getRenderedImage();
        return image.getData().getSamples(0, 0, image.getWidth(), image.getHeight(), 0, (double[]) null);
    }

    static Range nodata(GridCoverage2D gc) {
        return (Range) gc.getRenderedImage().getProperty("GC_NODATA");
    }

    @Test
    public void readsCellsEnvelopeNameAndNoData() throws IOException {
        GridCoverage2D a = read("a.tif");
        assertEquals("a", a.getName());
        assertEquals(new Rectangle2D.Double(10, 20, 1.5, 1), a.getEnvelope2D());
        assertArrayEquals(new double[] {1, 2, -1, 4, 5, 6}, cells(a), 0);
        // The file's own NoData, and not the default.
        assertTrue(nodata(a).contains(-1));
        // b.tif leads to -9999 below, so a range that held -9999 here would mean the default had
        // replaced the file's value.
        assertFalse(nodata(a).contains(-9999));

        GridCoverage2D b = read("b.tif");
        assertArrayEquals(new double[] {7, 8, 9, 10, 11, 12}, cells(b), 0);
        assertTrue(nodata(b).contains(-9999));
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingFileIsAnError() throws IOException {
        // The exception is expected from reading the file, before any coverage exists.
        read("missing.tif");
    }
}
