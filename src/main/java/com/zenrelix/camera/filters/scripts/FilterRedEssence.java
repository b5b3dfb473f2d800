/*
 * Configures FilterBWByColor with the value 0 and returns its own preview icon.
 */
package com.zenrelix.camera.filters.scripts;

import com.zenrelix.selfie.R;

public class FilterRedEssence extends FilterBWByColor {
    public FilterRedEssence() {
        super(0);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_bw_red;
    }
}
