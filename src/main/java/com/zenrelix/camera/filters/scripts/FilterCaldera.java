/*
 * Forwards settings to one animated kernel: strength times 2.5 becomes the level, mode the
 * threshold, variant the amount, scale the mix and bias through the BaseFilter2 helpers, and the
 * touch point input pixel coordinates. createScripts must have built the kernel before any setter,
 * and onPointChanged needs the input set.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterCaldera extends BaseFilter2 {

    private ScriptC_caldera_v001 calderaKernel;

    public FilterCaldera() {
    }


    @Override
    public void setStrength(float strength) {
        // Strength 100 gives 250 and 41 gives 102, since the cast drops the fraction.
        calderaKernel.setLevel((int)(strength * 2.5f) );
    }

    @Override
    public void setMode(int mode) {
        calderaKernel.setThreshold(mode);
    }

    @Override
    public void setScale(float scale) {
        calderaKernel.setMix(scaleToSize(scale));
        calderaKernel.setBias(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        calderaKernel.setAmount(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // On a 1000 by 1000 input, the point 0.3, 0.7 becomes 300, 700.
        calderaKernel.setDimensions(
                (int)(point.getNormalizedX() * getInput().getType().getX()),
                (int)(point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        calderaKernel = new ScriptC_caldera_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        calderaKernel.runKernel(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_caldera;
    }

}
