package edu.colostate.engr.alm;

import java.util.ArrayList;

import org.geotools.coverage.grid.GridCoverage2D;

/** The layers of a raster stack, in order; an R RasterStack on the R side. */
public class CoverageStack extends ArrayList<GridCoverage2D> {
}
