/*
 * Declares the camera operations that CameraFactory hands out, as either Camera2Controller or
 * LegacyCamera, so callers don't depend on which camera API is in use. The nested FlashModes holds
 * the three flash-mode strings that match the implementation in use.
 */
package com.zenrelix.camera.camera2.api;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.zenrelix.camera.camera2.support.CameraInfo;

import java.util.ArrayList;

public interface CameraApi {
    int getCameraCount();

    void open(int cameraId, ReadyListener readyListener);

    int getPreviewFormat();

    void takePicture(PictureListener pictureListener);

    void setFlashMode(String mode);

    ArrayList<String> getSupportedFlashModes();

    String getFlashMode();

    void autoFocus(FocusListener focusListener);

    int zoomIn();

    int zoomOut();

    void loadSettings();

    void startPreview(PreviewFrameCallback frameCallback, DetectedFace.FaceListener faceListener, SurfaceTexture texture, int rotation);

    void restartPreview();

    void release();

    int getMaxZoom();

    Point getPreviewSize();

    boolean isFrontFacing();

    int getSensorOrientation();

    CameraInfo getCameraInfo();

    boolean isFaceDetectionEnabled();

    int getCameraId();


    /* Flash stuff */
    final class FlashModes {
        private final String autoValue;
        private final String onValue;
        private final String offValue;

        public FlashModes() {
            // In the camera2 branch, auto and on both get "1" and off gets "0". Since
            // isCamera2Supported returns false, the Camera.Parameters constants are the ones used.
            if (CameraFactory.isCamera2Supported()) {
                this.autoValue = String.valueOf(1);
                this.onValue = String.valueOf(1);
                this.offValue = String.valueOf(0);
            } else {
                this.autoValue = Camera.Parameters.FLASH_MODE_AUTO;
                this.onValue = Camera.Parameters.FLASH_MODE_ON;
                this.offValue = Camera.Parameters.FLASH_MODE_OFF;
            }
        }

        public String getAutoValue() {
            return autoValue;
        }

        public String getOnValue() {
            return onValue;
        }

        public String getOffValue() {
            return offValue;
        }
    }
}
