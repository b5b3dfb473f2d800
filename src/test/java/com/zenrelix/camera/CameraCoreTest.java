/*
 * Drives the camera core end to end on the Robolectric host. It streams preview frames from the
 * legacy camera through LiveRenderer, captures a photo, then filters, turns and saves it with
 * EXIF, composes collages, and fills the filter stripe's thumbnails. The @Before makes AsyncTasks
 * run their work on the calling thread, but render work happens on other threads. Tests therefore
 * poll with await, which pumps the main looper until a condition holds or 20 s pass. Frame
 * delivery is checked through FrameRateMonitor's private frame counter, read by reflection;
 * bandPicture and assertColour supply input pictures and tolerant colour checks.
 */
package com.zenrelix.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.renderscript.Allocation;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrelix.camera.camera2.LegacyCamera;
import com.zenrelix.camera.camera2.api.PictureListener;
import com.zenrelix.camera.camera2.support.PointTransform;
import com.zenrelix.camera.camera2.support.PreviewGeometry;
import com.zenrelix.camera.collage.CollageHelper;
import com.zenrelix.camera.collage.ImageResult;
import com.zenrelix.camera.editor.AbstractCameraActivity;
import com.zenrelix.camera.filters.EffectCategories;
import com.zenrelix.camera.filters.FilterCategories;
import com.zenrelix.camera.filters.FilterCategory;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.imaging.BitmapUtils;
import com.zenrelix.camera.imaging.FrameRateMonitor;
import com.zenrelix.camera.imaging.Prefs;
import com.zenrelix.camera.imaging.RenderScriptHolder;
import com.zenrelix.camera.render.LiveRenderer;
import com.zenrelix.camera.render.PhotoFilterTask;
import com.zenrelix.camera.render.PreviewRenderer;
import com.zenrelix.camera.storage.RotateFlipTask;
import com.zenrelix.camera.storage.SaveImageTask;
import com.zenrelix.camera.ui.StripeCell;
import com.zenrelix.camera.ui.StripeLayout;
import com.zenrelix.selfie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera core's jobs on the host's camera device and RenderScript stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCoreTest {
    /**
     * The Robolectric application; the views and test files below are built on it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInPlace() {
        // From here on, each AsyncTask's background work runs directly on the thread that calls
        // execute, so no executor thread has to be waited for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each test starts with the camera.scene property unset, whatever an earlier test set.
        System.clearProperty("camera.scene");
    }

    /** Runs the main looper (and lets the render threads work) until the condition holds. */
    static void await(Callable<Boolean> done) throws Exception {
        // Polls until done returns true or 20 seconds of wall time pass. Each round runs 33 ms of
        // main-looper time and sleeps 2 ms, so other threads get time to work.
        for (long end = System.currentTimeMillis() + 20000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(33));
            Thread.sleep(2);
        }
        // Checked once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(done.call());
    }

    @Test
    public void livePreviewFramesAreFilteredAndCounted() throws Exception {
        LegacyCamera camera = new LegacyCamera();
        final boolean[] ready = {false};
        // The callback must run before open returns, since ready is checked right after.
        camera.open(AbstractCameraActivity.backCameraId, () -> ready[0] = true);
        assertTrue(ready[0]);
        Point size = camera.getPreviewSize();
        assertEquals(new Point(640, 480), size);

        LiveRenderer renderer = new LiveRenderer(new LiveRenderer.RenderListener() {
            public void onFrameReady() {}
            public void onFacesDetected() {}
        });
        // Set up with the size and format the camera reported, so the renderer expects exactly the
        // frames the camera will deliver.
        renderer.init(size.x, size.y, new PointTransform(1, 1, 90), camera.getPreviewFormat());
        TextureView view = new TextureView(context);
        // A TextureView made in code and never attached to a window has no surface of its own, so
        // one is supplied before the renderer takes it as output.
        view.setSurfaceTexture(new SurfaceTexture(0));
        renderer.setOutputSurface(view, 90);
        renderer.setFilter(FilterCategories.createFilter(2));
        renderer.setOutputFilter(EffectCategories.createEffect(4));
        renderer.start(10);
        // A frame reaches the monitor only after conversion, filter and effect ran without error.
        // Its count is read directly: the fps report waits for more than 60 frames.
        FrameRateMonitor monitor = FrameRateMonitor.getInstance();
        // The singleton's count is taken before the preview starts, so only a frame from this test
        // can pass the wait, not one counted by an earlier test.
        long before = ReflectionHelpers.<Long>getField(monitor, "frameCount");
        camera.startPreview(renderer, renderer, new SurfaceTexture(0), 90);
        // Camera and renderer are released in finally, so a timeout in await does not leave them
        // running into the next test.
        try {
            await(() -> ReflectionHelpers.<Long>getField(monitor, "frameCount") > before);
        } finally {
            camera.release();
            renderer.stop();
        }
        // The monitor records the resolution of the frames it counted, here the camera's 640x480
        // preview.
        assertEquals("640x480", ReflectionHelpers.getField(monitor, "resolution"));
    }

    @Test
    public void framesReachThePreviewBeforeAFilterIsChosenAndTheStripeKeepsTheirShape() throws Exception {
        LiveRenderer renderer = new LiveRenderer(new LiveRenderer.RenderListener() {
            public void onFrameReady() {}
            public void onFacesDetected() {}
        });
        // A 64x48 NV21 stream; one NV21 frame holds a full-size luma plane plus a half-size chroma
        // plane, 64 × 48 × 3 / 2 = 4608 bytes.
        renderer.init(64, 48, new PointTransform(1, 1, 0), ImageFormat.NV21);
        // A texture narrower than a stripe cell (74 dp, thumbnails at 80% of it: 59 px).
        TextureView view = new TextureView(context);
        view.setSurfaceTexture(new SurfaceTexture(0));
        // Laid out 50 px wide and 80 px tall, so the output's shape is 50:80.
        view.layout(0, 0, 50, 80);
        renderer.setOutputSurface(view, 0);
        StripeLayout stripe = new StripeLayout(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.sl1_cellSize, "74dp").build());
        renderer.attachStripe(stripe);
        // The stripe's input keeps the output's shape at thumbnail width: 59 × 80 / 50 = 4720 /
        // 50, which integer division makes 94 rows.
        assertEquals(80 * 59 / 50, ReflectionHelpers.<Allocation>getField(stripe, "input").getType().getY());

        FrameRateMonitor monitor = FrameRateMonitor.getInstance();
        // Snapshot for the same reason as in the first test.
        long before = ReflectionHelpers.<Long>getField(monitor, "frameCount");
        renderer.start(10);
        try {
            // One blank frame, fed by hand since no camera runs here; no filter has been set,
            // which is the case under test.
            renderer.onPreviewFrame(new byte[64 * 48 * 3 / 2]);
            await(() -> ReflectionHelpers.<Long>getField(monitor, "frameCount") > before);
        } finally {
            renderer.stop();
        }
    }

    @Test
    public void captureIsFilteredTurnedMirroredAndSavedWithExif() throws Exception {
        final LegacyCamera camera = new LegacyCamera();
        // The front camera, so the saved photo is expected to come out mirrored.
        camera.open(AbstractCameraActivity.frontCameraId, () -> {});
        final AtomicReference<byte[]> jpeg = new AtomicReference<>();
        // takePicture is chained from the focus callback, and jpeg is filled in only if that whole
        // chain completes.
        camera.autoFocus(focused -> {
            assertTrue(focused);
            camera.takePicture(new PictureListener() {
                public void onPictureTaken(byte[] frame) { jpeg.set(frame); }
                public void onShutter() {}
            });
        });
        // Runs the posted focus and picture callbacks, after which jpeg must be set.
        shadowOf(getMainLooper()).idle();
        assertNotNull(jpeg.get());

        // The display rotation for the front camera, from the sensor's orientation and the default
        // display, is how far RotateFlipTask turns the filtered picture.
        final int rotation = PreviewGeometry.computeDisplayRotation(true, camera.getSensorOrientation(),
                ShadowDisplay.getDefaultDisplay());
        final AtomicReference<URI> saved = new AtomicReference<>();
        // PhotoFilterTask filters the JPEG; its callback starts RotateFlipTask, whose
        // onPostExecute encodes the turned bitmap and starts SaveImageTask, whose onPostExecute
        // stores the saved URI.
        new PhotoFilterTask().process(jpeg.get(), filtered -> new RotateFlipTask(rotation, 0, true, filtered) {
            @Override
            protected void onPostExecute(Bitmap turned) {
                new SaveImageTask(BitmapUtils.toJpegBytes(turned), true, camera.getCameraInfo()) {
                    @Override
                    protected void onPostExecute(URI uri) { saved.set(uri); }
                }.execute();
            }
        }.execute(), true);
        // The onPostExecute steps are posted to the main looper, so the test waits for the URI
        // while await pumps it.
        await(() -> saved.get() != null);
        camera.release();

        File file = new File(saved.get());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SelfieCam"),
                file.getParentFile());
        // The scene at the chosen picture size (red, green / blue, yellow), turned a quarter and
        // mirrored for the front camera: yellow, green / blue, red.
        Point picture = Prefs.getImageSize(Prefs.getImageQuality(), AbstractCameraActivity.frontCameraId);
        Bitmap photo = BitmapFactory.decodeFile(file.getPath());
        // The quarter turn swaps width and height against the chosen picture size.
        assertEquals(new Point(picture.y, picture.x), new Point(photo.getWidth(), photo.getHeight()));
        // (w, h) is the centre of the top-left quarter, (3w, h) of the top-right and (w, 3h) of
        // the bottom-left.
        int w = photo.getWidth() / 4, h = photo.getHeight() / 4;
        assertColour(Color.YELLOW, photo.getPixel(w, h));
        assertColour(Color.GREEN, photo.getPixel(3 * w, h));
        assertColour(Color.BLUE, photo.getPixel(w, 3 * h));
        // 2.5w and 2.5h lie inside the bottom-right quarter, which spans 2w to 4w, though off its
        // centre at 3w.
        assertColour(Color.RED, photo.getPixel(5 * w / 2, 5 * h / 2));

        ExifInterface exif = new ExifInterface(file.getPath());
        // EXIF's date form: a four-digit year, colon-separated month and day, a space, then a
        // colon-separated time.
        assertTrue(exif.getAttribute(ExifInterface.TAG_DATETIME).matches("\\d{4}:\\d\\d:\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(context.getString(R.string.app_name), exif.getAttribute(ExifInterface.TAG_MAKE));
        // Model must hold the display name of the filter that the FilterManager's current state
        // holds as primary.
        assertEquals(FilterCategories.createFilter(FilterManager.getInstance().copyState().getPrimaryValue()).getDisplayName(),
                exif.getAttribute(ExifInterface.TAG_MODEL));
        // The file must have been announced to the media scanner by a broadcast whose data is the
        // file's own file Uri.
        boolean scanned = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())
                    && Uri.fromFile(file).equals(intent.getData());
        }
        assertTrue(scanned);
    }

    @Test
    public void collageComposesEveryLayoutWithTheEffectAndSavesIt() throws Exception {
        ArrayList<URI> pictures = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // subList below takes the first amount pictures, so no layout may need more than these
            // four.
            pictures.add(bandPicture("shot" + i));
        }
        CollageHelper helper = new CollageHelper(null);
        int effect = EffectCategories.createEffect(4).getResourceId();
        for (int code : CollageHelper.layoutCodes) {
            int amount = CollageHelper.getPhotoAmount(code);
            // A copy of the sub-list is passed, so the helper gets a list of its own rather than a
            // view of pictures.
            ImageResult result = helper.createCollage(new ArrayList<>(pictures.subList(0, amount)), code, effect);
            assertNotNull("layout " + code, result.getBitmap());
            // Each layout must give both a bitmap and the URI of a file that exists on disk.
            assertTrue("layout " + code, new File(result.getUri()).exists());
        }
    }

    @Test
    public void stripeCellsShowEachFilterOnTheCurrentFrame() throws Exception {
        // Sets the holder's ready flag by hand before the stripe and its RenderScript input are
        // built.
        RenderScriptHolder.ready = true;
        StripeLayout stripe = new StripeLayout(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.sl1_cellSize, "74dp").build());
        PreviewRenderer renderer = new PreviewRenderer();
        stripe.setPreviewRenderer(renderer);
        stripe.setType(0);
        // A 40x30 frame in one colour, wrapped in an Allocation as the stripe's input.
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.MAGENTA);
        stripe.setInput(Allocation.createFromBitmap(RenderScriptHolder.getRenderScript(), frame));
        FilterCategory filters = FilterCategory.getDefaultFilterCategory();
        stripe.updateFilters(filters, null);
        // The cells show their thumbnails through View.post, which runs once they are in a window.
        Robolectric.setupActivity(Activity.class).setContentView(stripe);
        final LinearLayout cells = stripe.findViewById(R.id.llContainer);
        // One cell is expected for each index of the default filter category.
        assertEquals(filters.getIndexCount(), cells.getChildCount());

        renderer.startDefault();
        try {
            // Each round pushes a frame through the renderer with null arguments, then succeeds
            // only when every cell on screen shows a thumbnail; cells off screen need none.
            await(() -> {
                renderer.onFrame(null, null);
                for (int i = 0; i < cells.getChildCount(); i++) {
                    StripeCell cell = (StripeCell) cells.getChildAt(i);
                    if (cell.isOnScreen() && ((ImageView) cell.findViewById(R.id.civPreview)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            });
        } finally {
            renderer.stop();
        }
        ImageView first = cells.getChildAt(0).findViewById(R.id.civPreview);
        // The thumbnail keeps the frame's 40 px width.
        assertEquals(40, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
    }

    /** A 400x800 picture: green in the middle half of its width, red beside it. */
    static URI bandPicture(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 800; y++) {
                // Columns 100 to 299 are green and the rest red: the middle half of the 400 px
                // width.
                bitmap.setPixel(x, y, x >= 100 && x < 300 ? Color.GREEN : Color.RED);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI under the app cache, ready for the collage helper.
        return file.toURI();
    }

    /**
     * Each channel may differ by less than 60 of 255 and alpha is ignored, so colours shifted by
     * JPEG encoding still match; the failure message is the actual colour in hex.
     */
    static void assertColour(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 60
                && Math.abs(Color.green(expected) - Color.green(actual)) < 60
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }
}
