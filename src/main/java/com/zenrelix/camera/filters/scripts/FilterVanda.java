/*
 * Maps the generic filter controls onto the vanda RenderScript kernel. Strength becomes an integer
 * level, mode a tint, scale both saturation and brightness, variant the contrast, and a touch
 * point a pixel position. apply runs the kernel from the current input into the given allocation.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.R;

public class FilterVanda extends BaseFilter2
{

    private ScriptC_vanda_v001 script;

    public FilterVanda()
    {

    }

    @Override
    public void setStrength(float value)
    {
        // Multiplies by 1.28 and truncates, so 40 becomes 51 and 10 becomes 12.
        script.setLevel((int) (value * 1.28f));
    }

    @Override
    public void setMode(int switchValue)
    {
        script.setTint(switchValue);
    }

    @Override
    public void setScale(float value)
    {

        script.setSaturation(scaleToSize(value));
        script.setBrightness(scaleLarge(value));
    }

    @Override
    public void setVariant(int variantId)
    {
        // The variant id is passed straight through as the contrast value.
        script.setContrast(variantId);
    }

    @Override
    public void onPointChanged(TouchPoint point)
    {
        // Normalized coordinates are multiplied by the input width and height, then truncated. For
        // example, 0.5, 0.5 on a 1080 by 1920 input gives 540, 960. An input must be set before
        // any point change.
        script.setRange((int) (point.getNormalizedX() * getInput().getType().getX()), (int) (point.getNormalizedY() * getInput().getType().getY()));
    }

    @Override
    public boolean isAnimated()
    {
        return true;
    }

    @Override
    protected void createScripts()
    {
        script = new ScriptC_vanda_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation value)
    {
        script.runKernel(getInput(), value);
    }


    @Override
    public int getPreviewIcon()
    {
        return R.drawable.ic_preview_vanda;
    }


}
