package com.zenrelix.camera.filters.effects;

import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.selfie.R;

/**
 * Mask drawable plus display name. getPreviewIcon returns the preview icon resource, not the mask.
 */
public class EffectMaskSeventies extends BaseFilter {

    public EffectMaskSeventies() {
        super(R.drawable.mask_seventies, 1);
    }

    @Override
    public String getName() {
        return "Seventies";
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_mask_seventies;
    }
}
