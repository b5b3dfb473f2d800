package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

/**
 * Animated filter that maps each setting onto the polaroid script.
 */
public class FilterPolaroid extends BaseFilter2 {
    private ScriptC_polaroid_v001 b;

    @Override
    public void setStrength(float strength) {
        // With the 0.64 factor, strength 100 gives 64, and the default of 10 gives 6 after
        // truncation.
        b.setExposure((int) (0.64f*strength));
    }

    @Override
    public void setMode(int mode) {
        b.setVignette(mode);
    }

    @Override
    public void setScale(float scale) {
        b.setFade(scaleToSize(scale));
        b.setBorderWidth(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        b.setFrameTint(variant);
    }

    @Override
    public void onPointChanged(TouchPoint point) {
        // The normalized point is scaled by the input's width and height, so 0.5 on 1920 gives
        // 960.
        b.setFrameSize((int) (point.getNormalizedX() * getInput().getType().getX()),
                (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void runScript() {
        b = new ScriptC_polaroid_v001(getRenderScript());
        // Gives exposure a starting value of 6 before any user strength arrives. This must follow
        // creating b.
        setStrength(10);
    }

    @Override
    public void onInputChanged(Allocation output) {
        b.applyFilter(getInput(), output);
    }

    @Override
    public int getPasses() {
        return R.drawable.ic_preview_polaroid;
    }
}
