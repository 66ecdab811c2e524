// Stand-in for GeoTools' Hints: the stand-in reader reads longitude first anyway, so hints are not kept.
package org.geotools.factory;

public class Hints {

    public static final Object FORCE_LONGITUDE_FIRST_AXIS_ORDER = "FORCE_LONGITUDE_FIRST_AXIS_ORDER";

    public Hints(Object key, Object value) {
    }
}
