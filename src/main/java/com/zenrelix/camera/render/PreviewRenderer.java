package com.zenrelix.camera.render;

import android.renderscript.Allocation;
import android.view.MotionEvent;
import android.view.View;

import com.zenrelix.Logger;
import com.zenrelix.camera.edit.DoneCallback;
import com.zenrelix.camera.edit.FilterTask;
import com.zenrelix.camera.edit.PreviewListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the registered filter tasks on its own thread, starting a new round once no tasks are
 * pending.
 */
public class PreviewRenderer extends BaseRenderer implements DoneCallback, PreviewListener.FrameCallback {
    /**
     * Number of tasks posted in the current round. onDone lowers it, and a new round starts only
     * when it falls below 1. Tasks finish on the UI and render threads while frames arrive on
     * another, so it is volatile and changed under this object's lock.
     */
    private volatile int pendingCount = 0;
    // collection of renderers to run
    private CopyOnWriteArrayList<FilterTask> renderers;

    public PreviewRenderer() {
        Logger.log("PreviewRenderer", "PreviewRenderer: Create static renderer");
        renderers = new CopyOnWriteArrayList<>();
        Logger.log("PreviewRenderer", "PreviewRenderer: Creation complete");
    }

    @Override
    protected String getThreadName() {
        return "preview_render_thread";
    }

    @Override
    public void stop() {
        super.stop();
        releaseAll();
        pendingCount = 0;
    }

    @Override
    public void startDefault() {
        super.startDefault();
        pendingCount = 0;
    }

    public void addRenderer(FilterTask r) {
        // Each task reports back through onDone, which keeps pendingCount in step.
        r.setCallback(this);
        renderers.add(r);
    }

    public void startAll() {
        // The lock stops two callers from starting overlapping rounds. Only tasks that report
        // ready are posted and counted.
        synchronized (this) {
            if (pendingCount < 1) {
                pendingCount = 0;
                // Leftover posts from an earlier round are dropped before the count is rebuilt.
                cancelPending();
                for (FilterTask r : renderers) {
                    if (r.isReady()) {
                        pendingCount++;
                        post(r);
                    }
                }
            }
        }
    }

    /**
     * Bitmaps are recycled and the list is emptied, so tasks must be added again before the next
     * round.
     */
    public void releaseAll() {
        for (FilterTask r : renderers) {
            r.recycleBitmap();
        }
        renderers.clear();
        pendingCount = 0;
    }

    /**
     * When any frame arrives, start the renderers if none are pending
     */
    @Override
    public void onFrame(Allocation input, Allocation output) {
        // A cheap check outside the lock. startAll checks again while holding it.
        if (pendingCount < 1) {
            startAll();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * When any renderer is finished, decrement the pending count
     */
    @Override
    public synchronized void onDone() {
        pendingCount--;
    }
}
