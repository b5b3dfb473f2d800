/*
 * Runs a two-pass effect: createScripts builds an intrinsic blur and a custom kernel, and setInput
 * gives both an intermediate allocation of the input's type, with a blur radius of 3. Each apply
 * blurs the input into that allocation, then the custom kernel reads it and writes the output.
 * setStrength also sends the input's width and height and the hue held by the shared
 * FilterManager, so it depends on setInput having run.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.ScriptIntrinsicBlur;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.selfie.R;

public class Filter80s extends BaseFilter2 {

    private ScriptC_e80s_v001 effectKernel;
    private ScriptIntrinsicBlur blurKernel;
    private Allocation intermediate;

    @Override
    public String getDisplayName() {
        return "Chroma";
    }

    @Override
    public boolean isUsingPreview() {
        return true;
    }

    /**
     * createScripts must have run first, since both kernels are used here. This also sets the
     * shared FilterManager contrast to 40.
     */
    @Override
    public void setInput(Allocation input) {
        super.setInput(input);
        intermediate = Allocation.createTyped(getRenderScript(), input.getType());

        blurKernel.setInput(getInput());
        effectKernel.setBlurredAllocation(intermediate);

        blurKernel.setRadius(3.0f);
        FilterManager.getInstance().setContrast(40);
    }

    @Override
    public void setStrength(float strength) {
        // The strength is truncated, so 42.9 sends 42, and the hue is read from FilterManager each
        // time this runs.
        effectKernel.setParameters((int) strength,
                getInput().getType().getX(), getInput().getType().getY(),
                FilterManager.getInstance().getHue());
    }

    @Override
    protected void createScripts() {
        blurKernel = ScriptIntrinsicBlur.create(getRenderScript(), Element.U8_4(getRenderScript()));
        effectKernel = new ScriptC_e80s_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        // The blur must fill intermediate first, because the custom kernel takes it as its input.
        blurKernel.forEach(intermediate);
        effectKernel.runKernel(intermediate, output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_blur;
    }
}
