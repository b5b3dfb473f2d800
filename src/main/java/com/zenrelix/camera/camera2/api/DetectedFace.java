package com.zenrelix.camera.camera2.api;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Camera;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

/**
 * Contains data about a single face.
 */
public class DetectedFace {
    /**
     * The position of the mouth.
     */
    public final Point mouth;
    /**
     * The position of the left eye.
     */
    public final Point leftEye;
    /**
     * The position of the right eye.
     */
    public final Point rightEye;
    /**
     * Confidence score of the detection; 0 when not known.
     */
    public final int score;
    /**
     * The bound of the detected face.
     */
    public final RectF bounds;
    /**
     * The bound of the detected face transformed by the view matrix.
     *
     * @see #bounds
     */
    public final RectF transformedBounds;

    /**
     * frameMatrix maps bounds and landmarks; viewMatrix maps only transformedBounds, starting from
     * the unmapped face rect.
     */
    public DetectedFace(final Camera.Face face, final Matrix frameMatrix, final Matrix viewMatrix) {
        // These Points are the Camera.Face's own objects, so the mapping below changes them in
        // place.
        mouth = face.mouth;
        leftEye = face.leftEye;
        rightEye = face.rightEye;
        score = face.score;
        bounds = new RectF(face.rect.left, face.rect.top, face.rect.right, face.rect.bottom);
        transformedBounds = new RectF(face.rect.left, face.rect.top, face.rect.right, face.rect.bottom);
        frameMatrix.mapRect(bounds);

        // Missing landmarks enter as 0,0 to keep the fixed layout: left eye 0-1, right eye 2-3,
        // mouth 4-5.
        float[] points = new float[] {
                leftEye == null ? 0 : leftEye.x, leftEye == null ? 0 : leftEye.y,
                rightEye == null ? 0 : rightEye.x, rightEye == null ? 0 : rightEye.y,
                mouth == null ? 0 : mouth.x, mouth == null ? 0 : mouth.y
        };
        frameMatrix.mapPoints(points);

        // Eyes are written back only as a pair; a lone eye keeps its unmapped position.
        if (leftEye != null && rightEye != null) {
            leftEye.x = (int) points[0];
            leftEye.y = (int) points[1];
            rightEye.x = (int) points[2];
            rightEye.y = (int) points[3];
        }
        if (mouth != null) {
            mouth.x = (int) points[4];
            mouth.y = (int) points[5];
        }

        viewMatrix.mapRect(transformedBounds);
    }

    /**
     * Landmarks and bounds stay in frame coordinates; only transformedBounds is mapped into view
     * space. Score is 0.
     */
    public DetectedFace(Face face, Matrix frameToView) {
        Point newMouth = null, newLeftEye = null, newRightEye = null;
        // Other landmark types are ignored; a repeated type keeps its last position.
        for (Landmark landmark : face.getLandmarks()) {
            switch (landmark.getType()) {
                case Landmark.LEFT_EYE:
                    newLeftEye = new Point((int) landmark.getPosition().x, (int) landmark.getPosition().y);
                    break;
                case Landmark.RIGHT_EYE:
                    newRightEye = new Point((int) landmark.getPosition().x, (int) landmark.getPosition().y);
                    break;
                case Landmark.BOTTOM_MOUTH:
                    newMouth = new Point((int) landmark.getPosition().x, (int) landmark.getPosition().y);
                    break;
            }
        }
        leftEye = newLeftEye;
        rightEye = newRightEye;
        mouth = newMouth;
        score = 0;

        bounds = new RectF(
                face.getPosition().x,
                face.getPosition().y,
                face.getPosition().x + face.getWidth(),
                face.getPosition().y + face.getHeight()
        );
        transformedBounds = new RectF(bounds);
        frameToView.mapRect(transformedBounds);
    }

    public boolean hasBothEyes() {
        return leftEye != null && rightEye != null;
    }

    /**
     * An empty array throws ArrayIndexOutOfBoundsException. On ties, or when no score is above 0,
     * the first face is returned.
     */
    public static DetectedFace getHighestScoringFace(DetectedFace[] faces) {
        int index = 0;
        int score = 0;
        for (int i = 0; i < faces.length; i++) {
            if (faces[i].score > score) {
                score = faces[i].score;
                index = i;
            }
        }
        return faces[index];
    }

    /**
     * Callback to be invoked with the detected faces.
     */
    public interface FaceListener {
        /**
         * @param faces an array of detected faces.
         */
        void onFacesDetected(DetectedFace[] faces);

        Matrix[] getMatrices();
    }
}
