/*
 * Sharpens frames with a 3x3 convolution script: setInput gives it the input buffer and size,
 * setStrength builds the weights, and apply convolves into the output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;

public class FilterSharpen extends BaseFilter2 {
    private ScriptC_convolve3x3_v001 script;

    @Override
    public void setInput(Allocation input) {
        super.setInput(input);
        script.setHeight(input.getType().getY());
        script.setWidth(input.getType().getX());
        script.setInputBuffer(input);
    }

    @Override
    public void setStrength(float strength) {
        // The weights always sum to 1; strength 100 gives s = 0, an identity kernel, strength 200
        // gives s = 0.005, and below 100 s turns negative.
        float s = (strength / 200F - 0.5F) / 100F;
        float[] kernel = new float[] {
                -s, -s, -s,
                -s, 1+8*s, -s,
                -s, -s, -s,
        };

        script.setKernelWeights(kernel);
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_convolve3x3_v001(getRenderScript());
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
