/*
 * Base camera screen that connects the preview view, the camera controller, the live filter
 * renderer and the capture pipeline. onCreate waits for the first layout of the CameraView, and
 * onResume creates a renderer and opens the camera once layout and camera permission are in place.
 * onReady applies the flash and waits for the surface, and then onPreviewReady computes the
 * preview geometry, sets up the renderer and starts the preview. A capture runs scheduleFocus,
 * autoFocus, onFocusResult, takePicture, onShutter and onPictureTaken, then filtering, rotation
 * and saving, and ends in onFileCaptured. There it opens the studio for a single shot, or a
 * collage once captureCount pictures have been saved. The capturing flag and requestToken keep
 * focus requests and captures from overlapping.
 */
package com.zenrelix.camera.editor;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.permissions.runtime.PermissionCallback;
import app.permissions.runtime.PermissionHelper;

import com.zenrelix.Logger;
import com.zenrelix.camera.camera2.api.CameraApi;
import com.zenrelix.camera.camera2.api.CameraFactory;
import com.zenrelix.camera.camera2.api.FocusListener;
import com.zenrelix.camera.camera2.api.PictureListener;
import com.zenrelix.camera.camera2.api.ReadyListener;
import com.zenrelix.camera.camera2.support.PointTransform;
import com.zenrelix.camera.camera2.support.PreviewGeometry;
import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.FilterCategory;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.filters.FilterState;
import com.zenrelix.camera.filters.RenderScriptLoad;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.camera.imaging.BitmapUtils;
import com.zenrelix.camera.imaging.FrameRateMonitor;
import com.zenrelix.camera.imaging.OrientationMonitor;
import com.zenrelix.camera.imaging.Prefs;
import com.zenrelix.camera.storage.RotateFlipTask;
import com.zenrelix.camera.storage.SaveImageTask;
import com.zenrelix.camera.render.LiveRenderer;
import com.zenrelix.camera.render.PhotoFilterTask;
import com.zenrelix.camera.ui.CameraView;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.activities.StudioActivity;

import java.net.URI;
import java.util.ArrayList;

