library(raster)

process <- function() {
  outStack <<- stack(inMap1, inMap2)
}
