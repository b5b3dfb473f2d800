/*
 * Sends the position of one detected face to a RenderScript kernel, which then runs from the input
 * to the output on apply. onFacesDetected forwards the faces to the base class and picks the face
 * with the highest score. It then sends that face's mouth, eye and bounding box coordinates, or -1
 * in every slot when the array is empty.
 */
package com.zenrelix.camera.filters.scripts;

import android.renderscript.Allocation;

import com.zenrelix.camera.camera2.api.DetectedFace;
import com.zenrelix.camera.filters.BaseFilter2;

public class FilterFaceDetection extends BaseFilter2 {
    private ScriptC_face_v001 script;



    /**
     * Sends twelve values in this order: the mouth, left eye and right eye points, then the box
     * edges as left, top, bottom, right, then the box centre.
     */
    private void setFaceRegion(DetectedFace face) {
        script.setFaceCoordinates(face.mouth.x, face.mouth.y,
                face.leftEye.x, face.leftEye.y,
                face.rightEye.x, face.rightEye.y,
                face.bounds.left, face.bounds.top,
                face.bounds.bottom, face.bounds.right,
                face.bounds.centerX(), face.bounds.centerY());
    }

    private void clearFaceRegion() {
        script.setFaceCoordinates(-1f, -1f,
                -1f, -1f,
                -1f, -1f,
                -1f, -1f, -1f, -1f,
                -1f, -1f);
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_face_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.runKernel(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return 0;
    }

    @Override
    public void onFacesDetected(DetectedFace[] faces) {
        super.onFacesDetected(faces);

        if (faces.length > 0) {
            int faceIndex = 0;
            // The running best starts at 0 and only a strictly higher score replaces it. Ties
            // therefore keep the earlier face, and face 0 is used if no score exceeds 0. Scores of
            // 3, 7, 7 pick index 1.
            int faceScore = 0;

            for (int i = 0; i < faces.length; i++) {
                if (faces[i].score > faceScore) {
                    faceScore = faces[i].score;
                    faceIndex = i;
                }
            }

            setFaceRegion(faces[faceIndex]);
        } else {
            // no face: pass -1 for every coordinate
            clearFaceRegion();
        }


    }

}
