// Stand-in for GeoTools' GeoTIFF reader: the JDK's TIFF reader gives the cells; the envelope comes
// from the ModelTiepoint and ModelPixelScale tags, NoData from GDAL's NoData tag.
package org.geotools.gce.geotiff;

import it.geosolutions.jaiext.range.RangeFactory;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFImageReadParam;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridCoverageFactory;
import org.geotools.factory.Hints;
import org.geotools.geometry.Envelope2D;
import org.geotools.image.ImageWorker;

public class GeoTiffReader {

    private static final int MODEL_PIXEL_SCALE = 33550;
    private static final int MODEL_TIEPOINT = 33922;
    private static final int GDAL_NODATA = 42113;

    private final String name;
    private final BufferedImage image;
    private final TIFFDirectory directory;

    public GeoTiffReader(File file, Hints hints) throws IOException {
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        name = dot < 0 ? fileName : fileName.substring(0, dot);
        try (ImageInputStream in = new FileImageInputStream(file)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
            reader.setInput(in);
            TIFFImageReadParam param = new TIFFImageReadParam();
            // GDAL's NoData tag is not a GeoTIFF tag, so the reader drops it unless asked to keep it.
            param.setReadUnknownTags(true);
            image = reader.read(0, param);
            directory = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
            reader.dispose();
        }
    }

    public Metadata getMetadata() {
        return new Metadata();
    }

    /**
     * Ignores params and reads the whole image, unlike GeoTools, which honours the requested grid
     * geometry.
     */
    public GridCoverage2D read(Object[] params) {
        double[] scale = directory.getTIFFField(MODEL_PIXEL_SCALE).getAsDoubles();
        double[] tiepoint = directory.getTIFFField(MODEL_TIEPOINT).getAsDoubles();
        // The tie point pins raster cell (I, J) to the model point (X, Y); rows run down from maxY.
        double width = image.getWidth() * scale[0];
        double height = image.getHeight() * scale[1];
        double minX = tiepoint[3] - tiepoint[0] * scale[0];
        double maxY = tiepoint[4] + tiepoint[1] * scale[1];
        RenderedImage result = image;
        if (getMetadata().hasNoData()) {
            double nodata = Double.parseDouble(directory.getTIFFField(GDAL_NODATA).getAsString(0).trim());
            ImageWorker w = new ImageWorker(image);
            w.setNoData(RangeFactory.create(nodata, nodata));
            result = w.getRenderedImage();
        }
        return new GridCoverageFactory().create(name, result, new Envelope2D(minX, maxY - height, width, height));
    }

    // The file is read and closed in the constructor, so nothing is left here to release.
    public void dispose() {
    }

    public class Metadata {

        public boolean hasNoData() {
            return directory.containsTIFFField(GDAL_NODATA);
        }
    }
}
