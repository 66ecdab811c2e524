// Stand-in for GeoTools' ImageWorker: NoData travels as the image's "GC_NODATA" property.
package org.geotools.image;

import it.geosolutions.jaiext.range.Range;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.Hashtable;

public class ImageWorker {

    private RenderedImage image;

    public ImageWorker(RenderedImage image) {
        this.image = image;
    }

    public void setNoData(Range nodata) {
        // Any image other than a BufferedImage throws here, unlike in GeoTools' ImageWorker.
        BufferedImage b = (BufferedImage) image;
        Hashtable<String, Object> properties = new Hashtable<>();
        properties.put("GC_NODATA", nodata);
        image = new BufferedImage(b.getColorModel(), b.getRaster(), b.isAlphaPremultiplied(), properties);
    }

    public RenderedImage getRenderedImage() {
        return image;
    }
}
