// Stands in for a runtime-permission library (Nammu-style, not on Maven Central): asks through the
// activity, keeps each callback under its own request code and answers it when the result comes in.
package app.permissions.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

public class PermissionHelper {
    private static final SparseArray<PermissionCallback> callbacks = new SparseArray<>();
    private static Context context;
    private static int lastRequestCode;

    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void request(Activity activity, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }
        // Request codes must fit in 16 bits for the support activities.
        lastRequestCode = lastRequestCode % 0xffff + 1;
        callbacks.put(lastRequestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, lastRequestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        callbacks.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
