// Host stand-in (Robolectric shadow): a TextureView's surface. On a device a TextureView gets its
// SurfaceTexture from the GPU once it has a size, and then tells its listener the surface is
// available; Robolectric has no GPU layer for it. This one makes the SurfaceTexture when the view
// gets its size and tells the listener right after, as the device does; detaching the view
// destroys it through TextureView's own code.
package com.zenrelix.host;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;

@Implements(TextureView.class)
public class TextureViewShadow extends ShadowTextureView {

    @RealObject
    private TextureView realView;

    @Implementation
    protected void onSizeChanged(final int width, final int height, int oldWidth, int oldHeight) {
        if (width <= 0 || height <= 0 || realView.getSurfaceTexture() != null) {
            return;
        }
        final SurfaceTexture surface = new SurfaceTexture(false);
        surface.setDefaultBufferSize(width, height);
        ReflectionHelpers.setField(realView, "mSurface", surface);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TextureView.SurfaceTextureListener listener = realView.getSurfaceTextureListener();
                if (listener != null && realView.getSurfaceTexture() == surface) {
                    listener.onSurfaceTextureAvailable(surface, width, height);
                }
            }
        });
    }
}
