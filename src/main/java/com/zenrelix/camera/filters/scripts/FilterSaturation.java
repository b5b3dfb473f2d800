/*
 * Runs a RenderScript kernel from input to output whose saturation follows strength;
 * getPreviewIcon returns 0.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;

public class FilterSaturation extends BaseFilter2 {
    private ScriptC_saturation_v001 script;

    @Override
    public void setStrength(float strength) {
        // Strength times 2.56 is passed as a float without truncation: 50 gives 128.
        script.setSaturation(2.56f*strength);
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_saturation_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.filter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return 0;
    }
}
