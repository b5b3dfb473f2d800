/*
 * Wraps a dodge RenderScript kernel that createScripts builds, setStrength feeds a scaled value
 * and apply runs from the input into the output; the filter reports itself as not animated.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;

public class FilterDodge extends BaseFilter2 {
    private ScriptC_dodge_v001 script;

    @Override
    public void setStrength(float strength) {
        // Strength is scaled by 2.56 and truncated, so 100 gives 256, 50 gives 128 and 33 gives
        // 84.
        script.setFirstValue((int) (2.56f * strength));
    }

    @Override
    public boolean isAnimated() {
        return false;
    }

    @Override
    public int getPreviewIcon() {
        return 0;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_dodge_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.runKernel(getInput(), output);
    }
}
