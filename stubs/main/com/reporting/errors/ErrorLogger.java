// Stand-in for the app's error-reporting service (not served; a service, not rebuilt): it logs
// what it is given through the app's Logger.
package com.reporting.errors;

import com.zenrelix.Logger;

public class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    public static void log(String message) {
        Logger.log(TAG, message);
    }

    public static void logMessage(String message) {
        Logger.log(TAG, message);
    }

    public static void logException(Exception exception) {
        Logger.log(TAG, String.valueOf(exception));
    }
}
