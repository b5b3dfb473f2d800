/*
 * Drives one camera through the camera2 API behind the CameraApi interface. open gets the
 * CameraManager and opens the device, and all callbacks are posted to a main-looper handler.
 * DeviceStateCallback.onOpened stores the device, reads its characteristics, picks the frame
 * format and preview size, then calls the ReadyListener. startPreview needs that state, so it can
 * only run after onReady. It builds an ImageReader and a capture session with a repeating preview
 * request, and imageListener converts each frame to bytes for the PreviewFrameCallback. release
 * closes the session, device and reader, and the static initializer records back and front camera
 * ids when the class loads.
 */
package com.zenrelix.camera.camera2;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenrelix.App;
import com.zenrelix.camera.camera2.api.CameraApi;
import com.zenrelix.camera.camera2.api.DetectedFace;
import com.zenrelix.camera.camera2.api.FocusListener;
import com.zenrelix.camera.camera2.api.PictureListener;
import com.zenrelix.camera.camera2.api.PreviewFrameCallback;
import com.zenrelix.camera.camera2.api.ReadyListener;
import com.zenrelix.camera.camera2.api.SizeList;
import com.zenrelix.camera.camera2.support.CameraInfo;
import com.zenrelix.camera.camera2.support.ImageConverter;
import com.zenrelix.camera.camera2.support.PreviewGeometry;
import com.zenrelix.camera.imaging.Prefs;
import com.zenrelix.camera.editor.AbstractCameraActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class Camera2Controller implements CameraApi {
    /**
     * Width and height chosen by PreviewGeometry in onOpened; null until the device has opened.
     */
    private Point previewSize;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder requestBuilder;
    private String cameraId;
    private CameraCharacteristics characteristics;
    private CameraManager cameraManager;
    private ReadyListener readyListener;
    private Handler callbackHandler;
    /**
     * Set in onOpened to YV12 or YUV_420_888; -1 until then.
     */
    private int imageFormat = -1;
    private PreviewFrameCallback frameCallback;
    private ImageReader imageReader;
    /**
     * The last request built in onConfigured, sent as the session's repeating request.
     */
    private CaptureRequest request;
    /**
     * Passed with every repeating request in onConfigured; it runs on callbackHandler.
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(final CameraCaptureSession session, final CaptureRequest request, final CaptureResult partialResult) {

        }

        @Override
        public void onCaptureCompleted(final CameraCaptureSession session, final CaptureRequest request, final TotalCaptureResult result) {
        }
    };

    public Camera2Controller() {
    }

    static {
        // Runs once when the class is loaded, so the camera ids are set before any instance
        // exists.
        initCameraIds();
    }

    @Override
    public int getCameraCount() {
        try {
            // Fetched here, as in initCameraIds: cameraManager is null before open and after release.
            CameraManager manager = (CameraManager) App.getAppContext().getSystemService(Context.CAMERA_SERVICE);
            return manager.getCameraIdList().length;
        } catch (CameraAccessException e) {
        }
        // Reached only when the id list can't be read.
        return 0;
    }

    @Override
    public void open(int cameraId, ReadyListener readyListener) {
        // camera2 addresses cameras by string id; getCameraId parses this string back to an int.
        this.cameraId = String.valueOf(cameraId);
        Log.d("CameraTwo", "open: " + cameraId);
        // Closes any session, device and reader from an earlier open. It also nulls cameraManager,
        // which is why the manager is fetched again below.
        release();

        cameraManager = (CameraManager) App.getAppContext().getSystemService(Context.CAMERA_SERVICE);
        // Device, session, capture and image callbacks are all posted to the main thread through
        // this handler.
        callbackHandler = new Handler(Looper.getMainLooper());

        DeviceStateCallback stateCallback = new DeviceStateCallback();

        // Stored before openCamera so that onOpened, which runs later on the handler, finds it.
        this.readyListener = readyListener;
        try {
            cameraManager.openCamera(this.cameraId, stateCallback, callbackHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPreviewFormat() {
        // YV12 is reported as is; any other value, including YUV_420_888 and -1 before open, is
        // reported as NV21.
        return imageFormat == ImageFormat.YV12 ? imageFormat : ImageFormat.NV21;
    }

    @Override
    public void takePicture(PictureListener pictureListener) {

    }

    @Override
    public void setFlashMode(String mode) {

    }

    @Override
    public ArrayList<String> getSupportedFlashModes() {
        return null;
    }

    @Override
    public String getFlashMode() {
        return null;
    }

    @Override
    public void autoFocus(FocusListener focusListener) {

    }

    @Override
    public int zoomIn() {
        return 0;
    }

    @Override
    public int zoomOut() {
        return 0;
    }

    /**
     * Walks every camera id. A back lens sets backCameraId, and any other reported facing (front
     * or external) sets frontCameraId. When several cameras match, the last one in the list wins,
     * and ids with no facing value are skipped.
     */
    private static void initCameraIds() {
        CameraManager manager = (CameraManager) App.getAppContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    AbstractCameraActivity.backCameraId = Integer.valueOf(id);
                } else if (facing != null) {
                    AbstractCameraActivity.frontCameraId = Integer.valueOf(id);
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadSettings() {
        // Without a saved size for this camera, compute and store the sizes first, then retry
        if (Prefs.getImageSize(Prefs.getImageQuality(), Integer.valueOf(this.cameraId)) == null) {
            // Needs onOpened to have run, because it reads characteristics and the sizes for
            // imageFormat.
            PreviewGeometry.commitSizes(isFrontFacing(), new SizeList(characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(imageFormat)));
            // The retry takes the else branch once commitSizes has stored a size for the current
            // quality and camera.
            loadSettings();
        } else {
            Prefs.getImageSize(Prefs.getImageQuality(), Integer.valueOf(this.cameraId));
        }
    }

    @Override
    public void startPreview(PreviewFrameCallback frameCallback, DetectedFace.FaceListener faceListener, SurfaceTexture texture, int rotation) {
        // Stored first so imageListener can hand frames to it as soon as the reader delivers them.
        this.frameCallback = frameCallback;
        try {
            // A restarted preview closes the previous session and reader first, as release does.
            if (imageReader != null) {
                if (captureSession != null) {
                    captureSession.close();
                }
                imageReader.close();
            }
            // Needs previewSize and imageFormat from onOpened. Two buffers let acquireLatestImage
            // drop an older frame while a newer one waits.
            imageReader = ImageReader.newInstance(previewSize.x, previewSize.y, imageFormat, 2);
            imageReader.setOnImageAvailableListener(imageListener, callbackHandler);

            // The preview template gives the device's default settings for a preview stream, with
            // continuous-picture autofocus added on top.
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            requestBuilder.addTarget(imageReader.getSurface());
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

            // The reader surface is the session's only output and also the builder's only target;
            // a request may only target surfaces the session was built with.
            cameraDevice.createCaptureSession(Arrays.asList(imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                CameraCaptureSession activeSession;

                @Override
                public void onConfigured(final CameraCaptureSession session) {
                    // The device may have been closed by release, onDisconnected or onError before
                    // the session was ready; then no request is started.
                    if (cameraDevice == null) {
                        return;
                    }
                    activeSession = session;
                    // Kept so that release and a restarted preview close it.
                    captureSession = session;
                    try {
                        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        request = requestBuilder.build();
                        activeSession.setRepeatingRequest(request, captureCallback, callbackHandler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(final CameraCaptureSession session) {
                    // No request is started here, so no preview frames arrive.
                    Log.d("CameraTwo", "onConfigureFailed: " + session);
                }
            }, callbackHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void restartPreview() {

    }

    @Override
    public void release() {
        // Each resource is closed and then nulled, so a second call does nothing. onConfigured
        // checks cameraDevice against null to see that the device is closed.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        // open fetches a fresh manager after every release.
        if (cameraManager != null) {
            cameraManager = null;
        }
    }

    @Override
    public int getMaxZoom() {
        return 0;
    }

    @Override
    public Point getPreviewSize() {
        return previewSize;
    }

    @Override
    public boolean isFrontFacing() {
        // Needs characteristics from onOpened. A missing facing value or an external lens gives
        // false.
        Integer c = characteristics.get(CameraCharacteristics.LENS_FACING);
        return c != null && c == CameraCharacteristics.LENS_FACING_FRONT;
    }

    @Override
    public int getSensorOrientation() {
        // Reads the characteristics again through cameraManager, in degrees (0, 90, 180 or 270). A
        // missing key or an access error gives 0.
        int ret = 0;
        try {
            final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            final Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            ret = sensorOrientation != null ? sensorOrientation : 0;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public CameraInfo getCameraInfo() {
        // Exposure-time range, hyperfocal distance and white level are passed as strings, "null"
        // for a key the device leaves out (limited and legacy levels); the fourth field is always
        // empty.
        return new CameraInfo(characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE) + "", characteristics.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE) + "", characteristics.get(CameraCharacteristics.SENSOR_INFO_WHITE_LEVEL) + "", "");
    }

    @Override
    public boolean isFaceDetectionEnabled() {
        return false;
    }

    @Override
    public int getCameraId() {
        // Before open, cameraId is null and parseInt throws NumberFormatException.
        return Integer.parseInt(cameraId);
    }

    private final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(final ImageReader reader) {
            // Takes the newest queued image and discards older ones; null when none is queued.
            final Image image = reader.acquireLatestImage();
            if (image != null) {
                final byte[] data;
                // Matches the format picked in onOpened: YUV_420_888 uses its own converter, and
                // YV12 takes the other branch.
                if (imageFormat == ImageFormat.YUV_420_888) {
                    data = ImageConverter.yuv420888ToBytes(image);
                } else {
                    data = ImageConverter.yv12ToBytes(image);
                }
                frameCallback.onPreviewFrame(data);
                // Returns the buffer to the reader after the callback. The reader holds only two
                // images, so a frame that is never closed would stop new frames.
                image.close();
            }
        }
    };

    /**
     * Records the opened device and sets the state that startPreview and loadSettings read.
     */
    private class DeviceStateCallback extends CameraDevice.StateCallback {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            Camera2Controller.this.cameraDevice = cameraDevice;
            try {
                characteristics = cameraManager.getCameraCharacteristics(cameraId);
                // A legacy hardware level gets YV12; limited, full and higher levels get
                // YUV_420_888.
                if (characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    imageFormat = ImageFormat.YV12;
                    Log.d("CameraTwo", "onOpened: image format set to YV12");
                } else {
                    imageFormat = ImageFormat.YUV_420_888;
                    Log.d("CameraTwo", "onOpened: image format set to YUV_420_888");
                }
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // Only the sizes offered for the chosen format are candidates for the preview.
                android.util.Size[] sizeArray = map.getOutputSizes(imageFormat);
                int[] formats = map.getOutputFormats();
                for (int format : formats) {
                    Log.d("CameraTwo", "onOpened: " + Integer.toHexString(format));
                }
                SizeList sizes = new SizeList(sizeArray);
                // PreviewGeometry chooses the index, and the Point at that index becomes the
                // reader size in startPreview.
                int previewIndex = PreviewGeometry.pickPreviewSize(sizes);
                previewSize = sizes.get(previewIndex);

                // Called only after the device, characteristics, format and previewSize are set,
                // so the listener can start the preview.
                if (readyListener != null) {
                    readyListener.onReady();
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // Nulling the field makes a pending onConfigured return early and makes release skip
            // the device.
            camera.close();
            Camera2Controller.this.cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            Camera2Controller.this.cameraDevice = null;
        }
    }
}
