/*
 * Applies a two-pass effect: createScripts builds the effect kernel and an intrinsic blur and sets
 * a starting strength, and setInput allocates an intermediate and points both kernels at it. Each
 * apply blurs the input at radius 1 into the intermediate, then the effect kernel reads it and
 * writes the output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.ScriptIntrinsicBlur;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

public class FilterCartoon extends BaseFilter2 {

    private ScriptC_cartoonize_v001 cartoonKernel;
    private ScriptIntrinsicBlur blurKernel;
    private Allocation intermediate;

    @Override
    public boolean isUsingPreview() {
        return true;
    }

    /**
     * createScripts must have run first. The kernel gets the full image size here, not a touch
     * point.
     */
    @Override
    public void setInput(Allocation input) {
        super.setInput(input);
        intermediate = createOutput();

        cartoonKernel.setBlurredAllocation(intermediate);
        cartoonKernel.setDimensions(intermediate.getType().getX(), intermediate.getType().getY());

        blurKernel.setInput(getInput());
        blurKernel.setRadius(1.0f);
    }

    @Override
    public void setStrength(float strength) {
        // The level is a float falling as strength rises: the default 30 gives 140, 100 gives 0
        // and 0 gives 200.
        cartoonKernel.setLevel(200 - 2.0f * strength);
    }

    @Override
    protected void createScripts() {
        cartoonKernel = new ScriptC_cartoonize_v001(getRenderScript());
        blurKernel = ScriptIntrinsicBlur.create(getRenderScript(), Element.U8_4(getRenderScript()));

        setStrength(30.0f);
    }

    @Override
    public void apply(Allocation output) {
        // The intermediate must hold the blurred frame first, since the effect kernel uses it both
        // as input and as its blurred source.
        blurKernel.forEach(intermediate);
        cartoonKernel.runKernel(intermediate, output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_cartoon;
    }

}
