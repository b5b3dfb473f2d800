// Stand-in for ExoPlayer r1's com.google.android.exoplayer.util.SystemClock (not served): the
// device's elapsed real time.
package com.google.android.exoplayer.util;

public final class SystemClock implements Clock {

    @Override
    public long elapsedRealtime() {
        return android.os.SystemClock.elapsedRealtime();
    }
}
