/*
 * Renders one filter preview into a stripe cell, off the UI thread. The constructor sizes an ARGB
 * bitmap and an output allocation to the input. When run meets a filter without input, it only
 * sets the filter up with default parameters and calls back; a later run applies the filter,
 * copies the result into the bitmap and shows it on the cell's thread. An exception during run
 * replaces the filter with a fresh one from the factory.
 */
package com.zenrelix.camera.edit;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.util.Log;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.FilterCategory;
import com.zenrelix.camera.imaging.RenderScriptHolder;
import com.zenrelix.camera.ui.StripeCell;

public class FilterTask implements Runnable {

    private final FilterCategory filterFactory;
    private final int filterId;
    private Allocation input, outputAllocation;
    private StripeCell imageView;
    private BaseFilter2 filter;
    private Bitmap bitmap;
    private DoneCallback callback;

    public FilterTask(Allocation input, StripeCell view, BaseFilter2 filter, FilterCategory filterFactory, int filterId) {
        this.input = input;
        this.imageView = view;
        this.filter = filter;
        this.filterFactory = filterFactory;
        this.filterId = filterId;

        try {
            // On OutOfMemoryError both fields stay null, so a later apply step fails into run's
            // exception handler.
            this.bitmap = Bitmap.createBitmap(input.getType().getX(), input.getType().getY(), Bitmap.Config.ARGB_8888);
            this.outputAllocation = Allocation.createTyped(RenderScriptHolder.getRenderScript(), input.getType());
        } catch(OutOfMemoryError ignored) {

        }
    }

    public void setCallback(DoneCallback callback) {
        this.callback = callback;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Override
    public void run() {
        try {
            if (filter != null) {
                if (filter.hasInput()) {
                    filter.apply(outputAllocation);
                    outputAllocation.copyTo(bitmap);
                    // The bitmap is set through post because the view must be updated on its own
                    // thread; the callback runs there too, after the image is shown.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                            callback.onDone();
                        }
                    });
                } else {
                    filter.setInput(input);
                    filter.setScale(0);
                    filter.setMode(0);
                    filter.setVariant(0);
                    filter.setStrength(25);
                    callback.onDone();
                }
            }
        } catch(Exception e) {
            Log.d("TEST", "run: recovering");
            // Only the filter is replaced on this path; the callback is not invoked.
            filter = filterFactory.getFilter(filterFactory.getIndex(filterId));
        }
    }

    public boolean isReady() {
        // Ready means the cell is currently on screen.
        return imageView.isOnScreen();
    }

    /**
     * Safe to call repeatedly or after a failed allocation. It always leaves bitmap null, and
     * frees the output allocation with the bitmap.
     */
    public void recycleBitmap() {
        try {
            bitmap.recycle();
            outputAllocation.destroy();
        } catch(NullPointerException ignored) {
        } finally {
            bitmap = null;
        }
    }
}
