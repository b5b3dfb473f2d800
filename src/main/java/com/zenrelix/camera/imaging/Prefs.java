/*
 * Provides static accessors over the app's default SharedPreferences for camera settings: image
 * quality, default camera, per-camera flash mode, shutter delay, continuous shooting, per-camera
 * image sizes, feature flags, tutorial flags and the last filter state. All keys but one literal
 * are read from string resources on every call. Every setter writes with commit, which blocks
 * until the value is on disk, and ignores its boolean result. Getters return a fixed default or
 * null when a key is absent.
 */
package com.zenrelix.camera.imaging;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zenrelix.App;
import com.zenrelix.camera.editor.AbstractCameraActivity;
import com.zenrelix.camera.filters.FilterState;
import com.zenrelix.selfie.R;

public class Prefs {

  /**
   * Fetched from the application context on each call rather than cached here.
   */
  private static SharedPreferences getPrefs() {
    return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
  }

  /**
   * Records whether RenderScriptHolder has already created its one profiling context; this stays
   * false until markRenderScriptProfiled runs.
   */
  public static boolean isRenderScriptProfiled() {
    return getPrefs().getBoolean(UiUtils.getString(R.string.key_renderscript_profiled), false);
  }

  public static void markRenderScriptProfiled() {
    getPrefs().edit().putBoolean(UiUtils.getString(R.string.key_renderscript_profiled), true).commit();
  }

  public static int getImageQuality() {
    // The default comes from the medium-size integer resource.
    return getPrefs().getInt(UiUtils.getString(R.string.key_image_quality), App.getAppContext().getResources().getInteger(R.integer.value_image_quality_size_medium));
  }

  public static void setImageQuality(int quality) {
    getPrefs().edit().putInt(UiUtils.getString(R.string.key_image_quality), quality).commit();
  }

  public static int getDefaultCamera() {
    // With nothing stored, the back camera ID from AbstractCameraActivity is used.
    return getPrefs().getInt(UiUtils.getString(R.string.key_def_camera), AbstractCameraActivity.backCameraId);
  }

  public static void setDefaultCamera(int cameraId) {
    getPrefs().edit().putInt(UiUtils.getString(R.string.key_def_camera), cameraId).commit();
  }

  public static String getBackFlashMode() {
    // null means no flash mode was ever stored for this camera.
    return getPrefs().getString(UiUtils.getString(R.string.key_back_flash_mode), null);
  }

  public static void setBackFlashMode(String mode) {
    getPrefs().edit().putString(UiUtils.getString(R.string.key_back_flash_mode), mode).commit();
  }

  public static String getFrontFlashMode() {
    return getPrefs().getString(UiUtils.getString(R.string.key_front_flash_mode), null);
  }

  public static void setFrontFlashMode(String mode) {
    getPrefs().edit().putString(UiUtils.getString(R.string.key_front_flash_mode), mode).commit();
  }

  /**
   * IDs other than the back and front camera IDs yield null.
   */
  public static String getFlashMode(int cameraId) {
    return cameraId == AbstractCameraActivity.backCameraId
            ? getBackFlashMode()
            : cameraId == AbstractCameraActivity.frontCameraId
                ? getFrontFlashMode()
                : null;
  }

  /**
   * Other IDs are ignored and nothing is written.
   */
  public static void setFlashMode(String mode, int cameraId) {
    if (cameraId == AbstractCameraActivity.backCameraId) {
      setBackFlashMode(mode);
    } else if (cameraId == AbstractCameraActivity.frontCameraId) {
      setFrontFlashMode(mode);
    }
  }

  public static long getDelay() {
    // The value is in milliseconds and defaults to 0, meaning no delay.
    return getPrefs().getLong(UiUtils.getString(R.string.key_delay), 0);
  }

  public static void setDelay(long delayMs) {
    getPrefs().edit().putLong(UiUtils.getString(R.string.key_delay), delayMs).commit();
  }

  public static boolean isContinuousShot() {
    // Defaults to true when unset.
    return getPrefs().getBoolean(UiUtils.getString(R.string.key_continuous_shot), true);
  }

  public static void setContinuousShot(boolean value) {
    getPrefs().edit().putBoolean(UiUtils.getString(R.string.key_continuous_shot), value).commit();
  }

  @SuppressLint("CommitPrefEdits")
  public static void saveFrontImageSizes(Point small, Point medium, Point large) {
    getPrefs().edit().putInt(UiUtils.getString(R.string.key_image_size_small_x_front), small.x).commit();
    getPrefs().edit().putInt(UiUtils.getString(R.string.key_image_size_small_y_front), small.y).commit();
    getPrefs().edit().putInt(UiUtils.getString(R.string.key_image_size_medium_x_front), medium.x).commit();
    getPrefs().edit().putInt(UiUtils.getString(R.string.key_image_size_medium_y_front), medium.y).commit();
    getPrefs().edit().putInt(UiUtils.getString(R.string.key_image_size_large_x_front), large.x).commit();
    getPrefs().edit().putInt(UiUtils.getString(R.string.key_image_size_large_y_front), large.y).commit();
  }

