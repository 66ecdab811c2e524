/*
 * Loads a GeoTIFF file into a GridCoverage2D output when the framework calls exec(). If the file
 * declares no nodata value, the image is rewrapped so that -9999 counts as nodata.
 */
package it;

import it.geosolutions.jaiext.JAIExt;
import it.geosolutions.jaiext.range.Range;
import it.geosolutions.jaiext.range.RangeFactory;

import java.io.File;
import java.io.IOException;

import oms3.annotations.Execute;
import oms3.annotations.In;
import oms3.annotations.Out;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridCoverageFactory;
import org.geotools.factory.Hints;
import org.geotools.gce.geotiff.GeoTiffReader;
import org.geotools.image.ImageWorker;

public class RasterTransferInput {

    static {
        // Registers the JAI-EXT operations once, when the class loads, before any ImageWorker in
        // setNoData uses them.
        JAIExt.initJAIEXT();
    }

    @In
    public String file;

    @Out
    public GridCoverage2D gc;

    @Execute
    public void exec() throws IOException {
        gc = readFile(file);
    }

    private GridCoverage2D readFile(String file) throws IOException {
        // read geotiff as GridCoverage2D
        File f = new File(file);
        GeoTiffReader reader = new GeoTiffReader(f, new Hints(Hints.FORCE_LONGITUDE_FIRST_AXIS_ORDER,
                Boolean.TRUE));
        try {
            // check for hasNoData
            if (reader.getMetadata().hasNoData())
                return reader.read(null);
            // With no declared nodata, the coverage is rebuilt with a single-value range of -9999
            // as its nodata.
            return setNoData(reader.read(null));
        } finally {
            // Disposal runs after the return and also after a failed read, releasing the reader
            // either way.
            reader.dispose();
        }
    }

    private GridCoverage2D setNoData(GridCoverage2D gc) {
        Range nodata = RangeFactory.create(-9999d, -9999d);
        ImageWorker w = new ImageWorker(gc.getRenderedImage());
        w.setNoData(nodata);
        GridCoverageFactory factory = new GridCoverageFactory();
        // Only the name, the nodata-tagged image and the 2D envelope are carried into the new
        // coverage.
        return factory.create(gc.getName().toString(), w.getRenderedImage(), gc.getEnvelope2D());
    }
}
