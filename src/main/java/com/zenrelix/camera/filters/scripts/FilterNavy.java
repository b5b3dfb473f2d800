/*
 * Drives an animated RenderScript kernel whose numbered parameters come from user controls:
 * strength, mode, scale, variant and a touch point. Each setter writes straight into the script,
 * so createScripts must have run first, and onPointChanged also needs an input because it turns
 * the normalized touch into pixel coordinates.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterNavy extends BaseFilter2 {
    private ScriptC_navy_v001 script;

    @Override
    public void setStrength(float strength) {
        // Strength is scaled by 1.28 and truncated: 50 gives 64, 100 gives 128.
        script.setParam0((int) (1.28f*strength));
    }

    @Override
    public void setMode(int mode) {
        script.setParam1(mode);
    }

    @Override
    public void setScale(float scale) {
        script.setParam3(scaleToSize(scale));
        script.setParam5(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        script.setParam2(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        script.setParam4((int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_navy_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.filter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_navy;
    }
}
