/*
 * Passes user settings to one animated kernel, with strength times 1.28 as the level, mode as
 * threshold, variant as amount, scale as mix and bias via the BaseFilter2 helpers, and the touch
 * point as input pixels. The kernel exists only after createScripts, and touches need the input
 * set.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterCherry extends BaseFilter2 {

    private ScriptC_cherry_v001 cherryKernel;

    public FilterCherry() {
    }

    @Override
    public void setStrength(float strength) {
        // Strength 100 gives 128 and 75 gives 96; any fraction is dropped.
        cherryKernel.setLevel((int) (strength * 1.28f));
    }

    public void setMode(int m) {
        cherryKernel.setThreshold(m);
    }

    @Override
    public void setScale(float scale) {
        cherryKernel.setMix(scaleToSize(scale));
        cherryKernel.setBias(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        cherryKernel.setAmount(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // Scaling 0.75, 0.5 by an 800 by 600 input gives 600, 300.
        cherryKernel.setDimensions(
                (int)(point.getNormalizedX() * getInput().getType().getX()),
                (int)(point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        cherryKernel = new ScriptC_cherry_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        cherryKernel.runKernel(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_cherry;
    }

}
