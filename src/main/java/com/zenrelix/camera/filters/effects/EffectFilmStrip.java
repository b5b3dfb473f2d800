package com.zenrelix.camera.filters.effects;

import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.selfie.R;

/**
 * Mask drawable plus display name. getPreviewIcon returns the preview icon resource, not the mask.
 */
public class EffectFilmStrip extends BaseFilter {

    public EffectFilmStrip() {
        super(R.drawable.mask_film_strip, 0);
    }

    @Override
    public String getName() {
        return "Super 8";
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_mask_film_strip;
    }
}