public abstract class AbstractCameraActivity extends CameraBaseActivity implements View.OnTouchListener,
        FocusListener, PictureListener, ReadyListener, LiveRenderer.RenderListener,
        FrameRateMonitor.FrameListener,
        FilterManager.FilterListener, CameraView.SurfaceStateListener {
    /**
     * Static, so every instance shares them; openFrontCamera and openBackCamera pass them to the
     * controller, and the stored default camera is compared with frontCameraId.
     */
    public static int backCameraId;
    public static int frontCameraId;
    protected CameraApi cameraController;
    /**
     * Written in onShutter and read in onPictureTaken, which restarts the preview only when it is
     * true.
     */
    private volatile boolean restartAfterCapture;
    private ArrayList<URI> capturedUris = new ArrayList<>();
    /**
     * True from the takePicture call until onReady, a restart in onPictureTaken or a failed
     * takePicture. While it is true, scheduleFocus does nothing and onFocusResult takes no second
     * picture.
     */
    private volatile boolean capturing = false;
    private LiveRenderer previewRenderer;
    /**
     * Read from Prefs when the object is built; when true, single shots never open the studio and
     * onShutter always asks for a preview restart.
     */
    private boolean directEdit = Prefs.isContinuousShot();
    /**
     * -1 means no collage; a positive value is the number of saved pictures that triggers
     * startCollage.
     */
    private int captureCount = -1;
    /**
     * -1 marks single-shot mode, which is passed as a true flag to SaveImageTask and
     * PhotoFilterTask.
     */
    private int burstTarget = -1;
    private CameraView cameraView;
    /**
     * -1 while no focus request is pending; otherwise the timestamp of the latest request, which
     * its timeout compares against.
     */
    private volatile long requestToken = -1;
    /**
     * Becomes true once, on the CameraView's first layout; openCameraWhenReady polls it.
     */
    private volatile boolean surfaceReady;

    /**
     * Set to true in onShutter and back to false after a save or when storage permission is
     * denied.
     */
    public abstract void setBusy(boolean busy);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        PermissionHelper.init(this);

        RenderScriptLoad.preload(this);
        surfaceReady = false;
        // The layout must already hold a CameraView, because a null view throws right below.
        cameraView = (CameraView) findViewById(R.id.cameraPreview);

        if (cameraView == null) {
            throw new IllegalStateException("CameraView cant't be null, check if setContent() " +
                    "called before super.onCreate()");
        }

        cameraView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself, so FilterState.initSavedState runs once, with the
                // laid-out width and height.
                surfaceReady = true;
                cameraView.removeOnLayoutChangeListener(this);
                FilterState.initSavedState(v.getWidth(), v.getHeight());
            }
        });


        //set camera controller
        cameraController = CameraFactory.create();
    }

    // Opens the camera once the preview has been laid out, otherwise retries shortly after.
    private void openCameraWhenReady() {
        // Until layout happens, this reposts itself every 50 ms, with no limit on retries.
        if (surfaceReady) {
            PermissionHelper.request(this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void onGranted() {
                    if (PermissionHelper.isGranted(Manifest.permission.CAMERA)) {
                        // The stored default camera chooses the front camera only when it equals
                        // frontCameraId; any other value opens the back camera.
                        if (Prefs.getDefaultCamera() == frontCameraId) {
                            openFrontCamera();
                        } else {
                            openBackCamera();
                        }
                    }
                }

                // On denial nothing happens, and the camera stays closed until the next resume.
                @Override
                public void onDenied() {
                }
            });
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.log("CameraActivity", "Deffer camera init");
                    openCameraWhenReady();
                }
            }, 50);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FrameRateMonitor.getInstance().addListener(this);
        // A new renderer is made on each resume; onPause stops the previous one.
        previewRenderer = new LiveRenderer(this);
        // The camera opens only after layout and camera permission, through openCameraWhenReady.
        openCameraWhenReady();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FrameRateMonitor.getInstance().removeListener(this);
        // releaseCamera already stops the renderer, so the stop below runs on a renderer that is
        // already stopped.
        releaseCamera();
        if (previewRenderer != null) {
            previewRenderer.stop();
        }
    }

    public void reloadSettings() {
        cameraController.loadSettings();
    }


    private void saveBitmap(Bitmap filteredImage) {
        // The second argument is true only in single-shot mode.
        final SaveImageTask task = new SaveImageTask(BitmapUtils.toJpegBytes(filteredImage), burstTarget == -1, cameraController.getCameraInfo()) {
            @Override
            protected void onPostExecute(URI uri) {
                // Completion goes through onSaved, which runs the base handling, clears the busy
                // state and then reports the URI.
                onSaved(uri);
            }

            protected void onSaved(URI uri) {
                super.onPostExecute(uri);
                setBusy(false);
                onFileCaptured(uri);
            }
        };
        // The save task runs only after write permission is granted. On denial it never runs, and
        // onSaved is not called, so the busy state is cleared there.
        PermissionHelper.request(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onGranted() {
                task.execute();
            }

            @Override
            public void onDenied() {
                setBusy(false);
            }
        });
    }

    public void scheduleFocus(long delay) {
        // Requests made while a capture is in progress are dropped, not queued.
        if (!capturing) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final long now = System.currentTimeMillis();
                    // The timestamp marks this request. onFocusResult or a newer request changes
                    // it, so a stale timeout does nothing.
                    requestToken = now;
                    cameraController.autoFocus(AbstractCameraActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If onFocusResult has not reset the token within 1000 ms, or a newer
                            // request has not replaced it, the request counts as failed, and the
                            // failure path still takes the picture.
                            if (requestToken == now) {
                                onFocusResult(false);
                            }
                        }
                    }, 1000);
                }
            }, delay);
        }
    }

    public void openFrontCamera() {
        openCamera(frontCameraId, cameraView);
    }


    public void openBackCamera() {
        openCamera(backCameraId, cameraView);
    }


    /**
     * A failed open is tried once more; an exception from the second attempt propagates, and the
     * method always returns true.
     */
    private boolean openCamera(int cameraId, final CameraView view) {
        view.reset();
        try {
            cameraController.open(cameraId, this);
        } catch (Exception ignored) {
            cameraController.open(cameraId, this);
        }

        return true;
    }

    public void releaseCamera() {
        if (previewRenderer != null) {
            previewRenderer.stop();
        }
        cameraController.release();

        Log.d("CameraActivity", "releaseCamera: ");
    }

    @Override
    public void onReady() {
        // Clears the capture flag, so focus requests and captures work again after the camera
        // opens.
        capturing = false;
        String flashMode = Prefs.getFlashMode(getCameraId());
        // Uses the flash mode stored for this facing. If none is stored, the controller's current
        // getFlashMode value is stored and applied.
        if (flashMode != null &&
                !flashMode.isEmpty()) {
            setFlashMode(Prefs.getFlashMode(getCameraId()));
        } else {
            Prefs.setFlashMode(getFlashMode(), getCameraId());
            setFlashMode(getFlashMode());
        }

        // The surface listener is registered only now, so onPreviewReady cannot run before the
        // camera is ready.
        cameraView.setSurfaceStateListener(this);
    }

    public void onFocusResult(boolean focused) {
        // Resetting the token cancels the pending 1000 ms timeout from scheduleFocus.
        requestToken = -1;
        if (focused) {
            if (cameraView != null) {
                cameraView.showFocusState(CameraView.FocusState.SUCCESS, null);
            }
        } else {

            if (cameraView != null) {
                cameraView.showFocusState(CameraView.FocusState.FAILURE, null);
            }
        }

        // A picture is taken whether focus succeeded or not; the flag is set first, so a second
        // focus result does not start a second capture.
        if (!capturing) {
            try {
                capturing = true;
                cameraController.takePicture(this);
            } catch (RuntimeException e) {
                // Clearing the flag after a failed takePicture lets a later focus request try
                // again.
                capturing = false;
                e.printStackTrace();
            }
        }
    }

    public void zoomIn() {
        // Shows the value returned by the controller against its maximum zoom.
        cameraView.showZoom(cameraController.zoomIn(), cameraController.getMaxZoom());
    }

    public void zoomOut() {
        cameraView.showZoom(cameraController.zoomOut(), cameraController.getMaxZoom());
    }

    public void onPreviewTouch(View view, MotionEvent event) {
        previewRenderer.onTouch(view, event);
    }

    public void onFilterChanged(BaseFilter2 filter) {
        previewRenderer.setFilter(filter);
    }

    public void onEffectChanged(BaseFilter baseFilter) {
        if (previewRenderer != null) {
            previewRenderer.setOutputFilter(baseFilter);
        }
    }

    public String getFilterName() {
        return previewRenderer.getFilterName();
    }

    public void onFileCaptured(URI uri) {
        // For example, with captureCount 4 the fourth saved URI starts the collage with all four;
        // later URIs make the size greater than 4 and start nothing.
        if (captureCount > -1) {
            capturedUris.add(uri);
            if (capturedUris.size() == captureCount) {
                StudioActivity.startCollage(this, capturedUris, burstTarget, FilterManager.getInstance().copyState().getSecondaryValue(), cameraController.getCameraInfo());
            }
        } else if (!directEdit) {
            StudioActivity.start(this, uri);
        }
    }


    public ArrayList<String> getSupportedFlashModes() {
        return this.cameraController.getSupportedFlashModes();
    }

    public String getFlashMode() {
        return this.cameraController.getFlashMode();
    }

    public void setFlashMode(String flashMode) {
        // The flash mode is applied only when the controller reports a non-null list of supported
        // modes.
        if (this.getSupportedFlashModes() != null) {
            this.cameraController.setFlashMode(flashMode);
        }
    }

    public void setDirectEdit(boolean directEdit) {
        this.directEdit = directEdit;
    }

    public void setCaptureCount(int count) {
        captureCount = count;
    }

    public void setBurstTarget(int burstTarget) {
        this.burstTarget = burstTarget;
        // A new burst target also drops any URIs already collected, so the next collage starts
        // empty.
        this.capturedUris.clear();
    }

    public int getCapturedCount() {
        return capturedUris == null ? 0 : capturedUris.size();
    }

    public int getBurstTarget() {
        return burstTarget;
    }

    public int getCameraId() {
        return cameraController.getCameraId();
    }

    public int getPreviewRotation() {
        int rotation = 0;
        if (cameraView != null) {
            if (cameraView.getRenderedPreviewSurface() != null) {
                // The surface rotation is a float and is truncated to int.
                rotation = (int) cameraView.getRenderedPreviewSurface().getRotation();
            }
        }
        return rotation;
    }

    public LiveRenderer getFilterRenderer() {
        return previewRenderer;
    }

    public CameraView getCameraView() {
        return cameraView;
    }

    public boolean isFaceDetectionEnabled() {
        return cameraController.isFaceDetectionEnabled();
    }

    @Override
    public void onFrameReady() {
        // Each new frame resets the filter region to the view centre, for example 540, 960 in a
        // 1080 by 1920 view, with normalised coordinates 0.5, 0.5.
        FilterManager.getInstance().setRegion(new TouchPoint(0.5f, 0.5f, cameraView.getWidth() / 2.0f, cameraView.getHeight() / 2.0f));
    }

    public void setupPreview(int width, int height, PointTransform previewTransform, int previewFormat) {
        // init must come before setOutputSurface and start, which use the initialised
        // renderer.
        previewRenderer.init(width, height, previewTransform, previewFormat);
        // preview accepts touches
        cameraView.getRenderedPreviewSurface().setOnTouchListener(this);
        // The sensor orientation lets the renderer orient its output on the preview surface.
        previewRenderer.setOutputSurface(cameraView.getRenderedPreviewSurface(), cameraController.getSensorOrientation());
        // The render thread runs at the highest Java thread priority.
        previewRenderer.start(Thread.MAX_PRIORITY);
    }

    /**
     * Slider callbacks map onto renderer setters with different names: contrast to intensity,
     * opacity to mode and saturation to value.
     */
    @Override
    public void onContrastChanged(int value) {
        previewRenderer.setFilterIntensity(value);
    }

    @Override
    public void onOpacityChanged(int opacity) {
        previewRenderer.setFilterMode(opacity);
    }

    @Override
    public void onSaturationChanged(int saturation) {
        previewRenderer.setFilterValue(saturation);
    }

    @Override
    public void onRegionChanged(TouchPoint touchPoint) {
        previewRenderer.setTouchPoint(touchPoint);
    }

    @Override
    public void onPrimaryEffectChanged(FilterCategory filterCategory, int index, int filterId) {
        // The primary category supplies the main filter, and the secondary category supplies the
        // output effect.
        onFilterChanged(filterCategory.getFilter(filterId));
    }

    @Override
    public void onSecondaryEffectChanged(FilterCategory filterCategory, int index, int filterId) {
        onEffectChanged(filterCategory.getEffect(filterId));
    }

    @Override
    public void onPictureTaken(byte[] imageBuffer) {
        // The value set in onShutter decides whether the preview restarts after this picture.
        if (restartAfterCapture) {
            capturing = false;
            cameraController.restartPreview();
        }

        // Computed before the asynchronous steps and captured as final for the rotate task.
        final int rotation = PreviewGeometry.computeDisplayRotation(cameraController.isFrontFacing(),
                cameraController.getSensorOrientation(), getWindowManager().getDefaultDisplay());
        PhotoFilterTask task = new PhotoFilterTask();
        task.process(imageBuffer, new PhotoFilterTask.ResultListener() {
            @Override
            public void onResult(Bitmap bitmapImage) {
                // Rotation uses the display rotation from capture time, the device rotation from
                // when filtering finished, and the facing, which decides the flip.
                RotateFlipTask task = new RotateFlipTask(rotation, OrientationMonitor.getInstance().getCurrentRotation(), cameraController.isFrontFacing(), bitmapImage) {
                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        // Completion goes through onRotated, which runs the base handling and then
                        // saves the bitmap.
                        onRotated(bitmap);
                    }

                    protected void onRotated(Bitmap bitmap) {
                        super.onPostExecute(bitmap);
                        saveBitmap(bitmap);
                    }
                };
                task.execute();
            }
        }, (burstTarget == -1));
    }

    @Override
    public void onShutter() {
        // The && binds tighter than ||. directEdit alone forces a restart. With captureCount 3 and
        // one picture saved, 1 < 2 restarts; with two saved, 2 < 2 does not, so the last shot of a
        // collage leaves the preview stopped. With captureCount -1 it is false. Only saved
        // pictures are counted, not ones still being processed.
        restartAfterCapture = directEdit || captureCount != -1 &&
                (capturedUris.size() < captureCount - 1);
        setBusy(true);
    }

    @Override
    public void onPreviewReady(CameraView cameraView) {
        Log.d("CameraActivity", "onSurfacesTexturesCreated: ");

        // The preview size comes from the opened camera and sets both the view scale and the
        // renderer buffers.
        Point previewSize = cameraController.getPreviewSize();
        PointF vpScale = PreviewGeometry.computePreviewScale(cameraView, previewSize.x, previewSize.y);

        int rotation = PreviewGeometry.computeDisplayRotation(cameraController.isFrontFacing(),
                cameraController.getSensorOrientation(), getWindowManager().getDefaultDisplay());
        // The transform combines facing, display rotation and view scale; it is shared by the view
        // for touches and by the renderer.
        PointTransform previewTransform = PreviewGeometry.mapTouchPoint(cameraController.isFrontFacing(), rotation,
                cameraView.getRenderedPreviewSurface(), vpScale);
        cameraView.setPreviewParameters(previewTransform);
        setupPreview(previewSize.x, previewSize.y, previewTransform, cameraController.getPreviewFormat());
        // The renderer is passed twice, with the dummy texture's SurfaceTexture and the transform
        // angle as an int.
        cameraController.startPreview(
                previewRenderer,
                previewRenderer,
                cameraView.getDummyPreviewTexture().getSurfaceTexture(),
                (int) previewTransform.getAngle());
    }

    @Override
    public void onPreviewDestroyed() {
        // Losing the surface releases the camera and stops the renderer.
        releaseCamera();
    }

    @Override
    public void onAutoFocus(boolean focused) {
        Logger.log("CameraActivity", "onFocusFinished: " + focused);
        onFocusResult(focused);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result lets PermissionHelper call the onGranted or onDenied callbacks
        // given to its requests.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
