/*
 * Adapts the legacy android.hardware.Camera API to the CameraApi interface. When the class loads,
 * a static initializer records the back and front camera ids into AbstractCameraActivity. open(id,
 * callback) releases any earlier camera and opens the new one. It then decides whether face
 * detection is supported, sets the preview size, focus mode and picture size from Prefs, and only
 * then calls onReady. startPreview wraps the app's listeners in inner adapter classes that
 * translate Camera callbacks, and release stops and clears them before freeing the camera. The
 * fields cameraId, previewSize and faceDetectionEnabled are set by open and read by later calls,
 * and many methods dereference camera without a null check.
 */
package com.zenrelix.camera.camera2;

import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.reporting.errors.ErrorLogger;
import com.zenrelix.Logger;
import com.zenrelix.camera.camera2.api.CameraApi;
import com.zenrelix.camera.camera2.api.DetectedFace;
import com.zenrelix.camera.camera2.api.FocusListener;
import com.zenrelix.camera.camera2.api.PictureListener;
import com.zenrelix.camera.camera2.api.PreviewFrameCallback;
import com.zenrelix.camera.camera2.api.ReadyListener;
import com.zenrelix.camera.camera2.api.SizeList;
import com.zenrelix.camera.camera2.support.CameraInfo;
import com.zenrelix.camera.camera2.support.PreviewGeometry;
import com.zenrelix.camera.editor.AbstractCameraActivity;
import com.zenrelix.camera.imaging.Prefs;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Just a simple wrapper for that legacy camera API.
 */
@SuppressWarnings("deprecation")
public class LegacyCamera implements CameraApi {
    /**
     * Set at the start of open, before the old camera is released; isFrontFacing,
     * getSensorOrientation and loadSettings look it up on every call.
     */
    private int cameraId;
    /**
     * True when the open camera can detect at least one face. startPreview clears it if starting
     * face detection fails, and it gates every startFaceDetection and stopFaceDetection call.
     */
    private boolean faceDetectionEnabled;
    /**
     * Null until open has called configurePreviewSize.
     */
    private Point previewSize;
    /**
     * Null before open and after a release that completes.
     */
    private Camera camera;

    static {
        // Runs once at class load, so the ids are stored before any instance exists.
        initCameraIds();
    }

