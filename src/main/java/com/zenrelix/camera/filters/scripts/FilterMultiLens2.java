/*
 * Runs a two-lens RenderScript kernel over frames and places the lenses between a detected face's
 * eyes. The script is built in createScripts, bound to the input and its size in setInput, run by
 * apply, and moved by onFacesDetected from the highest-scoring face that has both eyes.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.camera2.api.DetectedFace;
import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

public class FilterMultiLens2 extends BaseFilter2 {
    private ScriptC_multilens_2_v001 script;

    @Override
    public void setInput(Allocation input) {
        super.setInput(input);
        // This needs script from createScripts. init is called last, after source and size are set.
        script.setSource(getInput());
        script.setSize(getInput().getType().getX(), getInput().getType().getY());
        script.init();
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_multilens_2_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.filter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_multi_2;
    }

    @Override
    public void onFacesDetected(DetectedFace[] faces) {
        super.onFacesDetected(faces);
        if (getInput() != null && faces.length > 0) {
            DetectedFace face = DetectedFace.getHighestScoringFace(faces);
            if (face.hasBothEyes()) {
                // Each lens moves a quarter of the eye gap inward from its own eye: eyes at 200
                // and 300 give lenses at 225 and 275, each at its eye's height.
                script.setLeftLens(face.leftEye.x + (face.rightEye.x - face.leftEye.x) / 4, face.leftEye.y);
                script.setRightLens(face.rightEye.x - (face.rightEye.x - face.leftEye.x) / 4, face.rightEye.y);
            }
        }
    }
}
