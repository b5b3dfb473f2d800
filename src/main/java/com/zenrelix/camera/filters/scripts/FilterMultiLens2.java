package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.camera2.api.DetectedFace;
import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.R;

/**
 * Two-lens effect whose lens positions come from the eyes of the highest-scoring face.
 */
public class FilterMultiLens2 extends BaseFilter2 {
    private ScriptC_multilens_2_v001 b;

    @Override
    public void setInput(Allocation input) {
        super.setInput(input);
        // This needs b from runScript. init is called last, after source and size are set.
        b.setSource(getInput());
        b.setSize(getInput().getType().getX(), getInput().getType().getY());
        b.init();
    }

    @Override
    protected void runScript() {
        b = new ScriptC_multilens_2_v001(getRenderScript());
    }

    @Override
    public void onInputChanged(Allocation output) {
        b.filter(getInput(), output);
    }

    @Override
    public int getPasses() {
        return R.drawable.ic_preview_multi_2;
    }

    @Override
    public void onFacesDetected(DetectedFace[] faces) {
        super.onFacesDetected(faces);
        boolean hasRequester = getInput() != null;
        boolean hasFaces = faces.length > 0;
        if (hasRequester && hasFaces) {
            DetectedFace face = DetectedFace.getHighestScoringFace(faces);
            if (face.hasBothEyes()) {
                // Each lens sits a quarter of the eye distance in from its own eye. With the left
                // eye at 100 and the right at 200, the lenses land at 125 and 175.
                b.setLeftLens(face.leftEye.x + (face.rightEye.x - face.leftEye.x) / 4, face.leftEye.y);
                b.setRightLens(face.rightEye.x - (face.rightEye.x - face.leftEye.x) / 4, face.rightEye.y);
            }
        }
    }
}
