/*
 * Drives the warhol RenderScript kernel. setInput hands the kernel the input and its size, then
 * invokes applyEffect once for that input. apply then runs the kernel from the current input into
 * each given allocation. createScripts must run before setInput, because setInput uses the script.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

public class FilterWarhol extends BaseFilter2
{

    private ScriptC_warhol_v001 script;

    @Override
    public boolean isUsingPreview()
    {
        return true;
    }

    @Override
    public void setInput(Allocation value)
    {
        super.setInput(value);
        script.setInput(getInput());
        // The size is read from the value argument that super.setInput received.
        script.setDimensions(value.getType().getX(), value.getType().getY());
        script.applyEffect();
    }

    @Override
    public void setStrength(float value)
    {
        script.setLevel((int) (value * 1.28f));
    }


    @Override
    protected void createScripts()
    {
        script = new ScriptC_warhol_v001(getRenderScript());
        // Sets the default strength as soon as the script exists: 40 times 1.28 truncates to level
        // 51.
        setStrength(40);
    }

    @Override
    public void apply(Allocation value)
    {
        script.runKernel(getInput(), value);
    }


    @Override
    public int getPreviewIcon()
    {
        return R.drawable.ic_preview_warhol;

    }


}
