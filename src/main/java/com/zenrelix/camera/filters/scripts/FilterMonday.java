/*
 * Drives a monday RenderScript script through numbered params: strength to param0, mode to param1,
 * variant to param2, two scale-derived values to param3 and param5, and a touched point in input
 * pixels to param4. createScripts must run before any setter. apply runs the script's filter from
 * the input to the output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterMonday extends BaseFilter2 {
    private ScriptC_monday_v001 script;

    @Override
    public void setStrength(float strength) {
        // Strength is scaled by 2.56, halved and truncated, so 100 gives 128 and 60 gives 76.
        script.setParam0((int) (2.56f * strength / 2f));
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
        // Scales the normalized point to input pixels and truncates; 0.5 on a 1080-pixel height
        // gives 540.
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
        return R.drawable.ic_preview_monday;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_monday_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.filter(getInput(), output);
    }
}
