package com.zenrelix.camera.filters.effects;

import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.selfie.R;

/**
 * Mask drawable plus display name. getPreviewIcon returns the preview icon resource, not the mask.
 */
public class EffectMaskGrain extends BaseFilter {

    public EffectMaskGrain() {
        super(R.drawable.mask_grain, 0);
    }

    @Override
    public String getName() {
        return "Grain";
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_mask_grain;
    }
}
