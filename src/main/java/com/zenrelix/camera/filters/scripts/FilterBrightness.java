/*
 * Adjusts brightness with one kernel, passing strength to the base class and a derived level to
 * the kernel.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;

public class FilterBrightness extends BaseFilter2 {

    private ScriptC_brightness_v001 brightnessKernel;

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
        // Strength 100 gives level 0, 50 gives -64 and 200 gives 128; the product is truncated
        // toward zero, so 99 gives -1.
        brightnessKernel.setLevel((int) ((strength - 100) * 1.28));
    }

    @Override
    protected void createScripts() {
        brightnessKernel = new ScriptC_brightness_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        brightnessKernel.runKernel(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return 0;
    }


}
