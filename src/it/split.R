library(raster)

process <- function() {
  raster1 <<- rasterList[[1]]
  raster2 <<- rasterList[[2]]
}
