/*
 * Runs an animated RenderScript kernel whose exposure, vignette, fade, border width, frame tint
 * and frame size follow the user's controls. createScripts builds the script and seeds exposure
 * through setStrength; every setter needs that script, and onPointChanged also needs an input to
 * turn the normalized touch into pixels.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterPolaroid extends BaseFilter2 {
    private ScriptC_polaroid_v001 script;

    @Override
    public void setStrength(float strength) {
        // Strength is scaled by 0.64 and truncated: 10 gives 6, 100 gives 64.
        script.setExposure((int) (0.64f*strength));
    }

    @Override
    public void setMode(int mode) {
        script.setVignette(mode);
    }

    @Override
    public void setScale(float scale) {
        script.setFade(scaleToSize(scale));
        script.setBorderWidth(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        script.setFrameTint(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // Frame size gets pixel coordinates: normalized x and y times the input width and height.
        script.setFrameSize((int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_polaroid_v001(getRenderScript());
        // Gives exposure a starting value of 6 before any user strength arrives. This must follow
        // creating script.
        setStrength(10);
    }

    @Override
    public void apply(Allocation output) {
        script.applyFilter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_polaroid;
    }
}
