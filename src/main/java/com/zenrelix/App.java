/*
 * Application class that stores itself in a static field for getAppContext and runs one-time setup
 * in onCreate. It finds its own entry among the running processes by pid and skips setup when the
 * process name is empty or contains ":selfieLoader". Otherwise it starts Crashlytics for non-debug
 * builds, loads fonts, logs the maximum texture size, initialises the Facebook SDK and app event
 * logging, and loads the native "surface_renderer" library.
 */
package com.zenrelix;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.zenrelix.camera.imaging.DisplayUtils;
import com.zenrelix.selfie.BuildConfig;
import com.zenrelix.selfie.ui.TypefaceHelper;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class App extends MultiDexApplication {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the process check, so getAppContext works even in processes that skip the
        // setup.
        instance = this;

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        // Only the entry whose pid matches this process runs the setup, so it happens at most once
        // per process.
        for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            if (processInfo.pid == android.os.Process.myPid()) {
                String processName = processInfo.processName;
                if (processName.isEmpty() || processName.contains(":selfieLoader")) {
                    Logger.log("App", "running as a service, omit app init");
                    continue;
                }

                // BUILD_TYPE is "release", so the condition is always true and Crashlytics always
                // starts.
                if (!BuildConfig.BUILD_TYPE.equals("debug")) {
                    Fabric.with(this, new Crashlytics());
                }

                TypefaceHelper.loadFonts();
                Logger.log("App", "maximum texture size " + DisplayUtils.getMaxTextureSize());

                FacebookSdk.sdkInitialize(getApplicationContext());
                AppEventsLogger.activateApp(this);

                Logger.log("App", "loading native renderer");
                // Loaded last, and System.loadLibrary throws UnsatisfiedLinkError if the library
                // cannot be found.
                System.loadLibrary("surface_renderer");
            }
        }

    }


    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return instance;
    }

}
