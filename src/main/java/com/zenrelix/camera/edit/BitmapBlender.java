/*
 * Blends a sticker bitmap onto a base image with a RenderScript filter, writes the result into the
 * overlay bitmap and returns that bitmap; base is left unchanged.
 */
package com.zenrelix.camera.edit;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

import com.zenrelix.camera.filters.scripts.FilterBlendSticker;
import com.zenrelix.camera.imaging.RenderScriptHolder;

public class BitmapBlender {

    public static Bitmap blendSticker(Bitmap base, Bitmap overlay) {
        FilterBlendSticker filter = new FilterBlendSticker();

        Bitmap output = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        // The scratch bitmap only supplies the allocation's size and format, and base's pixels are
        // copied in next, so overlay must match base's dimensions for the final copy.
        Allocation inputAlloc = Allocation.createFromBitmap(RenderScriptHolder.getRenderScript(), output, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation outputAlloc = Allocation.createTyped(RenderScriptHolder.getRenderScript(), inputAlloc.getType());

        inputAlloc.copyFrom(base);
        filter.setInput(inputAlloc);
        filter.setStickerBitmap(overlay);
        filter.apply(outputAlloc);
        outputAlloc.copyTo(overlay);
        // The working allocations and bitmap are freed at once rather than at finalization.
        inputAlloc.destroy();
        outputAlloc.destroy();
        output.recycle();

        return overlay;
    }
}
