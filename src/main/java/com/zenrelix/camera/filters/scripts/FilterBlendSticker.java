package com.zenrelix.camera.filters.scripts;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.imaging.RenderScriptHolder;

public class FilterBlendSticker extends BaseFilter2 {

    private ScriptC_blend_v001 blendKernel;

    /**
     * setInput and createScripts must have run first. The sticker is scaled and cropped to the
     * input's width and height so it fits an allocation of the input's type.
     */
    public void setStickerBitmap(Bitmap bitmap) {
        Allocation stickerAllocation = Allocation.createTyped(RenderScriptHolder.getRenderScript(), getInput().getType(), Allocation.USAGE_SHARED | Allocation.USAGE_SCRIPT);
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, getInput().getType().getX(), getInput().getType().getY());
        stickerAllocation.copyFrom(thumbnail);
        // The pixels are already in the allocation, so the thumbnail can be released, unless it
        // is the caller's own bitmap, handed back when it already had the input's size.
        if (thumbnail != bitmap) {
            thumbnail.recycle();
        }
        // set it into the kernel
        blendKernel.setOverlay(stickerAllocation);
    }

    @Override
    protected void createScripts() {
        blendKernel = new ScriptC_blend_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        blendKernel.runKernel(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return 0;
    }
}
