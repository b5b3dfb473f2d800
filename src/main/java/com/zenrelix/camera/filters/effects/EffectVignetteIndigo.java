package com.zenrelix.camera.filters.effects;

import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.selfie.R;

/**
 * Mask drawable plus display name. getPreviewIcon returns the preview icon resource, not the mask.
 */
public class EffectVignetteIndigo extends BaseFilter {

    public EffectVignetteIndigo() {
        super(R.drawable.mask_vignette_indigo, 1);
    }

    @Override
    public String getName() {
        return "Indigo";
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_vignette_indigo;
    }
}
