/*
 * Repeats a callback once a second on a Handler. tick fires it immediately, then a posted runnable
 * fires it every 1000 ms for as long as the callback returns true.
 */
package com.zenrelix.camera.imaging;

import android.os.Handler;

public class TickTimer {

  private final Handler handler;
  private final long delayMillis = 1000L;
  private final TickCallback listener;

  public TickTimer(TickCallback tickCallback) {
    if (tickCallback == null) {
      throw new IllegalStateException("OnTickListener can't be null!");
    }
    this.listener = tickCallback;
    // The no-argument Handler binds to the constructing thread's Looper, so ticks run on that
    // thread.
    this.handler = new Handler();
  }

  public void tick() {
    // The return value of this first call is ignored, and the chain starts regardless; each tick
    // call starts its own chain.
    listener.onTick();
    handler.postDelayed(new TickRunnable(), delayMillis);
  }

  public interface TickCallback {

    boolean onTick();
  }

  private class TickRunnable implements Runnable {

    @Override
    public void run() {
      // Returning false stops the chain, because nothing is reposted.
      if (listener.onTick()) {
        handler.removeCallbacks(this);
        handler.postDelayed(new TickRunnable(), delayMillis);
      }
    }
  }
}
