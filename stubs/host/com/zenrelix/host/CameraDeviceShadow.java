// Host stand-in (Robolectric shadow): the camera device. Robolectric's ShadowCamera lists no
// camera, delivers no preview frame and hands takePicture an empty JPEG. This one has a back
// camera (id 0) and a front camera (id 1) from the start, sends NV21 preview frames of the preview
// size while previewing, takes JPEGs of the picture size, both made from one scene picture (the
// file named by the system property camera.scene, else a plain picture made here), and answers
// autoFocus with success.
package com.zenrelix.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class CameraDeviceShadow extends ShadowCamera {
    /** Time between two preview frames: 30 frames a second. */
    public static final long FRAME_INTERVAL_MS = 33;

    @RealObject
    private Camera realCamera;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera.PreviewCallback frameCallback;
    private final Runnable frameSender = new Runnable() {
        @Override
        public void run() {
            if (isPreviewing() && !isReleased() && frameCallback != null) {
                Camera.Size size = getParameters().getPreviewSize();
                frameCallback.onPreviewFrame(nv21(scene(size.width, size.height)), realCamera);
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    @Implementation
    protected static int getNumberOfCameras() {
        addCameras();
        return ShadowCamera.getNumberOfCameras();
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        addCameras();
        ShadowCamera.getCameraInfo(cameraId, cameraInfo);
    }

    private static void addCameras() {
        if (ShadowCamera.getNumberOfCameras() == 0) {
            addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
            addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        }
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /** Robolectric's parameters, plus the focal length and white balance every device reports. */
    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("focal-length") == null) {
            parameters.set("focal-length", "4.2");
            parameters.set("whitebalance", Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        super.setPreviewCallback(callback);
        frameCallback = callback;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        handler.removeCallbacks(frameSender);
        handler.postDelayed(frameSender, FRAME_INTERVAL_MS);
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        handler.removeCallbacks(frameSender);
    }

    @Implementation
    @Override
    protected void release() {
        stopPreview();
        super.release();
    }

    @Implementation
    @Override
    protected void autoFocus(final Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAutoFocus(true, realCamera);
            }
        });
    }

    /** As on a device: the preview stops, the shutter fires, then the JPEG arrives. */
    @Implementation
    @Override
    protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               final Camera.PictureCallback jpeg) {
        stopPreview();
        Camera.Size size = getParameters().getPictureSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scene(size.width, size.height).compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] data = out.toByteArray();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shutter != null) {
                    shutter.onShutter();
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(data, realCamera);
                }
            }
        });
    }

    /** The scene at the given size; the plain one has four coloured quarters. */
    private static Bitmap scene(int width, int height) {
        String path = System.getProperty("camera.scene");
        Bitmap file = path == null || path.isEmpty() ? null : BitmapFactory.decodeFile(path);
        if (file != null) {
            return Bitmap.createScaledBitmap(file, width, height, true);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            int left = i % 2 * width / 2;
            int top = i / 2 * height / 2;
            canvas.drawRect(left, top, left + width / 2, top + height / 2, paint);
        }
        return bitmap;
    }

    /** NV21: the luma plane, then one V,U pair per 2x2 block (BT.601). */
    private static byte[] nv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] out = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                out[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    out[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }
}
