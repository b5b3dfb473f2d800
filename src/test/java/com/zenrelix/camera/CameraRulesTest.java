/*
 * Checks the rules several camera helpers keep, under Robolectric with native graphics: which
 * preview size a screen takes, how display rotation and touch points follow the camera's facing,
 * which part of each picture a column collage uses, which EXIF values a saved photo gets, that a
 * running preview renderer gets no second thread, and how the frame-rate monitor reports very
 * short frames.
 */
package com.zenrelix.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;

import com.zenrelix.camera.camera2.support.CameraInfo;
import com.zenrelix.camera.camera2.support.PointTransform;
import com.zenrelix.camera.camera2.support.PreviewGeometry;
import com.zenrelix.camera.collage.CollageHelper;
import com.zenrelix.camera.imaging.FrameRateMonitor;
import com.zenrelix.camera.render.PreviewRenderer;
import com.zenrelix.camera.storage.ExifHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import static com.zenrelix.camera.CameraCoreTest.assertColour;
import static com.zenrelix.camera.CameraCoreTest.bandPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the camera core's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraRulesTest {

    @Test
    public void previewSizeIsTheSmallestWithinTheScreensBand() {
        // A 320 px wide screen takes a short side of 480 to 528.
        assertEquals(2, PreviewGeometry.pickPreviewSize(new ArrayList<>(Arrays.asList(
                new Point(1920, 1080), new Point(704, 528), new Point(640, 480), new Point(320, 240)))));
        // Neither 1080 nor 240 lies in the band, so no size is chosen and -1 comes back.
        assertEquals(-1, PreviewGeometry.pickPreviewSize(new ArrayList<>(Arrays.asList(
                new Point(1920, 1080), new Point(320, 240)))));
    }

    @Test
    public void displayRotationAndTouchesFollowTheCamerasFacing() {
        Display display = ShadowDisplay.getDefaultDisplay();
        shadowOf(display).setRotation(Surface.ROTATION_90);
        // With the display turned 90 degrees and a sensor angle of 270, the front camera must give
        // 0 and the back one 180, so the facing alone changes the result.
        assertEquals(0, PreviewGeometry.computeDisplayRotation(true, 270, display));
        assertEquals(180, PreviewGeometry.computeDisplayRotation(false, 270, display));

        TextureView view = new TextureView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1080, 1920);
        // Both touches come back with x and y swapped; the front call, at 90 degrees, also negates
        // the new x and reports a sign of -1.
        PointTransform front = PreviewGeometry.mapTouchPoint(true, 90, view, new PointF(90, 160));
        assertEquals(-160f, front.getX(), 0.01f);
        assertEquals(90f, front.getY(), 0.01f);
        assertEquals(-1f, front.getSignX(), 0f);
        PointTransform back = PreviewGeometry.mapTouchPoint(false, 0, view, new PointF(90, 160));
        assertEquals(160f, back.getX(), 0.01f);
        assertEquals(90f, back.getY(), 0.01f);
    }

    @Test
    public void columnCollagesCutTheirStripsFromThePicturesCentre() throws Exception {
        // Any AsyncTask work the collage starts then runs on the calling thread before the call
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ArrayList<URI> pictures = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            pictures.add(bandPicture("column" + i));
        }
        // Each strip of a 400 px wide collage comes from the green middle of its picture.
        for (int code : new int[] {22, 32, 42}) {
            Bitmap collage = new CollageHelper(null).createCollage(pictures, code, -1).getBitmap();
            assertEquals(400, collage.getWidth());
            assertColour(Color.GREEN, collage.getPixel(1, 200));
            assertColour(Color.GREEN, collage.getPixel(398, 200));
        }
    }

    @Test
    public void exifStampsA24HourTimeAndTheCameraValues() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exif.jpeg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A zone where it is now 15 o'clock: a 12-hour clock would write 03.
        TimeZone zone = TimeZone.getDefault();
        // Worked example: at 09 UTC the shift is (15 - 9 + 24) % 24 = 6, giving UTC+6; at 20 UTC
        // it is 19, which becomes -5, so the offset stays between -11 and +12.
        int shift = (15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(shift > 12 ? shift - 24 : shift)));
        try {
            ExifHelper.writeMetadata(file, new CameraInfo("0.02", "42/10", "0", "1"));
        } finally {
            // The default zone is restored even if writing fails, so later tests see the usual
            // clock.
            TimeZone.setDefault(zone);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // EXIF date-times read as yyyy:MM:dd HH:mm:ss, so characters 11 and 12 are the hour.
        String hour = exif.getAttribute(ExifInterface.TAG_DATETIME).substring(11, 13);
        // 16 is also accepted because the hour may roll over between choosing the zone and writing
        // the stamp.
        assertTrue(hour, hour.equals("15") || hour.equals("16"));
        assertEquals(0.02, exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0), 1e-6);
        // The rational string 42/10 must be stored as 4.2.
        assertEquals(4.2, exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0), 1e-6);
        assertEquals(0, exif.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, -1));
        assertEquals(1, exif.getAttributeInt(ExifInterface.TAG_FLASH, -1));
    }

    @Test
    public void aRunningRendererIsNotGivenASecondThreadAndStopEndsIt() throws Exception {
        // Counting first lets render threads left over from other tests be ignored.
        int before = renderThreads();
        PreviewRenderer renderer = new PreviewRenderer();
        renderer.start(5);
        // The second start comes while the thread from start(5) is still running.
        renderer.startDefault();
        assertEquals(before + 1, renderThreads());
        renderer.stop();
        // The thread ends on its own after stop, so the count is polled for up to five seconds.
        for (long end = System.currentTimeMillis() + 5000; renderThreads() > before && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(before, renderThreads());
    }

    @Test
    public void frameRateReportsFramesShorterThanAMillisecond() {
        final int[] fps = {-1};
        FrameRateMonitor monitor = FrameRateMonitor.getInstance();
        FrameRateMonitor.FrameListener listener = (resolution, rate, window) -> fps[0] = rate;
        monitor.addListener(listener);
        // Frames stamped back to back with currentTime come less than a millisecond apart, and the
        // rate reported for them must be 1000.
        for (int i = 0; i < 70; i++) {
            monitor.onFrame(monitor.currentTime());
        }
        monitor.removeListener(listener);
        assertEquals(1000, fps[0]);
    }

    /**
     * Counts live threads with the renderer's thread name across the whole process, not just those
     * this test started.
     */
    private static int renderThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread.isAlive() && thread.getName().equals("preview_render_thread") ? 1 : 0;
        }
        return count;
    }
}
