package com.zenrelix.selfie.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zenrelix.App;
import com.zenrelix.camera.storage.FileUtils;

import java.io.File;

/**
 * Shares a bitmap with the Facebook app.
 */
public class BitmapExporter {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static boolean isFacebookInstalled() {
        try {
            App.getAppContext().getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The bitmap is written as a JPEG into the app's external cache, where the Facebook app can
     * read it.
     */
    public static void export(Bitmap bitmap, Activity activity) {
        File file = new File(activity.getExternalCacheDir(), "facebook_share.jpeg");
        FileUtils.saveBitmap(bitmap, file);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.setPackage(FACEBOOK_PACKAGE);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        activity.startActivity(shareIntent);
    }
}
