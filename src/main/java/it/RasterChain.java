/*
 * Chains the raster components on the two GeoTIFF files named as arguments: each file is read into
 * a coverage, the two coverages are stacked, the stack is turned into a list and the list is split
 * back into two coverages, which are printed. Each component's output fields are read only after
 * its exec call returns, so the calls must run in this order, which is the path the data takes.
 */
package it;

import java.awt.image.Raster;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.geometry.Envelope2D;

/**
 * Runs the four components as their host would: sets each @In field, calls the @Execute method
 * and passes the @Out fields on. Arguments: two GeoTIFF files.
 */
public class RasterChain {

    public static void main(String[] args) throws Exception {
        RasterTransferInput input1 = new RasterTransferInput();
        // With no arguments this throws ArrayIndexOutOfBoundsException; with one, the first file
        // is read and then args[1] fails before any other component runs.
        input1.file = args[0];
        input1.exec();
        RasterTransferInput input2 = new RasterTransferInput();
        input2.file = args[1];
        input2.exec();

        stack stack = new stack();
        stack.inMap1 = input1.gc;
        stack.inMap2 = input2.gc;
        stack.exec();

        transform transform = new transform();
        transform.rasterStack = stack.outStack;
        transform.exec();

        split split = new split();
        split.rasterList = transform.rasterList;
        split.exec();

        print("raster1", split.raster1);
        print("raster2", split.raster2);
    }

    /**
     * Prints the name and envelope bounds, then one line per row of band 0, top row first. A
     * NoData cell prints as its stored number, for example -9999 after a round trip through R,
     * because the NoData range is never looked at here.
     */
    private static void print(String field, GridCoverage2D gc) {
        Envelope2D e = gc.getEnvelope2D();
        System.out.println(field + ": " + gc.getName() + ", x " + e.getMinX() + " to " + e.getMaxX() + ", y "
                + e.getMinY() + " to " + e.getMaxY());
        Raster cells = gc.getRenderedImage().getData();
        for (int row = 0; row < cells.getHeight(); row++) {
            StringBuilder line = new StringBuilder();
            for (int col = 0; col < cells.getWidth(); col++)
                line.append(' ').append(cells.getSampleDouble(col, row, 0));
            System.out.println(line);
        }
    }
}
