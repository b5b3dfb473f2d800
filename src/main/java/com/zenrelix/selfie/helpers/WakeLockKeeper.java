/*
 * Tracks user activity and reports a timeout after a stretch without any. The constructor records
 * the current time and starts ticking at once. Each tick compares the time since the last
 * resetTimer call against the limit, and on timeout it calls the listener and stops. The screen-on
 * flag is set only by resetTimer or keepAwake, not by the constructor, and only allowSleep clears
 * it.
 */
package com.zenrelix.selfie.helpers;

import android.view.Window;
import android.view.WindowManager;

import com.zenrelix.camera.imaging.TickTimer;

public class WakeLockKeeper implements TickTimer.TickCallback {
    private TimeoutListener listener;
    private Window window;
    private long lastActivityMillis;
    private static String tag = "WakeLockHand";
    private TickTimer timer;
    private boolean timerRunning;

    public WakeLockKeeper(TimeoutListener listener, Window window) {
        this.window = window;
        this.listener = listener;
        this.lastActivityMillis = System.currentTimeMillis();

        timer = new TickTimer(this);
        timerRunning = true;
        timer.tick();
    }

    /**
     * Each call restarts the inactivity window and sets FLAG_KEEP_SCREEN_ON again, and restarts
     * the timer once a timeout has stopped it.
     */
    public void resetTimer() {
        this.lastActivityMillis = System.currentTimeMillis();
        keepAwake();
        if (!timerRunning) {
            timerRunning = true;
            timer.tick();
        }
    }

    public void allowSleep() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void keepAwake() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onTick() {
        long currentTime = System.currentTimeMillis();
        boolean keepGoing = true;
        // three minutes without activity
        if(currentTime - lastActivityMillis > 180000L) {
            listener.onTimeout();
            keepGoing = false;
            // Cleared so that resetTimer starts a new run; until then the listener is not called
            // again.
            timerRunning = false;
        }

        return keepGoing;
    }

    public interface TimeoutListener {
        public void onTimeout();
    }
}
