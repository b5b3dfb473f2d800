/*
 * Forwards user settings to one animated kernel: strength is reduced to one of three levels, mode
 * becomes the threshold, variant the amount, scale the mix and bias through the BaseFilter2
 * helpers, and touch points become input pixel coordinates. createScripts must have built the
 * kernel before any setter runs.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

/**
 * Avantgarde 1
 */
public class FilterAvantgarde1 extends BaseFilter2 {

    private ScriptC_avantagarde_1_001 avantgardeKernel;

    public FilterAvantgarde1() {
    }

    @Override
    public String getDisplayName() {
        return "Avantgarde";
    }

    @Override
    public void setStrength(float strength) {
        float value;

        // Strength below 33 gives level 1, from 33 to below 66 gives 2, and 66 or more gives 3, so
        // 32.9 is 1 and 66 is 3; negative values land in level 1.
        if (strength < 33) value = 1;
        else if (strength < 66) value = 2;
        else value = 3;

        avantgardeKernel.setLevel((int) value);
    }

    @Override
    public void setMode(int mode) {
        avantgardeKernel.setThreshold(mode);
    }

    @Override
    public void setScale(float scale) {
        avantgardeKernel.setMix(scaleToSize(scale));
        avantgardeKernel.setBias(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        avantgardeKernel.setAmount(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // Needs setInput to have run, since the point is scaled by the input's width and height.
        avantgardeKernel.setDimensions(
                (int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        avantgardeKernel = new ScriptC_avantagarde_1_001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        avantgardeKernel.runKernel(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_avantgarde;
    }

}
