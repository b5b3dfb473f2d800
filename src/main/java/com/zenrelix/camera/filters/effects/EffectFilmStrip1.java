package com.zenrelix.camera.filters.effects;

import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.selfie.R;

/**
 * Mask drawable plus display name. getPreviewIcon returns the preview icon resource, not the mask.
 */
public class EffectFilmStrip1 extends BaseFilter {

    public EffectFilmStrip1() {
        super(R.drawable.mask_film_strip_2, 0);
    }

    @Override
    public String getName() {
        return "35mm";
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_mask_film_strip_2;
    }
}
