/*
 * Runs an animated shadow RenderScript kernel whose size, opacity, offset, tint, blur and center
 * follow the user's controls. createScripts builds the script and seeds the shadow size, and every
 * setter afterwards writes straight into that script; apply runs applyFilter from input to output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterShadow extends BaseFilter2 {
    private ScriptC_shadow_v001 script;

    @Override
    public void setStrength(float strength) {
        // Strength is scaled by 2.56 and truncated: 10 gives 25, 100 gives 256.
        script.setShadowSize((int) (2.56f*strength));
    }

    @Override
    public void setMode(int mode) {
        script.setShadowOpacity(mode);
    }

    @Override
    public void setScale(float scale) {
        script.setShadowOffset(scaleToSize(scale));
        script.setShadowTint(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        script.setShadowBlur(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // The center is in pixels: the normalized touch times the input width and height.
        script.setShadowCenter((int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_shadow_v001(getRenderScript());
        // This must follow creating script. It sets a starting shadow size of 25.
        setStrength(10);
    }

    @Override
    public void apply(Allocation output) {
        script.applyFilter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_shadow;
    }
}
