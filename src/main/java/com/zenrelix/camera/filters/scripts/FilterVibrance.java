/*
 * Runs the vibrance RenderScript kernel from the current input into the given allocation, with
 * strength as its only control.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;

public class FilterVibrance extends BaseFilter2
{

    private ScriptC_vibrance_v001 script;

    @Override
    public void setStrength(float value)
    {
        // Centres strength on 100: 100 gives level 0, 40 gives -0.6 and 200 gives 1.
        script.setLevel((value - 100f) / 100f);
    }


    @Override
    protected void createScripts()
    {
        script = new ScriptC_vibrance_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation value)
    {
        script.runKernel(getInput(), value);
    }


    @Override
    public int getPreviewIcon()
    {
        return 0;
    }

}
