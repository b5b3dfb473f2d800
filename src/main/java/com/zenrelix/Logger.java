package com.zenrelix;

import android.util.Log;

/**
 * The app's log helper over android.util.Log.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
