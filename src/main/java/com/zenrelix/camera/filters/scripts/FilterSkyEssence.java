/*
 * Configures FilterBWByColor with the value 3 and returns its own preview icon.
 */
package com.zenrelix.camera.filters.scripts;

import com.zenrelix.selfie.R;

public class FilterSkyEssence extends FilterBWByColor {
    public FilterSkyEssence() {
        super(3);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_bw_sky;
    }
}
