/*
 * createScripts builds an intrinsic blur and a second kernel and sets a starting strength, then
 * setInput points the blur at the input and allocates an intermediate from createOutput. Each
 * apply blurs into that intermediate and runs the second kernel from it into the output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.ScriptIntrinsicBlur;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

/**
 * Simple full screen blur
 *
 */
public class FilterBlur extends BaseFilter2 {

    private ScriptIntrinsicBlur blurKernel;
    private ScriptC_none_v001 passKernel;
    private Allocation intermediate;

    @Override
    public boolean isUsingPreview() {
        return true;
    }

    @Override
    public void setInput(Allocation input) {
        super.setInput(input);
        intermediate = createOutput();

        blurKernel.setInput(getInput());
        passKernel.setAllocationVar(input);
    }

    @Override
    public void setStrength(float strength) {
        // The radius is a quarter of strength, so 25 gives 6.25; zero or negative strength uses
        // 0.1, since the intrinsic accepts only radii above 0 and up to 25, the value strength 100
        // reaches.
        float value = strength * 0.25f;
        blurKernel.setRadius(value > 0 ? value : 0.1f);
    }

    @Override
    protected void createScripts() {
        blurKernel = ScriptIntrinsicBlur.create(getRenderScript(), Element.U8_4(getRenderScript()));
        passKernel = new ScriptC_none_v001(getRenderScript());

        // Runs before setInput, which works because it needs only blurKernel, built just above.
        setStrength(25.0f);
    }

    @Override
    public void apply(Allocation output) {
        blurKernel.forEach(intermediate);
        passKernel.applyFilter(intermediate, output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_blur;
    }

}
