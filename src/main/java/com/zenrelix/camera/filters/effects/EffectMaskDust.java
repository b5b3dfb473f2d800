package com.zenrelix.camera.filters.effects;

import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.selfie.R;

/**
 * Mask drawable plus display name. getPreviewIcon returns the preview icon resource, not the mask.
 */
public class EffectMaskDust extends BaseFilter {

    public EffectMaskDust() {
        super(R.drawable.mask_dust, 0);
    }

    @Override
    public String getName() {
        return "Dust";
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_mask_dust;
    }
}
