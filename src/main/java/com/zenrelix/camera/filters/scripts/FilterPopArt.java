package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

/**
 * Two-pass filter in which burn writes into d and pop-art reads from d.
 */
public class FilterPopArt extends BaseFilter2 {
    private ScriptC_popart_v001 b;
    private ScriptC_burn_v001 c;
    private Allocation d;

    @Override
    public boolean isUsingPreview() {
        return true;
    }

    @Override
    public void setInput(Allocation input) {
        super.setInput(input);
        // A new intermediate buffer is made for each input, and the pop-art script takes it as its
        // source.
        d = createOutput();
        b.setSource(d);
        b.setSize(input.getType().getX(), input.getType().getY());
        b.init();
    }

    @Override
    public void setStrength(float strength) {
        c.setIntensity(strength);
    }

    @Override
    protected void runScript() {
        b = new ScriptC_popart_v001(getRenderScript());
        c = new ScriptC_burn_v001(getRenderScript());
        // This must follow creating c, because setStrength writes only to c. The value 40 is
        // passed unscaled.
        setStrength(40);
    }

    @Override
    public void onInputChanged(Allocation output) {
        // burn pass into the intermediate buffer, then pop-art pass into the output
        c.filter(getInput(), d);
        b.filter(d, output);
    }

    @Override
    public int getPasses() {
        return R.drawable.ic_preview_warhol_hard;
    }
}
