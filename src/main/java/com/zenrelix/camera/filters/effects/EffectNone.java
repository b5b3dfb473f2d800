/*
 * Effect entry with no mask drawable, passing -1 to BaseFilter, and showing the none preview icon.
 */
package com.zenrelix.camera.filters.effects;

import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.selfie.R;

public class EffectNone extends BaseFilter {

    public EffectNone() {
        super(-1, 1);
    }


    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_none;
    }
}
