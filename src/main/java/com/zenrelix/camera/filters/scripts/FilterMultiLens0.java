/*
 * Runs a multilens RenderScript kernel over frames and steers it with face positions.
 * createScripts builds the script; setInput passes the input as mask with its width and height,
 * then calls init; apply filters input into output; onFacesDetected sets four points from the
 * highest-scoring face.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.camera2.api.DetectedFace;
import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

public class FilterMultiLens0 extends BaseFilter2 {
    private ScriptC_multilens_0_v001 script;

    @Override
    public void setInput(Allocation input) {
        // script is created in createScripts and used here, so createScripts must have run before
        // the first setInput.
        super.setInput(input);
        script.setMask(getInput());
        script.setParam2(getInput().getType().getX(), getInput().getType().getY());
        script.init();
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_multilens_0_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.filter(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ic_preview_multi_0;
    }

    @Override
    public void onFacesDetected(DetectedFace[] faces) {
        super.onFacesDetected(faces);
        // No update happens without an input or a face, and a face that lacks an eye keeps the
        // earlier points.
        if (getInput() != null && faces.length > 0) {
            DetectedFace face = DetectedFace.getHighestScoringFace(faces);
            if (face.hasBothEyes()) {
                script.setParam3((int) face.bounds.left, (int) face.bounds.top);
                // The x lies halfway between the eyes: eyes at 200 and 300 give 300 - 100/2 = 250.
                script.setParam5(face.rightEye.x - (face.rightEye.x - face.leftEye.x) / 2, face.leftEye.y);
                script.setParam4(face.rightEye.x, face.rightEye.y);
                script.setParam6(face.rightEye.x - (face.rightEye.x - face.leftEye.x) / 2, face.leftEye.y);
            }
        }
    }
}
