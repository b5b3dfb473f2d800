/*
 * Runs an animated RenderScript kernel whose density, hue shift, glow, noise, blur and center
 * follow user controls. Each control setter first passes its value to BaseFilter2 and then writes
 * the script parameter, so the script from createScripts must exist before any setter; apply runs
 * applyFilter from input to output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterPurpleHaze extends BaseFilter2 {
    private ScriptC_purple_haze_v001 script;

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
        // Density is strength times 2.56, truncated: 50 gives 128.
        script.setDensity((int) (2.56f*strength));
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        script.setHueShift(mode);
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        script.setGlow(scaleToSize(scale));
        script.setNoise(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        super.setVariant(variant);
        script.setBlur(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // The touch skips the base class and is scaled to pixels by the input size.
        script.setCenter((int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_purple_haze_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.applyFilter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_purple_haze;
    }
}
