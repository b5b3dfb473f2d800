/*
 * Embosses the image through a RenderScript script driven by a 3x3 kernel. createScripts builds
 * the script and sets a default strength of 10, setInput then gives the script the source image
 * and its width and height, and apply runs the script's filter from the input into the output.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

public class FilterEmboss extends BaseFilter2 {
    private ScriptC_emboss_v001 script;

    @Override
    public boolean isUsingPreview() {
        return true;
    }

    @Override
    public void setInput(Allocation input) {
    	super.setInput(input);
        // The script is dereferenced here, so createScripts must have run before any input is set.
        script.setSourceImage(input);

        script.setOffset(input.getType().getX(), input.getType().getY());
    }

    @Override
    public void setStrength(float strength) {
        float v = strength / 10f;
        // Entries above the anti-diagonal are negative, those below are positive and the
        // anti-diagonal is 0. Because the casts truncate toward zero, each negative entry is the
        // exact negative of each positive one, so the kernel sums to 0. Strength 10 gives v = 1
        // and entries of -2 and 2; strength 15 gives v = 1.5, and -2.5 and 2.5 truncate to -2 and
        // 2.
        int[] matrix = new int[] {
                (int) (-1f - v), (int) (-1f - v), 0,
                (int) (-1f - v), 0, (int) (v + 1f),
                0, (int) (v + 1f), (int) (v + 1f)
        };
        script.setKernel(matrix[0], matrix[1], matrix[2], matrix[3], matrix[4], matrix[5], matrix[6], matrix[7], matrix[8]);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_emboss;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_emboss_v001(getRenderScript());
        // Installs a kernel right away, so one is in place before any outside setStrength call.
        setStrength(10f);
    }

    @Override
    public void apply(Allocation output) {
        script.filter(getInput(), output);
    }
}
