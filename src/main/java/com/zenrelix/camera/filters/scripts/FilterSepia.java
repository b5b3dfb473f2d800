/*
 * Runs an animated sepia RenderScript kernel and maps strength, mode, scale, variant and touch to
 * its depth, tone, brightness, fade, contrast and range. All setters use the script from
 * createScripts, and apply runs applyFilter from input to output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterSepia extends BaseFilter2 {
    private ScriptC_sepia_v001 script;

    @Override
    public void setStrength(float strength) {
        // Strength is scaled by 0.64 and truncated: 50 gives 32.
        script.setDepth((int) (0.64f*strength));
    }

    @Override
    public void setMode(int mode) {
        script.setTone(mode);
    }

    @Override
    public void setScale(float scale) {
        script.setBrightness(scaleToSize(scale));
        script.setFade(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        script.setContrast(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // Range takes pixel coordinates, so an input must be set before a touch arrives.
        script.setRange((int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_sepia_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.applyFilter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_sepia;
    }
}