  @SuppressLint("CommitPrefEdits")
  public static void saveBackImageSizes(Point small, Point medium, Point large) {
    getPrefs().edit().putInt(UiUtils.getString(R.string.key_image_size_small_x_back), small.x).commit();
    getPrefs().edit().putInt(UiUtils.getString(R.string.key_image_size_small_y_back), small.y).commit();
    getPrefs().edit().putInt(UiUtils.getString(R.string.key_image_size_medium_x_back), medium.x).commit();
    getPrefs().edit().putInt(UiUtils.getString(R.string.key_image_size_medium_y_back), medium.y).commit();
    getPrefs().edit().putInt(UiUtils.getString(R.string.key_image_size_large_x_back), large.x).commit();
    getPrefs().edit().putInt(UiUtils.getString(R.string.key_image_size_large_y_back), large.y).commit();
  }

  /**
   * Indexes 0, 1 and 2 pick small, medium and large, and any other index falls back to medium. Any
   * camera ID other than the back one uses the front keys, unlike getFlashMode. For example, index
   * 7 on the back camera reads the medium back keys.
   */
  public static Point getImageSize(int index, int cameraId) {
    int xKeyRes;
    int yKeyRes;
    switch (index) {
      case 0:
        if (cameraId == AbstractCameraActivity.backCameraId) {
          xKeyRes = R.string.key_image_size_small_x_back;
          yKeyRes = R.string.key_image_size_small_y_back;
        } else {
          xKeyRes = R.string.key_image_size_small_x_front;
          yKeyRes = R.string.key_image_size_small_y_front;
        }
        break;
      case 1:
        if (cameraId == AbstractCameraActivity.backCameraId) {
          xKeyRes = R.string.key_image_size_medium_x_back;
          yKeyRes = R.string.key_image_size_medium_y_back;
        } else {
          xKeyRes = R.string.key_image_size_medium_x_front;
          yKeyRes = R.string.key_image_size_medium_y_front;
        }
        break;
      case 2:
        if (cameraId == AbstractCameraActivity.backCameraId) {
          xKeyRes = R.string.key_image_size_large_x_back;
          yKeyRes = R.string.key_image_size_large_y_back;
        } else {
          xKeyRes = R.string.key_image_size_large_x_front;
          yKeyRes = R.string.key_image_size_large_y_front;
        }
        break;
      default:
        if (cameraId == AbstractCameraActivity.backCameraId) {
          xKeyRes = R.string.key_image_size_medium_x_back;
          yKeyRes = R.string.key_image_size_medium_y_back;
        } else {
          xKeyRes = R.string.key_image_size_medium_x_front;
          yKeyRes = R.string.key_image_size_medium_y_front;
        }
    }
    Point size = new Point(getPrefs().getInt(UiUtils.getString(xKeyRes), -1),
        getPrefs().getInt(UiUtils.getString(yKeyRes), -1));
    // -1 marks a missing coordinate; if either coordinate is missing, the pair counts as unsaved
    // and null is returned.
    if (size.x == -1 || size.y == -1) {
      size = null;
    }
    return size;
  }

  public static void savePreviousState(FilterState state) {
    // Serialized to JSON with Gson and stored under a resource key, so the saved fields follow
    // Gson's default reflection rules.
    getPrefs().edit().putString(App.getAppContext().getString(R.string.key_previous_state), new Gson().toJson(state, FilterState.class)).commit();
  }

  public static FilterState loadPreviousState() {
    // With nothing saved, the empty default is parsed, and Gson returns null for empty input, so
    // callers must handle null.
    return new Gson().fromJson(getPrefs().getString(App.getAppContext().getString(R.string.key_previous_state), ""), FilterState.class);
  }

  public static String getFlashModes() {
    // Uses a literal key rather than a string resource, and returns null when unset.
    return getPrefs().getString("key_flash_modes", null);
  }

  public static void setFlashModes(String flashModes) {
    getPrefs().edit().putString("key_flash_modes", flashModes).commit();
  }

  public static boolean isAdvanced() {
    // Advanced mode defaults to true when unset.
    return getPrefs().getBoolean(UiUtils.getString(R.string.key_advanced), true);
  }

  public static void setAdvanced(boolean flag) {
    getPrefs().edit().putBoolean(UiUtils.getString(R.string.key_advanced), flag).commit();
  }

  public static boolean isWatermark() {
    // The watermark flag defaults to on when unset.
    return getPrefs().getBoolean(UiUtils.getString(R.string.key_watermark), true);
  }

  public static void setWatermark(boolean flag) {
    getPrefs().edit().putBoolean(UiUtils.getString(R.string.key_watermark), flag).commit();
  }

  public static boolean hasSeenFilterTutorial() {
    // Both tutorial flags default to false, so a fresh install shows the tutorials.
    return getPrefs().getBoolean(UiUtils.getString(R.string.key_filter_tutorial), false);
  }

  public static void setFilterTutorialSeen(boolean flag) {
    getPrefs().edit().putBoolean(UiUtils.getString(R.string.key_filter_tutorial), flag).commit();
  }

  public static boolean hasSeenMagicTutorial() {
    return getPrefs().getBoolean(UiUtils.getString(R.string.key_magic_tutorial), false);
  }

  public static void setMagicTutorialSeen(boolean flag) {
    getPrefs().edit().putBoolean(UiUtils.getString(R.string.key_magic_tutorial), flag).commit();
  }
}
