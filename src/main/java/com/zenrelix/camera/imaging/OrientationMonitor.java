/*
 * Wraps the device orientation sensor in a singleton that snaps raw degrees to 0, 90, 180 or 270.
 * It tells listeners when the snapped value changes, and also signals every raw reading. The
 * sensor is enabled when the first listener arrives, after the state is seeded from the display
 * rotation, and disabled when the last listener leaves. The object lock guards the last value and
 * changes to the listener set.
 */
package com.zenrelix.camera.imaging;

import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.zenrelix.App;

import java.util.concurrent.CopyOnWriteArrayList;

public class OrientationMonitor extends OrientationEventListener {
  private static final OrientationMonitor INSTANCE;

  static {
    INSTANCE = new OrientationMonitor();
  }

  private int lastOrientation = -1;
  /**
   * The copy-on-write list lets sensor callbacks iterate while listeners are added or removed.
   */
  private final CopyOnWriteArrayList<OrientationListener> listeners;
  private OrientationMonitor() {
    super(App.getAppContext(), SensorManager.SENSOR_DELAY_NORMAL);
    listeners = new CopyOnWriteArrayList<>();
  }
  public static OrientationMonitor getInstance() {
    return INSTANCE;
  }
  @Override
  public void onOrientationChanged(int orientation) {
    // The raw signal fires on every reading, before snapping and outside the lock.
    for (OrientationListener listener : listeners) {
      if (listener != null) { listener.onRawOrientation(); }
    }
    int newOrientation = quantize(orientation);
    synchronized (this) {
      if (lastOrientation != newOrientation) {
        lastOrientation = newOrientation;
        for (OrientationListener listener : listeners) {
          if (listener != null) {
            listener.onRotationChanged(newOrientation);
          }
        }
      }
    }
  }
  public void addListener(OrientationListener listener) {
    synchronized (this) {
      boolean listEmpty = listeners.isEmpty();
      // addIfAbsent ignores duplicate registrations. The monitor lock is re-entrant, so the
      // seeding call below can take it again.
      if (listeners.addIfAbsent(listener)) {
        if (listEmpty) {
          // Display rotation counts 0..3 quarter turns the other way round from the sensor, so a
          // display at ROTATION_90 is the device held at 270. This seeds the state before the
          // sensor starts, for the first listener only.
          final int orientation = (360 - 90 * listener.getWindowManager().getDefaultDisplay().getRotation()) % 360;
          onOrientationChanged(orientation);
          if (canDetectOrientation()) {
            enable();
          }
        }
        // Each new listener gets the current value at once; the first listener also received it
        // from the seeding call, so it may see the value twice.
        listener.onRotationChanged(lastOrientation);
      }
    }
  }
  public void removeListener(OrientationListener listener) {
    synchronized (this) {
      listeners.remove(listener);
      if (listeners.isEmpty()) {
        disable();
      }
    }
  }
  /**
   * Readings within 35 degrees of upright give 0, 56 to 145 give 90, 146 to 214 give 180 and 215
   * to 304 give 270. Readings of 35 to 55, 305 to 325 and -1 all fall through to 0.
   */
  private int quantize(int degrees) {
    int result = 0;
    if((degrees > 325 && degrees <= 360) || (degrees >= 0 && degrees < 35)) {
      result = 0;
    } else if(degrees > 145 && degrees < 215) {
      result = 180;
    } else if(degrees < 305 && degrees > 145) {
      result = 270;
    } else if(degrees > 55 && degrees < 215) {
      result = 90;
    }
    return result;
  }
  /**
   * lastOrientation holds either a snapped value, which quantize leaves unchanged, or -1 before
   * any reading, which becomes 0.
   */
  public int getCurrentRotation() {
    synchronized (this) {
      return quantize(lastOrientation);
    }
  }
  
  public interface OrientationListener {
    void onRawOrientation();
    void onRotationChanged(int newOrientation);
    WindowManager getWindowManager();
  }
}
