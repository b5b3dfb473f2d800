/*
 * Hands a saved JPEG to another app: export puts a file Uri for the path on an ACTION_SEND intent
 * typed image/jpeg and opens the system chooser from the activity.
 */
package com.zenrelix.selfie.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares a saved JPEG with whatever app the user picks.
 */
public class JpegFileExporter {
    public static void export(String imagePath, Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));

        activity.startActivity(Intent.createChooser(shareIntent, null));
    }
}
