/*
 * Runs a multilens RenderScript kernel over frames, with the input as mask, and steers it from
 * detected faces. setInput passes mask, width and height to the script from createScripts and
 * calls init; apply filters into output; onFacesDetected sets two x positions when the top face
 * has both eyes.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.camera2.api.DetectedFace;
import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

public class FilterMultiLens3 extends BaseFilter2 {
    private ScriptC_multilens_3_v001 script;

    @Override
    public void setInput(Allocation input) {
        // script must already exist, so createScripts has to run before this.
        super.setInput(input);
        script.setMask(getInput());
        script.setParam2(getInput().getType().getX(), getInput().getType().getY());
        script.init();
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_multilens_3_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.filter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_multi_3;
    }

    @Override
    public void onFacesDetected(DetectedFace[] faces) {
        super.onFacesDetected(faces);
        if (getInput() != null && faces.length > 0) {
            DetectedFace face = DetectedFace.getHighestScoringFace(faces);
            if (face.hasBothEyes()) {
                // Because rightEye.x - (rightEye.x - leftEye.x) equals leftEye.x, the first point
                // is the left eye's x with y 0, and the second is the face box center x.
                script.setParam3(face.rightEye.x - (face.rightEye.x - face.leftEye.x), 0);
                script.setParam4((int) face.bounds.centerX(), 0);
            }
        }
    }
}
