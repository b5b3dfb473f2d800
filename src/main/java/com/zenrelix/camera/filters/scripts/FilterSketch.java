package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.ScriptIntrinsicBlur;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

/**
 * Blurs the input into intermediate, then the cartoonize script combines the input with
 * intermediate.
 */
public class FilterSketch extends BaseFilter2 {
    private ScriptC_cartoonize_v003 script;
    private ScriptIntrinsicBlur blurKernel;
    private Allocation intermediate;

    @Override
    public boolean isUsingPreview() {
        return true;
    }

    @Override
    public void setInput(Allocation input) {
        super.setInput(input);
        intermediate = createOutput();
        script.setSize(input.getType().getX(), input.getType().getY());
        script.setBlurred(intermediate);
        blurKernel.setInput(input);
        // ScriptIntrinsicBlur accepts radii above 0 up to 25.
        blurKernel.setRadius(1);
    }

    @Override
    public void setStrength(float strength) {
        // The default strength of 30 gives a threshold of 184, while 100 gives 16.
        script.setThreshold(256f-2.4f*strength);
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_cartoonize_v003(getRenderScript());
        blurKernel = ScriptIntrinsicBlur.create(getRenderScript(), Element.U8_4(getRenderScript()));
        setStrength(30);
    }

    @Override
    public void apply(Allocation output) {
        // The blur must run first so that intermediate holds this frame's blurred image before
        // script reads it.
        blurKernel.forEach(intermediate);
        script.filter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_sketch;
    }
}
