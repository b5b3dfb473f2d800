/*
 * Reads screen metrics from a Context's resources and converts dp to pixels. It also asks EGL for
 * the largest pbuffer width any config offers, which BitmapUtils uses as its texture size cap.
 */
package com.zenrelix.camera.imaging;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenrelix.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Class containing some static utility methods.
 */
public class DisplayUtils {

  public static DisplayMetrics getDisplayMetrics(Context context) {
    return context.getResources().getDisplayMetrics();
  }

  public static float getDensity(Context context) {
    return getDisplayMetrics(context).density;
  }

  /**
   * Rounds to the nearest pixel, so 16 dp at density 2.625 gives 42.
   */
  public static int dpToPx(Context context, int dp) {
    return Math.round(dp * getDensity(context));
  }

  public static int getScreenWidth(Context context) {
    return getDisplayMetrics(context).widthPixels;
  }

  public static int getScreenHeight(Context context) {
    return getDisplayMetrics(context).heightPixels;
  }

  public static int getMaxTextureSize() {
    EGL10 eglApi = (EGL10) EGLContext.getEGL();
    EGLDisplay display = eglApi.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

    // Initialise
    int[] version = new int[2];
    eglApi.eglInitialize(display, version);

    // Query total number of configurations
    int[] totalConfigurations = new int[1];
    // The first call, with a null array, only fills in the config count; the second call fills an
    // array of that size.
    eglApi.eglGetConfigs(display, null, 0, totalConfigurations);

    // Query actual list configurations
    EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
    eglApi.eglGetConfigs(display, configurationsList, totalConfigurations[0],
        totalConfigurations);

    int[] textureSize = new int[1];
    int maximumTextureSize = 0;

    // Keeps the maximum EGL_MAX_PBUFFER_WIDTH over all configs, so with no configs the result
    // stays 0. The display is then terminated, so every call runs the whole query again.
    for (int i = 0; i < totalConfigurations[0]; i++) {
      eglApi.eglGetConfigAttrib(display, configurationsList[i], EGL10.EGL_MAX_PBUFFER_WIDTH,
          textureSize);
      if (maximumTextureSize < textureSize[0]) {
        maximumTextureSize = textureSize[0];
      }
    }

    // Release
    eglApi.eglTerminate(display);

    Logger.log("ScreenHelper", "Maximum GL texture size: " + Integer.toString(maximumTextureSize));

    return maximumTextureSize;
  }
}
