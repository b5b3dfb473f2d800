/*
 * Drives a grim RenderScript kernel whose numbered values come from the filter controls: strength,
 * mode, variant, two scale-derived values and a touched point in input pixels. createScripts must
 * run before any setter. apply then runs the kernel from the input to the output, and the filter
 * reports itself as animated.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterGrim extends BaseFilter2 {
    private ScriptC_grim_v001 script;

    @Override
    public void setStrength(float strength) {
        // Strength is scaled by 0.64 and truncated, so 100 gives 64 and 75 gives 48.
        script.setFirstValue((int) (0.64f * strength));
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
        // Scales the normalized point to input pixels and truncates; 0.1 across a 1920-pixel width
        // gives 192.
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
        return R.drawable.ic_preview_grim;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_grim_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.runKernel(getInput(), output);
    }
}
