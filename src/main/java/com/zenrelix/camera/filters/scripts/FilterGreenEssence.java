/*
 * Configures FilterBWByColor with the constructor argument 1 and supplies its own preview icon.
 */
package com.zenrelix.camera.filters.scripts;

import com.zenrelix.selfie.R;

public class FilterGreenEssence extends FilterBWByColor {

    public FilterGreenEssence() {
        super(1);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_bw_green;
    }

}
