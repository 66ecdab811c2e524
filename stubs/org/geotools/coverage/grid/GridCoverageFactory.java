// Stand-in for GeoTools' GridCoverageFactory.
package org.geotools.coverage.grid;

import java.awt.image.RenderedImage;

import org.geotools.geometry.Envelope2D;

public class GridCoverageFactory {

    public GridCoverage2D create(String name, RenderedImage image, Envelope2D envelope) {
        return new GridCoverage2D(name, image, envelope);
    }
}
