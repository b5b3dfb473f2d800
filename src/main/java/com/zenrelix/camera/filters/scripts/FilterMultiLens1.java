/*
 * Runs a multilens RenderScript kernel over frames, centered horizontally on a detected face.
 * createScripts builds the script; setInput gives it the input as source with its width and
 * height, then runs init; apply filters input into output; onFacesDetected moves the center
 * whenever the highest-scoring face has both eyes.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.camera2.api.DetectedFace;
import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

public class FilterMultiLens1 extends BaseFilter2 {
    private ScriptC_multilens_1_v001 script;

    @Override
    public void setInput(Allocation input) {
        // This uses script, which createScripts creates, so createScripts must come before this
        // call.
        super.setInput(input);
        script.setSource(getInput());
        script.setSize(getInput().getType().getX(), getInput().getType().getY());
        script.init();
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_multilens_1_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.filter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_multi_1;
    }

    @Override
    public void onFacesDetected(DetectedFace[] faces) {
        super.onFacesDetected(faces);
        if (getInput() != null && faces.length > 0) {
            DetectedFace face = DetectedFace.getHighestScoringFace(faces);
            if (face.hasBothEyes()) {
                // Only the x of the face box center is used, truncated to int; y is always 0.
                script.setCenter((int) face.bounds.centerX(), 0);
            }
        }
    }
}
