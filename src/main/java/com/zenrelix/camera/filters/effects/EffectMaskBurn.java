package com.zenrelix.camera.filters.effects;

import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.selfie.R;

/**
 * Mask drawable plus display name. getPreviewIcon returns the preview icon resource, not the mask.
 */
public class EffectMaskBurn extends BaseFilter {

    public EffectMaskBurn() {
        super(R.drawable.mask_burn, 1);
    }

    @Override
    public String getName() {
        return "Burn";
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_mask_burn;
    }
}
