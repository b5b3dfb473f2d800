/*
 * Forwards settings to one animated kernel, with strength scaled by 2.55 into the level, mode as
 * threshold, variant as amount, scale as mix and bias through the BaseFilter2 helpers, and the
 * touch point as input pixels. createScripts must have built the kernel before any setter, and the
 * input must be set before a touch.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterBlueberry extends BaseFilter2 {

    private ScriptC_blueberry_v001 blueberryKernel;

    public FilterBlueberry() {
    }

    @Override
    public void setStrength(float strength) {
        // Strength 100 gives 255 and 40 gives 102; the cast drops the fraction.
        blueberryKernel.setLevel((int) (2.55f * strength));
    }

    @Override
    public void setMode(int mode) {
        blueberryKernel.setThreshold(mode);
    }

    @Override
    public void setScale(float scale) {
        blueberryKernel.setMix(scaleToSize(scale));
        blueberryKernel.setBias(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        blueberryKernel.setAmount(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // For a 1280 by 720 input, the point 0.5, 0.5 becomes 640, 360.
        blueberryKernel.setDimensions(
                (int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        blueberryKernel = new ScriptC_blueberry_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        blueberryKernel.runKernel(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_blueberry;
    }

}
