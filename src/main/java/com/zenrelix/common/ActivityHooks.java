package com.zenrelix.common;

import android.app.Activity;

import com.zenrelix.Logger;

/**
 * Hook run at the end of an activity's onCreate.
 */
public class ActivityHooks {

    public static void onActivityCreated(Activity activity) {
        Logger.log("ActivityHooks", "created: " + activity.getClass().getSimpleName());
    }
}
