package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

/**
 * Two-pass filter in which burn writes into intermediate and pop-art reads from intermediate.
 */
public class FilterPopArt extends BaseFilter2 {
    private ScriptC_popart_v001 script;
    private ScriptC_burn_v001 burnScript;
    private Allocation intermediate;

    @Override
    public boolean isUsingPreview() {
        return true;
    }

    @Override
    public void setInput(Allocation input) {
        super.setInput(input);
        // A new intermediate buffer is made for each input, and the pop-art script takes it as its
        // source.
        intermediate = createOutput();
        script.setSource(intermediate);
        script.setSize(input.getType().getX(), input.getType().getY());
        script.init();
    }

    @Override
    public void setStrength(float strength) {
        burnScript.setIntensity(strength);
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_popart_v001(getRenderScript());
        burnScript = new ScriptC_burn_v001(getRenderScript());
        // This must follow creating burnScript, because setStrength writes only to burnScript. The
        // value 40 is passed unscaled.
        setStrength(40);
    }

    @Override
    public void apply(Allocation output) {
        // burn pass into the intermediate buffer, then pop-art pass into the output
        burnScript.filter(getInput(), intermediate);
        script.filter(intermediate, output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_warhol_hard;
    }
}
