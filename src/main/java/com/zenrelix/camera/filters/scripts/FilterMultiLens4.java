/*
 * Runs a multilens RenderScript kernel over frames with the input as mask, steered by the best
 * detected face. setInput binds mask and size and calls init on the script from createScripts;
 * apply runs it into the output; onFacesDetected updates four points only when the highest-scoring
 * face has both eyes.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.camera2.api.DetectedFace;
import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

public class FilterMultiLens4 extends BaseFilter2 {
    private ScriptC_multilens_4_v001 script;

    @Override
    public void setInput(Allocation input) {
        // script is created in createScripts, which must run before this.
        super.setInput(input);
        script.setMask(getInput());
        script.setParam2(getInput().getType().getX(), getInput().getType().getY());
        script.init();
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_multilens_4_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.filter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_multi_4;
    }

    @Override
    public void onFacesDetected(DetectedFace[] faces) {
        super.onFacesDetected(faces);
        if (getInput() != null && faces.length > 0) {
            DetectedFace face = DetectedFace.getHighestScoringFace(faces);
            if (face.hasBothEyes()) {
                // The face box's top-left corner, truncated to int.
                script.setParam3((int) face.bounds.left, (int) face.bounds.top);
                // Params 4 and 5 get the same x, midway between the eyes (eyes at 200 and 300 give
                // 250), with y 0.
                script.setParam4(face.rightEye.x - (face.rightEye.x - face.leftEye.x) / 2, 0);
                script.setParam5(face.rightEye.x - (face.rightEye.x - face.leftEye.x) / 2, 0);
                script.setParam6(face.leftEye.x, face.leftEye.y);
            }
        }
    }
}
