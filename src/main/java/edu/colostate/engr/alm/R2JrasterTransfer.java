package edu.colostate.engr.alm;

import it.geosolutions.jaiext.range.RangeFactory;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridCoverageFactory;
import org.geotools.geometry.Envelope2D;
import org.geotools.image.ImageWorker;
import org.rosuda.REngine.REXP;
import org.rosuda.REngine.REXPMismatchException;

/**
 * Brings an R raster back as coverages. Rserve hands an S4 object over with its slots as
 * attributes; NA cells come back as -9999, which the coverage carries as NoData.
 */
public class R2JrasterTransfer {

    /**
     * A cell that really held -9999 in R also reads back as NoData.
     */
    private static final double NODATA = -9999d;

    private final REXP raster;

    public R2JrasterTransfer(REXP raster) {
        this.raster = raster;
    }

    /** The coverage of a RasterLayer. */
    public GridCoverage2D getGridCoverage2D() throws REXPMismatchException {
        return toCoverage(raster);
    }

    /** The coverages of a RasterStack's layers. */
    public CoverageStack getCoverageStack() throws REXPMismatchException {
        CoverageStack stack = new CoverageStack();
        // The layers slot of a RasterStack is a list with one RasterLayer per layer, in order.
        for (Object layer : slot(raster, "layers").asList())
            stack.add(toCoverage((REXP) layer));
        return stack;
    }

    private static GridCoverage2D toCoverage(REXP layer) throws REXPMismatchException {
        REXP data = slot(layer, "data");
        REXP extent = slot(layer, "extent");
        int nrows = slot(layer, "nrows").asInteger();
        int ncols = slot(layer, "ncols").asInteger();
        double[] values = slot(data, "values").asDoubles();
        // Double.isNaN catches R's NA as well as NaN, since NA is a NaN value.
        for (int i = 0; i < values.length; i++)
            if (Double.isNaN(values[i]))
                values[i] = NODATA;
        // One gray band of doubles with no alpha, so cells keep their values exactly.
        ComponentColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), false,
                false, Transparency.OPAQUE, DataBuffer.TYPE_DOUBLE);
        WritableRaster cells = model.createCompatibleWritableRaster(ncols, nrows);
        cells.setSamples(0, 0, ncols, nrows, 0, values);
        ImageWorker w = new ImageWorker(new BufferedImage(model, cells, false, null));
        w.setNoData(RangeFactory.create(NODATA, NODATA));
        double xmin = slot(extent, "xmin").asDouble();
        double ymin = slot(extent, "ymin").asDouble();
        // Envelope2D takes a corner, width and height: xmin 10 and xmax 11.5 give width 1.5.
        Envelope2D envelope = new Envelope2D(xmin, ymin, slot(extent, "xmax").asDouble() - xmin,
                slot(extent, "ymax").asDouble() - ymin);
        return new GridCoverageFactory().create(slot(data, "names").asString(), w.getRenderedImage(), envelope);
    }

    /** The slot of an S4 object; an R value without it is no raster of the kind asked for. */
    private static REXP slot(REXP x, String name) throws REXPMismatchException {
        REXP value = x.getAttribute(name);
        // A value with no slots, such as a plain string, fails here rather than later.
        if (value == null)
            throw new REXPMismatchException(x, "raster slot " + name);
        return value;
    }
}
