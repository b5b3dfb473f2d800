/*
 * Drives a lomo RenderScript script through numbered params: strength to param0, mode to param1,
 * variant to param2, two scale-derived values to param3 and param5, and a touched point in input
 * pixels to param4. createScripts must run before any setter. apply runs the script's filter from
 * the input to the output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterLomo extends BaseFilter2 {
    private ScriptC_lomo_v001 script;

    @Override
    public void setStrength(float strength) {
        // Strength is only truncated, so 37.9 becomes 37.
        script.setParam0((int) strength);
    }

    @Override
    public void setMode(int mode) {
        script.setParam1(mode);
    }

    @Override
    public void setScale(float size) {
        script.setParam3(scaleToSize(size));
        script.setParam5(scaleLarge(size));
    }

    @Override
    public void setVariant(int variant) {
        script.setParam2(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // Scales the normalized point to input pixels and truncates; 0.5 across a 1920-pixel width
        // gives 960.
        script.setParam4(
                (int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_lomo;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_lomo_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.filter(getInput(), output);
    }
}
