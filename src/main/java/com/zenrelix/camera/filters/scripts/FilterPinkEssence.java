/*
 * Configures FilterBWByColor with the value 4 and returns its own preview icon.
 */
package com.zenrelix.camera.filters.scripts;

import com.zenrelix.selfie.R;

public class FilterPinkEssence extends FilterBWByColor {
    public FilterPinkEssence() {
        super(4);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_bw_pink;
    }
}
