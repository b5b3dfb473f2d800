/*
 * Shows short toasts using a view's context and reads string resources through the application
 * context.
 */
package com.zenrelix.camera.imaging;

import android.view.View;
import android.widget.Toast;

import com.zenrelix.App;

public class UiUtils {

  public static void showToast(String text, View view) {
    Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
  }

  public static String getString(int resId){
    return App.getAppContext().getString(resId);
  }
}
