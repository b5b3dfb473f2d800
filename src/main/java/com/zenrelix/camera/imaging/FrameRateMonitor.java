/*
 * Keeps a process-wide singleton that times each rendered frame, keeps the last 60 frame durations
 * and reports the average frame rate with the current resolution string to registered listeners.
 * Reports go out every sixth frame once more than 60 frames have been seen. Callers take a start
 * stamp from currentTime, render, then pass that stamp to onFrame, which measures against the same
 * System.currentTimeMillis clock. Construction also logs device build details once.
 */
package com.zenrelix.camera.imaging;

import android.os.Build;

import com.zenrelix.Logger;
import com.zenrelix.selfie.R;

import java.util.ArrayList;
import java.util.Collections;

public class FrameRateMonitor {

  public interface FrameListener {
    void onReport(String resolution, int fps, long windowSize);
  }

  private static FrameRateMonitor INSTANCE = new FrameRateMonitor();

  private long frameCount = 0;
  private int framesSinceReport = 0;
  private String resolution = "0x0";
  private ArrayList<Long> frameTimes;
  private ArrayList<FrameListener> listeners;

  private FrameRateMonitor() {
    reset();
    logIdentity();
    listeners = new ArrayList<>();
  }

  public static FrameRateMonitor getInstance() {
    return INSTANCE;
  }

  public void addListener(FrameListener listener) {
    listeners.add(listener);
  }

  public void removeListener(FrameListener listener) {
    listeners.remove(listener);
  }

  private void trimFrames() {
    // Runs after the newest duration is added. Rotating left moves the oldest entry to the end and
    // removing index 59 drops it, so the list returns to 59 and every average covers at most 60
    // entries.
    if (frameTimes.size() == 60) {
      Collections.rotate(frameTimes, -1);
      frameTimes.remove(59);
    }
  }

  private void reset() {
    frameTimes = new ArrayList<>();
    frameCount = 0;
    framesSinceReport = 0;
  }

  public long currentTime() {
    return System.currentTimeMillis();
  }

  /**
   * frameStartedAt must come from currentTime or the same millisecond clock, or the duration is
   * meaningless.
   */
  public void onFrame(long frameStartedAt) {
    ++frameCount;
    long frameDuration = System.currentTimeMillis() - frameStartedAt;
    frameTimes.add(frameDuration);
    checkReport();
    trimFrames();
  }

  public void setResolution(int width, int height) {
    resolution = width + "x" + height;
  }

  private void checkReport() {
    ++framesSinceReport;
    int fps = averageFps();
    // framesSinceReport keeps rising before frame 61, so the first report comes at frame 61 and
    // then one every 6 frames. averageFps still runs on every frame, even when nothing is
    // reported.
    if (framesSinceReport > 5 && frameCount > 60) {
      notifyListeners(fps);
      framesSinceReport = 0;
    }
  }

  /**
   * Integer average of the frame durations in the window. A 20 ms average gives 1000 / 20 = 50
   * fps; an average under 1 ms counts as 1 ms, so 1000 fps.
   */
  private int averageFps() {
    long totalDuration = 0;
    for (long frameDuration : frameTimes) {
      totalDuration += frameDuration;
    }
    totalDuration /= frameTimes.size();
    return (int) (1000 / Math.max(1, totalDuration));
  }

  private void notifyListeners(int fps) {
    for (FrameListener listener : listeners) {
      // The third argument is the window length, which is 60 at every report: frame 61 adds to the
      // 59 left after trimming.
      listener.onReport(resolution, fps, frameTimes.size());
    }
  }

  /**
   * The format string comes from a string resource, and this runs inside the constructor, so at
   * class load.
   */
  private void logIdentity() {
    Logger.log("Diag", String.format(UiUtils.getString(R.string.diag_identity),
        Build.MANUFACTURER,
        Build.MODEL,
        Build.PRODUCT,
        Build.ID,
        Build.BRAND,
        Build.VERSION.SDK_INT,
        Build.BOARD,
        Build.VERSION.RELEASE,
        Build.FINGERPRINT));
  }
}
