/*
 * Wraps a non-animated RenderScript pass whose parameters follow scale, variant and touch;
 * strength and mode are not overridden here. createScripts must run before any setter, and apply
 * runs applyFilter from input to output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterNone extends BaseFilter2 {
    private ScriptC_none_v001 script;

    @Override
    public void setScale(float scale) {
        script.setStrength(scaleToSize(scale));
        script.setTint(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        script.setLevel(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // Touch coordinates arrive normalized and are multiplied by the input's width and height;
        // for a 1000-pixel-wide input, x 0.25 gives 250.
        script.setOffset((int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return false;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_none_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.applyFilter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_none;
    }
}
