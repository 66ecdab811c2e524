// Stand-in for GeoTools' Envelope2D: an x/y rectangle, with no coordinate reference system.
package org.geotools.geometry;

import java.awt.geom.Rectangle2D;

public class Envelope2D extends Rectangle2D.Double {

    public Envelope2D(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
