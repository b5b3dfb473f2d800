/*
 * Runs one kernel over the input, which setInput also hands to the kernel with the full image
 * size. createScripts builds the kernel and sets a starting strength before any input exists.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

/**
 * Cartoon effect
 * <p/>
 */
public class FilterCartoon1 extends BaseFilter2 {

    private ScriptC_cartoonize_v002 cartoonKernel;

    @Override
    public boolean isUsingPreview() {
        return true;
    }

    /**
     * createScripts must have run first. The kernel gets the full input size and the input itself
     * as a variable.
     */
    @Override
    public void setInput(Allocation input) {
        super.setInput(input);
        cartoonKernel.setDimensions(input.getType().getX(), input.getType().getY());
        cartoonKernel.setInputAllocation(getInput());
    }

    @Override
    public void setStrength(float strength) {
        // The level is a float: the default 30 gives 184, 100 gives 16 and 0 gives 256.
        cartoonKernel.setLevel(256 - 2.4f * strength);
    }

    @Override
    protected void createScripts() {
        cartoonKernel = new ScriptC_cartoonize_v002(getRenderScript());

        setStrength(30.0f);
    }

    @Override
    public void apply(Allocation output) {
        cartoonKernel.runKernel(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_cartoon;
    }
}
