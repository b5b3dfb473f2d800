/*
 * Owns the RGBA allocation that scripts write into and that is also bound to a TextureView's
 * surface. init must run before setOutputView, and both before sendFrame, which pushes the
 * allocation's current contents to the surface and reports the frame time to FrameRateMonitor.
 */
package com.zenrelix.camera.edit;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Type;
import android.view.Surface;
import android.view.TextureView;

import com.zenrelix.camera.imaging.FrameRateMonitor;

public class AllocationHolder {
    private Allocation outputAllocation;
    private Surface surface;

    public void init(Type.Builder textureTypeBuilder, RenderScript rs) {
        outputAllocation = Allocation.createTyped(rs, textureTypeBuilder.create(), Allocation.USAGE_SCRIPT | Allocation.USAGE_IO_OUTPUT);
    }

    public void setOutputView(TextureView view) {
        surface = new Surface(view.getSurfaceTexture());
        outputAllocation.setSurface(surface);
    }

    public Allocation getAllocation() {
        return outputAllocation;
    }

    public void sendFrame(long timeStamp) {
        outputAllocation.ioSend();
        FrameRateMonitor.getInstance().onFrame(timeStamp);
    }
}
