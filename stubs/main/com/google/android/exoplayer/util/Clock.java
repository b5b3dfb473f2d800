// Stand-in for ExoPlayer r1's com.google.android.exoplayer.util.Clock (not served): a time source.
package com.google.android.exoplayer.util;

public interface Clock {

    long elapsedRealtime();
}
