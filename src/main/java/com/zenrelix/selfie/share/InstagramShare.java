/*
 * Shares an image file through an ACTION_SEND intent, aiming the intent at Instagram when one of
 * its activities can handle it. shareImage builds the intent, targetInstagram narrows it, and
 * isInstagramInstalled is a separate check that callers can make first. All three use the
 * application context from App.
 */
package com.zenrelix.selfie.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zenrelix.App;

import java.io.File;
import java.util.List;

public class InstagramShare {
    public static boolean isInstagramInstalled() {
        PackageManager packageManager = App.getAppContext().getPackageManager();
        boolean app_installed;
        try {
            // The NameNotFoundException, not the return value, signals that the package is
            // missing.
            packageManager.getPackageInfo("com.instagram.android", PackageManager.GET_META_DATA);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;
    }

    private static Intent targetInstagram(Intent share) {
        PackageManager packManager = App.getAppContext().getPackageManager();
        // Lists every activity able to handle this image send intent.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(share, 0);

        if (!resolvedInfoList.isEmpty()) {
            for (ResolveInfo info : resolvedInfoList) {
                // The first matching activity wins, and setClassName makes the intent explicit so
                // it opens there directly.
                if (info.activityInfo.packageName.toLowerCase().contains("com.instagram.android")) {
                    // make intent target instagram
                    share.setClassName(
                            info.activityInfo.packageName,
                            info.activityInfo.name
                    );

                    return share;
                }
            }
        }
        // With no match the intent is returned unchanged and stays implicit.
        return share;
    }

    public static void shareImage(String imagePath, Activity activity) {
        Intent shareIntent;

        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                Uri.fromFile(new File(imagePath)));

        activity.startActivity(targetInstagram(shareIntent));
    }
}
