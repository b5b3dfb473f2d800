/* Stand-in for the app's native renderer library (libsurface_renderer.so), which App loads at
 * start. The Java code calls no native method, so the library exports nothing. */
