/*
 * Runs an animated neon-glow RenderScript kernel and maps each user control onto one or two of its
 * parameters. Setters write into the script created by createScripts, and apply runs applyFilter
 * from the current input to the given output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterNeonGlow extends BaseFilter2 {
    private ScriptC_neon_glow_v001 script;

    @Override
    public void setStrength(float strength) {
        // Strength is multiplied by 2.56 and truncated, so 50 becomes 128 and 100 becomes 256.
        script.setBrightness((int) (2.56f*strength));
    }

    @Override
    public void setMode(int mode) {
        script.setContrast(mode);
    }

    @Override
    public void setScale(float scale) {
        script.setOpacity(scaleToSize(scale));
        script.setGlowSize(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        script.setSaturation(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // The normalized touch times the input width and height gives pixel coordinates.
        script.setRange((int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_neon_glow_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.applyFilter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_neon;
    }
}
