/*
 * Wraps a hue RenderScript kernel: createScripts builds it, setStrength centres the slider value
 * on 180, and apply runs it from the input to the output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;

public class FilterHue extends BaseFilter2 {
    private ScriptC_hue_v001 script;

    @Override
    public void setStrength(float strength) {
        // Strength 180 gives no shift, 0 gives -180 and 360 gives 180.
        script.setHueShift(strength - 180f);
    }

    @Override
    public int getPreviewIcon() {
        return 0;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_hue_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.runKernel(getInput(), output);
    }
}
