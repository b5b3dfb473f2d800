/*
 * Lets a renderer feed a thumbnail stripe and report each frame as a pair of input and output
 * allocations.
 */
package com.zenrelix.camera.edit;

import android.renderscript.Allocation;

import com.zenrelix.camera.ui.StripeLayout;

public interface PreviewListener {
    void attachStripe(StripeLayout stripe);

    void setFrameListener(FrameCallback frameListener);

    interface FrameCallback {
        void onFrame(Allocation input, Allocation output);
    }
}
