/*
 * Base for renderers that do their work on their own HandlerThread. start builds the thread and a
 * Handler on its looper, post and cancelPending queue and drop work there, and stop quits the
 * looper; post and cancelPending need start to have run first. The volatile running flag lets
 * other threads check the state.
 */
package com.zenrelix.camera.render;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.renderscript.RenderScript;
import android.view.View;

import com.zenrelix.Logger;
import com.zenrelix.camera.imaging.RenderScriptHolder;

public abstract class BaseRenderer implements View.OnTouchListener {
    private HandlerThread thread;
    private Handler handler;
    private volatile boolean running = false;

    protected BaseRenderer() {
        // Raises the priority of the thread that constructs the renderer, not of the render
        // thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
    }

    private void startThread(int priority) {
        thread = new HandlerThread(getThreadName());
        thread.setPriority(priority);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    protected abstract String getThreadName();

    protected void post(Runnable r) {
        // Work goes to the front of the queue, so the newest runnable runs before anything older
        // still waiting.
        handler.postAtFrontOfQueue(r);
    }

    protected void cancelPending() {
        // A null token removes every pending callback and message.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A renderer that is already running keeps its thread, so starts from the screen and from its
     * fragments never leave a second render thread.
     */
    public void start(int priority) {
        if (running) {
            return;
        }
        startThread(priority);
        running = true;
        Logger.log("BaseRenderer", "start with thread priority: " + priority);
    }

    public void startDefault() {
        start(Thread.NORM_PRIORITY);
        running = true;
        Logger.log("BaseRenderer", "start with thread priority: " + "5");
    }

    public void stop() {
        // Any exception is swallowed; stopping before the first start hits a null thread and
        // leaves running unchanged.
        try {
            thread.interrupt();
            // Ends the thread's looper; the next start makes a new thread.
            thread.quit();
            handler.removeCallbacksAndMessages(null);
            running = false;
            Logger.log("BaseRenderer", "stop");
        }
        catch (Exception e){

        }
    }

    public boolean isRunning() {
        return running;
    }

    public RenderScript getRenderScript() {
        return RenderScriptHolder.getRenderScript();
    }
}
