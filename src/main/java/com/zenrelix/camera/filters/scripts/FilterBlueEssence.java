/*
 * Black-and-white filter that passes color index 2 to FilterBWByColor and shows its own icon.
 */
package com.zenrelix.camera.filters.scripts;

import com.zenrelix.selfie.R;

/**
 * BW blue
 */
public class FilterBlueEssence extends FilterBWByColor {

    public FilterBlueEssence() {
        super(2);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_bw_blue;
    }

}
