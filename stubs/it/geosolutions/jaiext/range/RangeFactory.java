// Stand-in for JAI-ext's RangeFactory.
package it.geosolutions.jaiext.range;

public class RangeFactory {

    public static Range create(double min, double max) {
        return new Range(min, max);
    }
}
