/*
 * Wraps a contrast RenderScript kernel: createScripts builds it, setStrength shifts the slider
 * value by 100 before handing it over, and apply runs it from the input into the given output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;

public class FilterContrast extends BaseFilter2 {
    private ScriptC_contrast_v001 script;


    @Override
    public void setStrength(float strength) {
        // Strength 100 gives 0, 150 gives 50 and 40 gives -60.
        script.setContrast(strength - 100f);
    }

    @Override
    public int getPreviewIcon() {
        return 0;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_contrast_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.runKernel(getInput(), output);
    }
}
