library(raster)

process <- function() {
  rasterList <<- unstack(rasterStack)
}
