/*
 * Drives a green tea RenderScript kernel whose numbered values come from the filter controls:
 * strength, mode, variant, two scale-derived values and a touched point in input pixels.
 * createScripts must run before any setter. apply then runs the kernel from the input to the
 * output, and the filter reports itself as animated.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterGreenTea extends BaseFilter2 {
    private ScriptC_green_tea_v001 script;

    @Override
    public void setStrength(float strength) {
        // Strength is scaled by 0.64 and truncated, so 100 gives 64, 50 gives 32 and 10 gives 6.
        script.setFirstValue((int) (0.64f * strength));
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
        // Scales the normalized point to input pixels and truncates; 0.5 on a 1080-pixel height
        // gives 540.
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
        return R.drawable.ic_preview_green_tea;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_green_tea_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.runKernel(getInput(), output);
    }
}
