/*
 * Applies the saved filter settings to one encoded picture. process decodes the bytes and starts a
 * dedicated FilterRenderer at top priority with a copy of FilterManager's state, then asks it to
 * render. The renderer calls onDone, which stops it and hands its output bitmap to the listener.
 */
package com.zenrelix.camera.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenrelix.camera.edit.DoneCallback;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.filters.FilterState;

public class PhotoFilterTask implements DoneCallback {
    private ResultListener listener;
    private FilterRenderer renderer;

    public void process(byte[] data, ResultListener listener, boolean withEffect) {
        Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length);
        this.listener = listener;

        FilterState state = FilterManager.getInstance().copyState();
        renderer = new FilterRenderer(null);
        renderer.setSourceBitmap(src);
        renderer.setFilterFromSettings(state, withEffect);
        renderer.setPreviewListener(this);
        renderer.start(Thread.MAX_PRIORITY);
        renderer.render();
    }

    @Override
    public void onDone() {
        renderer.stop();
        listener.onResult(renderer.getOutputBitmap());
    }

    public interface ResultListener {
        void onResult(Bitmap result);
    }
}
