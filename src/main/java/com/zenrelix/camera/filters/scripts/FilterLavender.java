/*
 * Drives a lavender RenderScript kernel whose numbered values come from the filter controls:
 * strength, mode, variant, two scale-derived values and a touched point in input pixels.
 * createScripts must run before any setter. apply then runs the kernel from the input to the
 * output, and the filter reports itself as animated.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterLavender extends BaseFilter2 {
    private ScriptC_lavender_v001 script;

    @Override
    public void setStrength(float strength) {
        // Strength is scaled by 2.56, halved and truncated, so 100 gives 128 and 10 gives 12.
        script.setFirstValue((int) (2.56f * strength / 2f));
    }

    @Override
    public void setMode(int mode) {
        script.setSecondValue(mode);
    }

    @Override
    public void setScale(float size) {
        script.setFourthValue(scaleToSize(size));
        script.setFifthValue(scaleLarge(size));
    }

    @Override
    public void setVariant(int variant) {
        script.setThirdValue(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // Scales the normalized point to input pixels and truncates; 0.3 on a 1000-pixel height
        // gives 300.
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
        return R.drawable.ic_preview_lavander;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_lavender_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.runKernel(getInput(), output);
    }
}
