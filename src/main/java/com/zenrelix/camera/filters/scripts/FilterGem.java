/*
 * Drives a gem RenderScript kernel whose numbered values come from the filter controls: strength,
 * mode, variant, two scale-derived values and a touched point in input pixels. createScripts must
 * run first. apply then runs the kernel from the input to the output, and the filter reports
 * itself as animated.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterGem extends BaseFilter2 {
    private ScriptC_gem_v001 script;

    @Override
    public void setStrength(float strength) {
        // Strength is scaled by 2.56 and truncated, so 100 gives 256 and 50 gives 128.
        script.setFirstValue((int) (2.56f * strength));
    }

    @Override
    public void setMode(int value) {
        script.setSecondValue(value);
    }

    @Override
    public void setScale(float scale) {
        script.setFourthValue(scaleToSize(scale));
        script.setFifthValue(scaleLarge(scale));
    }

    @Override
    public void setVariant(int value) {
        script.setThirdValue(value);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // Scales the normalized point to input pixels and truncates; 0.25 across a 1280-pixel
        // width gives 320.
        script.setFirstAndSecondValues(
                (int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_gem;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_gem_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.runKernel(getInput(), output);
    }
}
