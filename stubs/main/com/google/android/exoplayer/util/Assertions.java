// Stand-in for ExoPlayer r1's com.google.android.exoplayer.util.Assertions (not served): the state check.
package com.google.android.exoplayer.util;

public final class Assertions {

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
