/*
 * Drives a mosaic RenderScript script that takes the input as its mask. Strength goes to param1,
 * mode to param2 and variant to param3. Two scale-derived values go to param4 and param6, and a
 * touched point in input pixels goes to param5. createScripts must run before setInput and the
 * setters, and apply runs the script's filter from the input to the output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterMosaic extends BaseFilter2 {
    private ScriptC_mosaic_v001 script;

    @Override
    public void setInput(Allocation input) {
        super.setInput(input);

        // The input allocation also serves as the mask, so this call must follow super.setInput.
        script.setMask(getInput());
    }

    @Override
    public void setStrength(float strength) {
        // Strength is halved and truncated, so 60 gives 30 and 45 gives 22.
        script.setParam1((int) (strength / 2f));
    }

    @Override
    public void setMode(int mode) {
        script.setParam2(mode);
    }

    @Override
    public void setScale(float size) {
        script.setParam4(scaleToSize(size));
        script.setParam6(scaleLarge(size));
    }

    @Override
    public void setVariant(int variant) {
        script.setParam3(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // Scales the normalized point to input pixels and truncates; 0.5 and 0.25 on a 2000 by
        // 1000 input give 1000 and 250.
        script.setParam5(
                (int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_mosaic;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_mosaic_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.filter(getInput(), output);
    }
}
