package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.ScriptIntrinsicBlur;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

/**
 * Blurs the input into d, then the cartoonize script combines the input with d.
 */
public class FilterSketch extends BaseFilter2 {
    private ScriptC_cartoonize_v003 b;
    private ScriptIntrinsicBlur c;
    private Allocation d;

    @Override
    public boolean isUsingPreview() {
        return true;
    }

    @Override
    public void setInput(Allocation input) {
        super.setInput(input);
        d = createOutput();
        b.setSize(input.getType().getX(), input.getType().getY());
        b.setBlurred(d);
        c.setInput(input);
        // ScriptIntrinsicBlur accepts radii above 0 up to 25.
        c.setRadius(1);
    }

    @Override
    public void setStrength(float strength) {
        // The default strength of 30 gives a threshold of 184, while 100 gives 16.
        b.setThreshold(256f-2.4f*strength);
    }

    @Override
    protected void runScript() {
        b = new ScriptC_cartoonize_v003(getRenderScript());
        c = ScriptIntrinsicBlur.create(getRenderScript(), Element.U8_4(getRenderScript()));
        setStrength(30);
    }

    @Override
    public void onInputChanged(Allocation output) {
        // The blur must run first so that d holds this frame's blurred image before b reads it.
        c.forEach(d);
        b.filter(getInput(), output);
    }

    @Override
    public int getPasses() {
        return R.drawable.ic_preview_sketch;
    }
}
