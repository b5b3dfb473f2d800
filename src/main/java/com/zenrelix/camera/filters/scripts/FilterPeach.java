/*
 * Runs an animated RenderScript kernel whose intensity, warmth, grain, border, fade and offset
 * come from the user's strength, mode, scale, variant and touch. Each setter writes into the
 * script built by createScripts, and apply runs applyFilter from input to output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterPeach extends BaseFilter2 {
    private ScriptC_peach_v001 script;

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    public void setStrength(float strength) {
        // Strength is scaled by 1.28 and truncated toward zero: 25 gives 32, 100 gives 128.
        script.setIntensity((int) (1.28f*strength));
    }

    @Override
    public void setMode(int mode) {
        script.setWarmth(mode);
    }

    @Override
    public void setScale(float scale) {
        // One scale value feeds two parameters through the base class's scaleToSize and
        // scaleLarge.
        script.setGrain(scaleToSize(scale));
        script.setBorder(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        script.setFade(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        script.setPeachOffset((int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_peach_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.applyFilter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_peach;
    }
}
