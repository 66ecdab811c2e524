package edu.colostate.engr.alm;

import it.geosolutions.jaiext.range.Range;

import java.awt.image.RenderedImage;
import java.util.List;
import java.util.StringJoiner;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.geometry.Envelope2D;
import org.rosuda.REngine.REXPDouble;
import org.rosuda.REngine.REngineException;
import org.rosuda.REngine.Rserve.RConnection;

/** Makes coverages RasterLayers in R, with the raster package, and combines them under one name. */
public class J2RrasterTransfer {

    private final List<GridCoverage2D> layers;
    /** The R expression that combines the layers' R names, given as "%s" joined by commas. */
    private final String combine;

    J2RrasterTransfer(List<GridCoverage2D> layers, String combine) {
        this.layers = layers;
        this.combine = combine;
    }

    public void transfer(RConnection c, String name) throws REngineException {
        StringJoiner layerNames = new StringJoiner(", ");
        for (int i = 0; i < layers.size(); i++) {
            // Every transfer reuses .j2r0, .j2r1 and so on, so these R names hold a layer only
            // until the next transfer.
            String layerName = ".j2r" + i;
            transferLayer(c, layerName, layers.get(i));
            layerNames.add(layerName);
        }
        // With two layers and "stack(list(%s))" this evaluates, say, x <- stack(list(.j2r0,
        // .j2r1)).
        c.voidEval(name + " <- " + String.format(combine, layerNames));
    }

    private static void transferLayer(RConnection c, String layerName, GridCoverage2D coverage)
            throws REngineException {
        RenderedImage image = coverage.getRenderedImage();
        int ncols = image.getWidth();
        int nrows = image.getHeight();
        // Row by row from the top row, the order in which raster() takes its values.
        double[] values = image.getData().getSamples(0, 0, ncols, nrows, 0, (double[]) null);
        // Cells inside the NoData range become R's NA; an image with no Range property keeps every
        // value.
        Object nodata = image.getProperty("GC_NODATA");
        if (nodata instanceof Range)
            for (int i = 0; i < values.length; i++)
                if (((Range) nodata).contains(values[i]))
                    values[i] = REXPDouble.NA;
        Envelope2D e = coverage.getEnvelope2D();
        // .vals and .name are shared by all layers, so each layer's raster is built from them
        // before the next layer is sent.
        c.assign(".vals", values);
        c.assign(".name", coverage.getName());
        c.voidEval(layerName + " <- raster(nrows=" + nrows + ", ncols=" + ncols + ", xmn=" + e.getMinX()
                + ", xmx=" + e.getMaxX() + ", ymn=" + e.getMinY() + ", ymx=" + e.getMaxY() + ", vals=.vals)");
        c.voidEval("names(" + layerName + ") <- .name");
    }
}
