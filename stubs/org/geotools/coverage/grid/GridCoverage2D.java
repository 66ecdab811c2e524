// Stand-in for GeoTools' GridCoverage2D: a named image over an envelope.
package org.geotools.coverage.grid;

import java.awt.image.RenderedImage;

import org.geotools.geometry.Envelope2D;

public class GridCoverage2D {

    private final String name;
    private final RenderedImage image;
    private final Envelope2D envelope;

    GridCoverage2D(String name, RenderedImage image, Envelope2D envelope) {
        this.name = name;
        this.image = image;
        this.envelope = envelope;
    }

    /**
     * The name is a plain String here, whereas GeoTools gives an InternationalString.
     */
    public String getName() {
        return name;
    }

    public RenderedImage getRenderedImage() {
        return image;
    }

    public Envelope2D getEnvelope2D() {
        return envelope;
    }
}
