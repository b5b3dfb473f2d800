/*
 * Runs an animated RenderScript kernel through runKernel and maps the user controls onto its
 * level, threshold, mix, bias, amount and dimensions. createScripts must have built the script
 * before any setter, and apply reads the current input into the given output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterRasta extends BaseFilter2 {
    private ScriptC_avantagarde_3_001 script;

    @Override
    public void setStrength(float strength) {
        float s;
        // Strength is banded into three levels: below 33 gives 1, 33 up to below 66 gives 2, and
        // 66 or more gives 3; for example 50 gives 2 and 66 gives 3.
        if(strength < 33) {
            s = 1f;
        } else if (strength < 66) {
            s = 2f;
        } else {
            s = 3f;
        }
        script.setLevel((int) (s));
    }

    @Override
    public void setMode(int mode) {
        script.setThreshold(mode);
    }

    @Override
    public void setScale(float scale) {
        script.setMix(scaleToSize(scale));
        script.setBias(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        script.setAmount(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        script.setDimensions((int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_avantagarde_3_001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.runKernel(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_rasta;
    }
}
