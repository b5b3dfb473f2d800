package com.zenrelix.camera.filters.effects;

import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.selfie.R;

/**
 * Mask drawable plus display name. getPreviewIcon returns the preview icon resource, not the mask.
 */
public class EffectMaskCanvas extends BaseFilter {

    public EffectMaskCanvas() {
        super(R.drawable.mask_canvas, 2);
    }

    @Override
    public String getName() {
        return "Canvas";
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_mask_canvas;
    }
}
