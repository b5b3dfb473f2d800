/*
 * Forwards settings to one animated kernel, with strength mapped to a level starting at 255, mode
 * as threshold, variant as amount, scale as mix and bias through the BaseFilter2 helpers, and the
 * touch point as input pixels. createScripts builds the kernel and sets a starting strength of 10.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterClarion extends BaseFilter2 {

    private ScriptC_clarion_v001 clarionKernel;

    public FilterClarion() {
    }

    @Override
    public void setStrength(float strength) {
        // Strength 0 gives 255, the default 10 gives 280 after truncating 280.6, and 100 gives
        // 511.
        clarionKernel.setLevel((int)((255.0f + 2.56f * strength)));
    }

    @Override
    public void setMode(int mode) {
        clarionKernel.setThreshold(mode);
    }

    @Override
    public void setScale(float scale) {
        clarionKernel.setMix(scaleToSize(scale));
        clarionKernel.setBias(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        clarionKernel.setAmount(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        clarionKernel.setDimensions(
                (int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        clarionKernel = new ScriptC_clarion_v001(getRenderScript());
        // Runs before any input is set, which works because setStrength needs only the kernel.
        setStrength(10);
    }

    @Override
    public void apply(Allocation output) {
        clarionKernel.runKernel(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_clarion;
    }

}