    /**
     * Assign camera ids
     */
    private static void initCameraIds() {
        // One info object is reused for every index; each getCameraInfo call overwrites its
        // fields.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int i = 0;
        int nCameras = 0;
        // Each index below the camera count is looked up once; an index whose info lookup throws
        // is skipped, and nCameras counts the lookups that succeeded. Every camera that is not
        // back-facing is stored as front, and the last one found wins.
        while (i < Camera.getNumberOfCameras()) {
            try {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    AbstractCameraActivity.backCameraId = i;
                } else {
                    AbstractCameraActivity.frontCameraId = i;
                }
                nCameras++;
            } catch (Exception ignored) {
            }
            i++;
        }
    }

    @Override
    public int getCameraCount() {
        // Counts every camera the platform reports, including any whose info lookup failed during
        // initCameraIds.
        return Camera.getNumberOfCameras();
    }


    @Override
    public void open(int id, ReadyListener callback) {
        this.cameraId = id;
        // Stops and frees the previous Camera before camera is reassigned; without this the old
        // instance would stay open and become unreachable.
        release();
        camera = Camera.open(id);
        // Face detection is used only if the hardware can report at least one face.
        faceDetectionEnabled = camera.getParameters().getMaxNumDetectedFaces() > 0;
        Logger.log("CameraOne", "open: " + id);
        // Each of these three steps reads the current parameters, changes one setting and writes
        // them back, so later steps keep earlier settings. The callback runs only after all three.
        configurePreviewSize();
        applyFocusMode();
        loadSettings();
        callback.onReady();
    }

    @Override
    public int getPreviewFormat() {
        return ImageFormat.NV21;
    }

    private void configurePreviewSize() {
        ArrayList<Camera.Size> sizeList = (ArrayList<Camera.Size>) camera.getParameters().getSupportedPreviewSizes();
        SizeList sizes = new SizeList(sizeList);
        // pickPreviewSize returns an index into the supported list, or -1 when it picks none.
        final int index = PreviewGeometry.pickPreviewSize(sizes);
        Camera.Size camSize;
        if (index == -1) {
            // Falls back to the middle entry, e.g. with 7 supported sizes it uses index 3.
            camSize = sizeList.get(sizeList.size() / 2);
        } else {
            camSize = sizeList.get(index);
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(camSize.width, camSize.height);
        // Records exactly the size requested from the camera, which getPreviewSize later returns.
        previewSize = new Point(camSize.width, camSize.height);
        camera.setParameters(parameters);
    }

    @Override
    public void loadSettings() {
        // With no stored picture size for the current quality and camera, commitSizes stores sizes
        // derived from the supported list. The recursive call then takes the else branch once a
        // size is stored.
        if (Prefs.getImageSize(Prefs.getImageQuality(), cameraId) == null) {
            SizeList sizeList = new SizeList(camera.getParameters().getSupportedPictureSizes());
            PreviewGeometry.commitSizes(isFrontFacing(), sizeList);
            loadSettings();
        } else {
            Point imageSize = Prefs.getImageSize(Prefs.getImageQuality(), cameraId);
            if (imageSize != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPictureSize(imageSize.x, imageSize.y);
                camera.setParameters(parameters);
            }
        }
    }

    @Override
    public void startPreview(PreviewFrameCallback frameListener, DetectedFace.FaceListener faceListener, SurfaceTexture surfaceTexture, int rotation) {


        // Does nothing when no camera is open.
        if (camera != null) {
            try {
                // The rotation is passed straight to setDisplayOrientation, so it must be in
                // degrees.
                camera.setDisplayOrientation(rotation);
                camera.setPreviewTexture(surfaceTexture);
                // The face listener is registered before the preview starts, and detection is
                // started only after startPreview because the platform requires a running preview
                // for it.
                if (faceDetectionEnabled) {
                    camera.setFaceDetectionListener(new FaceDetectionAdapter(faceListener));
                }
                camera.setPreviewCallback(new PreviewCallbackAdapter(frameListener));
                camera.startPreview();
                if (faceDetectionEnabled) {
                    camera.startFaceDetection();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // Only face-detection failures are retried. The listener is removed and the flag
                // cleared, so the recursive call skips both face steps and starts the preview
                // without detection. Any other IllegalArgumentException is printed and the preview
                // stays stopped.
                if (e.getMessage().contains("face") && e.getMessage().contains(" detection")) {
                    ErrorLogger.logMessage("Face detect failed, message: " + e.getMessage());
                    camera.setFaceDetectionListener(null);
                    faceDetectionEnabled = false;
                    startPreview(frameListener, faceListener, surfaceTexture, rotation);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void restartPreview() {
        // Restarts the preview and, if enabled, face detection; this expects camera to be open.
        camera.startPreview();
        if (faceDetectionEnabled) {
            camera.startFaceDetection();
        }
    }

    @Override
    public void release() {
        if (camera != null) {
            try {
                if (faceDetectionEnabled) {
                    // Has its own catch so that a failed stopFaceDetection does not skip the rest
                    // of the teardown.
                    try {
                        camera.stopFaceDetection();
                    } catch (Exception ignored) {
                    }
                }
                camera.stopPreview();
                // An IOException here jumps to the outer catch, skipping the remaining steps and
                // leaving camera set.
                camera.setPreviewTexture(null);
                camera.setPreviewCallback(null);
                camera.setFaceDetectionListener(null);
                camera.release();
                camera = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void takePicture(PictureListener listener) {
        // One object serves as both shutter and JPEG callback; the raw callback is null, so raw
        // data is not requested.
        PictureCallbacks callbacks = new PictureCallbacks(listener);
        camera.takePicture(callbacks, null, callbacks);
    }

    @Override
    public void setFlashMode(String mode) {
        // If the camera rejects the mode, the exception is replaced by a logged report naming the
        // flash modes from Prefs and the mode that was attempted.
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (Exception e) {
            ErrorLogger.logException(new Exception("flash modes available " + Prefs.getFlashModes() + " attempted " + mode));
        }
    }

    /**
     * Supported flash modes
     *
     * @return list of supported flash modes, or null if flash is not supported
     */
    @Override
    public ArrayList<String> getSupportedFlashModes() {
        ArrayList<String> flashModes = null;
        if (camera == null) {
            flashModes = null;
        } else {
            Camera.Parameters prams = camera.getParameters();
            flashModes = (ArrayList<String>) prams.getSupportedFlashModes();
            // A camera whose only mode is off is treated as having no flash, so callers get null
            // both when no modes are reported and when only off is.
            if (flashModes != null && flashModes.size() == 1 &&
                    flashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
                flashModes = null;
            }
        }
        return flashModes;
    }

    @Override
    public String getFlashMode() {
        return camera.getParameters().getFlashMode();
    }

    @Override
    public void autoFocus(final FocusListener listener) {
        try {
            // Forwards only the success flag. If autoFocus throws, the exception is swallowed and
            // the listener is never called.
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    listener.onAutoFocus(success);
                }
            });
        } catch (Exception ignored) {
        }
    }

    private ArrayList<String> getSupportedFocusModes() {
        return (ArrayList<String>) camera.getParameters().getSupportedFocusModes();
    }

    private void applyFocusMode() {
        Camera.Parameters prams = camera.getParameters();

        // Continuous-picture focus is preferred over auto. If neither is supported, the focus mode
        // stays unchanged, but the parameters are still written back.
        if (getSupportedFocusModes().contains
                (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            prams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (getSupportedFocusModes().contains
                (Camera.Parameters.FOCUS_MODE_AUTO)) {
            prams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(prams);
    }

    @Override
    public int zoomIn() {

        // Returns 0 with no camera and 1 on any exception, so 1 may signal an error rather than a
        // real zoom step.
        if (camera == null) {
            return 0;
        } else {
            // increase the zoom
            try {

                Camera.Parameters prams = camera.getParameters();
                if (prams.isZoomSupported()) {
                    int maxZoom = prams.getMaxZoom();
                    // Stops at the maximum: with max 30 and zoom 30, nothing is written and 30 is
                    // returned.
                    if (prams.getZoom() != maxZoom) {
                        prams.setZoom(prams.getZoom() + 1);
                        camera.setParameters(prams);
                    }
                }

                // Re-reads the parameters so the returned value is the zoom the camera actually
                // holds.
                prams = camera.getParameters();
                return prams.getZoom();
            } catch (Exception e) {

                return 1;
            }
        }
    }

    @Override
    public int zoomOut() {
        if (camera == null) {
            return 0;
        } else {
            // decrease the zoom
            try {

                Camera.Parameters prams = camera.getParameters();
                if (prams.isZoomSupported()) {
                    int zoom = prams.getZoom();
                    // Zoom never goes below 0; at 0 the call only returns 0.
                    if (zoom > 0) {
                        prams.setZoom(prams.getZoom() - 1);
                        camera.setParameters(prams);
                    }
                }

                prams = camera.getParameters();
                return prams.getZoom();
            } catch (Exception e) {

                return 1;
            }
        }
    }

    @Override
    public int getMaxZoom() {
        return camera.getParameters().getMaxZoom();
    }

    @Override
    public Point getPreviewSize() {
        return previewSize;
    }

    @Override
    public boolean isFrontFacing() {
        // Queries the platform on every call instead of caching the result.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public int getSensorOrientation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        return cameraInfo.orientation;
    }

    @Override
    public CameraInfo getCameraInfo() {
        CameraInfo cameraInfo = null;
        if (camera == null) {
            cameraInfo = null;
        } else {
            Camera.Parameters prams = camera.getParameters();
            // Exposure compensation, an integer step index, and focal length, a float, are both
            // stored as strings in CameraInfo.
            String compensationS = String.valueOf(prams
                    .getExposureCompensation());
            String focalLengthS = String.valueOf((prams
                    .getFocalLength()));

            cameraInfo = new CameraInfo(compensationS, focalLengthS,
                    prams.getWhiteBalance(), prams.getFlashMode());
        }
        return cameraInfo;
    }

    @Override
    public boolean isFaceDetectionEnabled() {
        return faceDetectionEnabled;
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    /**
     * Translates internal face into overlay face using matrices
     *
     * @param internal     - face from the recent preview frame
     * @param overlayMatrix - conversion factor
     * @param previewMatrix - conversion factor
     * @return - face to draw on preview
     */
    private DetectedFace[] convertFaces(Camera.Face[] internal, Matrix overlayMatrix, Matrix previewMatrix) {

        // Produces one DetectedFace per camera face, in the same order; an empty input yields an
        // empty array.
        DetectedFace[] external = new DetectedFace[internal.length];
        for (int i = 0; i < internal.length; i++) {
            // DetectedFace takes the preview matrix before the overlay matrix, the reverse of this
            // method's parameter order.
            external[i] = new DetectedFace(internal[i], previewMatrix, overlayMatrix);
        }
        return external;
    }

    private class FaceDetectionAdapter implements Camera.FaceDetectionListener {
        private DetectedFace.FaceListener faceListener;

        FaceDetectionAdapter(DetectedFace.FaceListener faceListener) {
            this.faceListener = faceListener;
        }

        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            // getMatrices()[0] is passed as overlayMatrix and [1] as previewMatrix.
            DetectedFace[] detectedFaces = convertFaces(faces, faceListener.getMatrices()[0], faceListener.getMatrices()[1]);
            faceListener.onFacesDetected(detectedFaces);
        }
    }

    private class PreviewCallbackAdapter implements Camera.PreviewCallback {
        private PreviewFrameCallback frameListener;

        PreviewCallbackAdapter(PreviewFrameCallback frameListener) {
            this.frameListener = frameListener;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Passes only the frame bytes on; the Camera argument is dropped.
            frameListener.onPreviewFrame(data);
        }
    }

    private class PictureCallbacks implements Camera.PictureCallback, Camera.ShutterCallback {
        private PictureListener listener;

        PictureCallbacks(PictureListener listener) {
            this.listener = listener;
        }

        @Override
        public void onShutter() {
            // The shutter event is reported as onShutter; the JPEG data arrives later through
            // onPictureTaken.
            listener.onShutter();
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Because takePicture registers this object as the JPEG callback, data holds the JPEG
            // bytes.
            listener.onPictureTaken(data);
        }
    }
}
