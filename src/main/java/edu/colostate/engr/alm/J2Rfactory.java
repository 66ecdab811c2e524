package edu.colostate.engr.alm;

import java.util.List;

import org.geotools.coverage.grid.GridCoverage2D;

/** Gives the translator that makes a Java raster value the matching R raster value. */
public class J2Rfactory {

    /** One coverage becomes a RasterLayer. */
    public static J2RrasterTransfer createTranslator(GridCoverage2D coverage) {
        // One layer needs no combining: the name gets the RasterLayer itself.
        return new J2RrasterTransfer(List.of(coverage), "%s");
    }

    /** A list of coverages becomes a list of RasterLayers. */
    public static J2RrasterTransfer createTranslator(List<GridCoverage2D> coverages) {
        return new J2RrasterTransfer(coverages, "list(%s)");
    }

    /** A stack of coverages becomes a RasterStack. */
    public static J2RrasterTransfer createTranslator(CoverageStack stack) {
        // CoverageStack is also a List, so this overload is chosen only where the argument's
        // static type is CoverageStack.
        return new J2RrasterTransfer(stack, "stack(list(%s))");
    }
}
