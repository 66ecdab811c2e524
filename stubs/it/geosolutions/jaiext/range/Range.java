// Stand-in for JAI-ext's Range: the values from min to max, both included.
package it.geosolutions.jaiext.range;

public class Range {

    private final double min;
    private final double max;

    Range(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public boolean contains(double value) {
        return value >= min && value <= max;
    }
}
