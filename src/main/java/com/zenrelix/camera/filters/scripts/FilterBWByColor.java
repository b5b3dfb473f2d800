/*
 * Base for black-and-white filters told apart by a color index: each subclass passes its index to
 * the constructor, and createScripts hands it to the kernel when the kernel is built. Other
 * settings go straight through, strength as a float ratio, mode as threshold, variant as amount,
 * scale as mix and bias, and the touch point as input pixel coordinates.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;

public abstract class FilterBWByColor extends BaseFilter2 {

    private ScriptC_bw_color_filter_v001 colorKernel;
    /**
     * Read only in createScripts, so changing it afterwards has no effect on the kernel.
     */
    private int colorIndex;

    FilterBWByColor(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    @Override
    public void setStrength(float strength) {
        // The level is not truncated: strength 0 gives 1.0, 50 gives 1.5 and 100 gives 2.0.
        colorKernel.setLevel((100 + strength) / 100);
    }

    @Override
    public void setMode(int mode) {
        colorKernel.setThreshold(mode);
    }

    @Override
    public void setScale(float scale) {
        colorKernel.setMix(scaleToSize(scale));
        colorKernel.setBias(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        colorKernel.setAmount(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        colorKernel.setDimensions(
                (int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        colorKernel = new ScriptC_bw_color_filter_v001(getRenderScript());
        // The color index goes to the kernel's own setMode, which is separate from this class's
        // setMode that sets the threshold.
        colorKernel.setMode(colorIndex);
    }

    @Override
    public void apply(Allocation output) {
        colorKernel.runKernel(getInput(), output);
    }

}
