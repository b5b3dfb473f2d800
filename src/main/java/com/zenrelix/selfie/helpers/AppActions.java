/*
 * Launches external apps for rating, emailing and sharing, building each intent from the calling
 * context's package name and the app_name string.
 */
package com.zenrelix.selfie.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenrelix.selfie.R;

/**
 * The drawer's rate, contact and share actions, each handed to another app through an intent.
 */
public class AppActions {

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static void rateApp(Context context) {
        String packageName = context.getPackageName();
        try {
            // The market scheme opens an installed store app directly; when no activity handles
            // it, startActivity throws ActivityNotFoundException and the catch falls back to the
            // web URL.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No store app: the store page opens in a browser instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + packageName)));
        }
    }

    public static void contactUs(Context context) {
        // ACTION_SENDTO with a bare mailto URI targets email apps without setting a recipient
        // address.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The shared text is the web store URL plus this package name, which any recipient can
        // open.
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, null));
    }
}
