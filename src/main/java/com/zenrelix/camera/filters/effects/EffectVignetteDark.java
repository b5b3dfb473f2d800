package com.zenrelix.camera.filters.effects;

import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.selfie.R;

/**
 * Mask drawable plus display name. getPreviewIcon returns the preview icon resource, not the mask.
 */
public class EffectVignetteDark extends BaseFilter {

    public EffectVignetteDark() {
        super(R.drawable.mask_vignette_dark, 0);
    }

    @Override
    public String getName() {
        return "Dark";
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_vignette_dark;
    }
}
