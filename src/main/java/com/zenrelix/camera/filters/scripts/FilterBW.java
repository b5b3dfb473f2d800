/*
 * Forwards settings to one animated kernel: half the strength becomes the level, mode the
 * threshold, variant the amount, scale the mix and bias, and the touch point input pixel
 * coordinates. The kernel exists only after createScripts, which every setter relies on.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterBW extends BaseFilter2 {

    private ScriptC_bw_fast_bloom_v001 bwKernel;

    public FilterBW() {
    }


    @Override
    public void setStrength(float strength) {
        // Strength is halved and truncated, so 100 gives level 50 and 45 gives 22.
        bwKernel.setLevel((int) (strength / 2));
    }

    @Override
    public void setMode(int mode) {
        bwKernel.setThreshold(mode);
    }

    @Override
    public void setScale(float scale) {
        bwKernel.setMix(scaleToSize(scale));
        bwKernel.setBias(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        bwKernel.setAmount(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // Scaling by the input's width and height turns 0.5, 0.5 on 1920 by 1080 into 960, 540.
        bwKernel.setDimensions(
                (int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        bwKernel = new ScriptC_bw_fast_bloom_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        bwKernel.runKernel(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_bw;
    }

}
