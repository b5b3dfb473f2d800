/*
 * Forwards settings to one animated kernel: strength scaled by 1.28 becomes the level, mode the
 * threshold, variant the amount, scale the mix and bias through the BaseFilter2 helpers, and the
 * touch point input pixel coordinates. createScripts must run before any setter, and setInput
 * before a touch.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterCelina extends BaseFilter2 {

    private ScriptC_celina_v001 celinaKernel;

    public FilterCelina() {
    }

       @Override
    public void setStrength(float strength) {
        // The cast drops the fraction, so strength 100 gives 128 and 10 gives 12.
        celinaKernel.setLevel((int) (strength * 1.28f));
    }

    public void setMode(int mode) {
        celinaKernel.setThreshold(mode);
    }

    @Override
    public void setScale(float scale) {
        celinaKernel.setMix(scaleToSize(scale));
        celinaKernel.setBias(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        celinaKernel.setAmount(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // The point 0.5, 0.2 on a 1600 by 1200 input becomes 800, 240.
        celinaKernel.setDimensions(
                (int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        celinaKernel = new ScriptC_celina_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        celinaKernel.runKernel(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_celina;
    }

}
