package com.zenrelix.camera.filters.effects;

import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.selfie.R;

/**
 * Mask drawable plus display name. getPreviewIcon returns the preview icon resource, not the mask.
 */
public class EffectVignetteBlack extends BaseFilter {

    public EffectVignetteBlack() {
        super(R.drawable.mask_vignette_black, 0);
    }

    @Override
    public String getName() {
        return "Black";
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_vignette_black;
    }
}
