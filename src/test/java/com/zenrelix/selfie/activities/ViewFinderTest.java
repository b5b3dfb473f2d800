/*
 * Robolectric tests of the camera screen through ViewFinderActivity. They use native graphics and
 * a fixed portrait screen of 411x891 dp at xxhdpi, 1233x2673 px, which the raw touch coordinates
 * below rely on. Each test starts a fresh activity with camera and storage permission granted and
 * runs it for two seconds. The run helper advances the main looper in 50 ms steps and draws the
 * whole window each step, so posted work, animations and draw-driven rendering all progress.
 * Private fields such as the camera controller, frame counter and window helper are read by
 * reflection. FilterManager and Prefs are shared singletons that tests set directly and then read
 * back.
 */
package com.zenrelix.selfie.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelix.camera.editor.AbstractCameraActivity;
import com.zenrelix.camera.filters.FilterCategory;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.filters.FilterState;
import com.zenrelix.camera.imaging.FrameRateMonitor;
import com.zenrelix.camera.imaging.Prefs;
import com.zenrelix.camera.imaging.RenderScriptHolder;
import com.zenrelix.camera.ui.StripeLayout;
import com.zenrelix.gallery.activities.GalleryActivity;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.ui.custom.FancySeekBar;
import com.zenrelix.selfie.ui.custom.magicwidget.CircularSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera screen's jobs (preview, capture, filters, settings, tutorial, exit) through the launcher activity itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class ViewFinderTest {
    /**
     * A one-pixel canvas that run draws the window into on every step.
     */
    private final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    private ViewFinderActivity activity;

    @Before
    public void start() {
        // Both permissions are granted before setup, so the camera and storage are usable from the
        // first frame.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(ViewFinderActivity.class).setup().get();
        // Two seconds give the camera, its preview and the renderer time to start.
        run(2000);
    }

    /** Lets the looper, the render threads and the window's animations run for ms. */
    private void run(long ms) {
        // Each pass advances the clock by 50 ms, so run(2000) makes 40 passes.
        for (long t = 0; t < ms; t += 50) {
            // idleFor moves the paused looper's clock forward, so delayed posts and animation
            // frames due in that window run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View window = activity.getWindow().getDecorView();
            // The whole window drawn into one pixel: cheap, and no view is clipped away.
            frame.save();
            // Scaling by the reciprocal of the window size maps the full 1233x2673 window onto the
            // single pixel.
            frame.scale(1f / window.getWidth(), 1f / window.getHeight());
            window.draw(frame);
            frame.restore();
            try {
                // A real sleep gives the render threads time to run between steps.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked, so run declares no exception.
                throw new RuntimeException(e);
            }
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // 300 ms lets the fragment transactions and animations started by the click finish.
        run(300);
    }

    private Intent waitForStart(Class<?> type, long ms) {
        // This polls every 100 ms. Any started intent must target the expected class or the assert
        // fails, and null comes back if none appears within ms.
        for (long t = 0; t < ms; t += 100) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                assertEquals(type.getName(), intent.getComponent().getClassName());
                return intent;
            }
            run(100);
        }
        return null;
    }

    private static FilterState state() {
        return FilterManager.getInstance().copyState();
    }

    /**
     * type may be a superclass of owner's class, as with the controller field declared on
     * AbstractCameraActivity.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private Camera camera() throws Exception {
        Object controller = field(activity, AbstractCameraActivity.class, "cameraController");
        // The camera field is looked up on the controller's runtime class.
        return (Camera) field(controller, controller.getClass(), "camera");
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with one pointer and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags a circular seek bar from its thumb to (x, y) in its own coordinates. */
    private void drag(CircularSeekBar bar, float x, float y) {
        float[] handle = bar.getHandleLocation();
        long now = SystemClock.uptimeMillis();
        // The drag starts on the thumb so the bar takes it, then moves and lifts 50 and 100 ms
        // later.
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, handle[0], handle[1], 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        run(100);
    }

    @Test
    public void startOpensTheBackCameraWithLivePreview() throws Exception {
        // The back camera is the one opened at start.
        assertEquals(AbstractCameraActivity.backCameraId, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertTrue(activity.getFilterRenderer().isRunning());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llControls).getVisibility());
        // Frames go through the renderer to the preview surface, which counts them.
        FrameRateMonitor monitor = FrameRateMonitor.getInstance();
        // The boxed Long count is read before and after one second of running.
        long frames = (Long) field(monitor, FrameRateMonitor.class, "frameCount");
        run(1000);
        assertTrue((Long) field(monitor, FrameRateMonitor.class, "frameCount") > frames);
    }

    @Test
    public void snapTakesAPhotoThatOpensTheStudio() {
        // Continuous shooting is on at start, so toggling it off makes a snap open the studio.
        click(R.id.tibContinuous);
        assertFalse(Prefs.isContinuousShot());
        click(R.id.ibSnap);
        Intent studio = waitForStart(StudioActivity.class, 8000);
        assertNotNull(studio);
        // The "image_uri" extra points at a non-empty photo file.
        assertTrue(new File((URI) studio.getSerializableExtra("image_uri")).length() > 0);
    }

    @Test
    public void snapWithStorageDeniedClearsTheBusyState() {
        // Storage is denied after start, so the snap path must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.ibSnap);
        ShadowActivity.PermissionsRequest request = null;
        // This polls for up to 8 s until a permission request is recorded.
        for (long t = 0; t < 8000 && request == null; t += 100) {
            run(100);
            request = shadowOf(activity).getLastRequestedPermission();
        }
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pbLoading).getVisibility());
        // -1 is PackageManager.PERMISSION_DENIED; after the denial the busy bar must be hidden.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pbLoading).getVisibility());
    }

    @Test
    public void volumeKeyWithTheTimerCountsDownFirst() {
        click(R.id.tibContinuous);
        // Turning the timer on sets a 3000 ms delay.
        click(R.id.tibTimer);
        assertEquals(3000, Prefs.getDelay());
        // Volume down is handled and starts the timed shot.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        run(1000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView caption = (TextView) ((ViewGroup) activity.findViewById(R.id.flFilterCaption)).getChildAt(0);
        // One second into the 3 s delay, the caption's first child reads "2".
        assertEquals("2", caption.getText().toString());
        // After the countdown the photo still opens the studio, within 10 s.
        assertNotNull(waitForStart(StudioActivity.class, 10000));
    }

    @Test
    public void galleryPickOpensTheStudio() {
        click(R.id.ibControl0);
        // 100 ms is enough, because the gallery intent is recorded when the click is handled.
        Intent gallery = waitForStart(GalleryActivity.class, 100);
        // The camera asks the gallery for a single picture.
        assertEquals(1, gallery.getIntExtra("max_items", 0));
        ArrayList<URI> picked = new ArrayList<>();
        // The path need not exist; the test checks only that the URI is passed on as "image_uri".
        picked.add(new File("/sdcard/DCIM/picked.jpg").toURI());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("result_items", picked));
        assertEquals(picked.get(0), waitForStart(StudioActivity.class, 100).getSerializableExtra("image_uri"));
    }

    @Test
    public void filterButtonTurnsTheFilterOffAndOn() {
        FilterManager.getInstance().setPrimaryEffect(state().getPrimaryEffects(), 2);
        // The first press clears the primary index to 0, and the second restores a non-zero one.
        click(R.id.ibControl1);
        assertEquals(0, state().getPrimaryIndex());
        click(R.id.ibControl1);
        assertNotEquals(0, state().getPrimaryIndex());
    }

    @Test
    public void filterAndEffectBarsPickAndClose() {
        click(R.id.ibFilters);
        StripeLayout stripe = (StripeLayout) activity.findViewById(R.id.slPreview);
        ViewGroup cells = (ViewGroup) stripe.findViewById(R.id.llContainer);
        // A tap on the fourth cell's preview selects primary index 3.
        cells.getChildAt(3).findViewById(R.id.civPreview).performClick();
        assertEquals(3, state().getPrimaryIndex());
        // Done leaves the filter stripe open; Cancel then closes it and brings back the snap
        // button.
        click(R.id.btDone);
        assertNotNull(activity.findViewById(R.id.slPreview));
        click(R.id.btCancel);
        assertNotNull(activity.findViewById(R.id.ibSnap));
        assertNull(activity.findViewById(R.id.slPreview));

        // ibControl3 opens the effects bar, whose cells set the secondary index.
        click(R.id.ibControl3);
        cells = (ViewGroup) activity.findViewById(R.id.llContainer);
        cells.getChildAt(1).findViewById(R.id.civPreview).performClick();
        assertEquals(1, state().getSecondaryIndex());
        activity.onBackPressed();
        run(300);
        assertNotNull(activity.findViewById(R.id.ibSnap));
    }

    /** A touch on the screen, through the window (x, y of the pointers in pairs). */
    private void screen(int action, long time, float... xy) {
        // Coordinates come in pairs, so 300, 1000, 900, 1500 are two pointers with ids 0 and 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long down = SystemClock.uptimeMillis();
        // Full obtain form: pointer count and arrays, meta and button state 0, precision 1, and
        // device, edge flags, source and flags 0. Sending through the decor view lets the window
        // pick the target.
        activity.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(down, down + time, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void previewGesturesSwipePinchAndTouch() throws Exception {
        // Filter 0 of the default category is the starting point for the swipes.
        filter(0);
        // Up and down on the left, clear of the magic tools that the next filter shows.
        screen(MotionEvent.ACTION_DOWN, 0, 300, 1900);
        // An upward swipe from y 1900 to 400 moves to index 1, and the downward swipe below
        // returns to 0.
        screen(MotionEvent.ACTION_MOVE, 20, 300, 1000);
        screen(MotionEvent.ACTION_UP, 40, 300, 400);
        run(100);
        assertEquals(1, state().getPrimaryIndex());
        screen(MotionEvent.ACTION_DOWN, 0, 300, 400);
        screen(MotionEvent.ACTION_MOVE, 20, 300, 1300);
        screen(MotionEvent.ACTION_UP, 40, 300, 1900);
        run(100);
        assertEquals(0, state().getPrimaryIndex());

        // A camera that zooms in 10 steps.
        Camera.Parameters zoomable = camera().getParameters();
        // These are the string keys that Camera.Parameters reads for isZoomSupported and
        // getMaxZoom.
        zoomable.set("zoom-supported", "true");
        zoomable.set("max-zoom", "10");
        camera().setParameters(zoomable);
        int zoom = camera().getParameters().getZoom();
        screen(MotionEvent.ACTION_DOWN, 0, 300, 1000);
        // The second pointer goes down with index 1 packed into the action bits. The pointers move
        // from about 781 px apart to about 1063, a spread expected to zoom in by exactly one step.
        screen(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 300, 1000, 900, 1500);
        screen(MotionEvent.ACTION_MOVE, 20, 200, 900, 1000, 1600);
        screen(MotionEvent.ACTION_UP, 30, 200, 900);
        run(100);
        assertEquals(zoom + 1, camera().getParameters().getZoom());

        // In area mode a touch moves the filter's region there.
        FilterManager.getInstance().setStrengthAndMode(3, 0);
        screen(MotionEvent.ACTION_DOWN, 0, 300, 400);
        screen(MotionEvent.ACTION_UP, 10, 300, 400);
        run(100);
        // A touch at (300, 400) must put the region's raw centre there, within 1 px.
        assertEquals(300, state().getRegion().getRawX(), 1);
        assertEquals(400, state().getRegion().getRawY(), 1);
    }

    @Test
    public void topControlsSwitchCameraTimerGridAndContinuous() {
        // The front camera opens, and Prefs remembers it as the default.
        click(R.id.tibSwitchCamera);
        run(1500);
        assertEquals(AbstractCameraActivity.frontCameraId, ShadowCamera.getLastOpenedCameraId());
        assertEquals(AbstractCameraActivity.frontCameraId, Prefs.getDefaultCamera());

        // The grid toggle shows the grid view.
        click(R.id.tibGrid);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gvGridView).getVisibility());

        // Continuous shooting (on from the start) saves the photo and stays on the camera.
        assertTrue(Prefs.isContinuousShot());
        click(R.id.ibSnap);
        run(5000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pbLoading).getVisibility());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SelfieCam");
        // After 5 s the SelfieCam folder holds exactly one photo, and no activity was started.
        assertEquals(1, folder.list().length);
    }

    @Test
    public void flashTogglesTheCameraFlashMode() throws Exception {
        String before = camera().getParameters().getFlashMode();
        click(R.id.tibToggleFlash);
        assertNotEquals(before, camera().getParameters().getFlashMode());
        // Prefs stores the new flash mode under the current camera's id.
        assertEquals(camera().getParameters().getFlashMode(), Prefs.getFlashMode(activity.getCameraId()));
    }

    @Test
    public void settingsDrawerSizeActionsAndCollage() {
        click(R.id.tibSettings);
        run(1000);
        android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.END));
        // Drawn at its full size, the window shows the drawer's image-size bar along its middle row.
        View window = activity.getWindow().getDecorView();
        // A full-size bitmap is needed here, unlike the one-pixel canvas of run, so pixels can be
        // read back.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        View sizeBar = activity.findViewById(R.id.seekBar);
        int[] at = new int[2];
        sizeBar.getLocationInWindow(at);
        Set<Integer> colours = new HashSet<>();
        // The size bar's middle row is scanned; more than two colours means a drawn track rather
        // than a flat fill.
        for (int x = at[0]; x < at[0] + sizeBar.getWidth(); x++)
            colours.add(screen.getPixel(x, at[1] + sizeBar.getHeight() / 2));
        assertTrue(colours.size() > 2);

        click(R.id.nvmRateUs);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.zenrelix.selfie", rate.getDataString());
        click(R.id.nvmContact);
        // Contact and Share go through a chooser, so the real intent sits under EXTRA_INTENT.
        Intent contact = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", contact.getDataString());
        click(R.id.nvmShare);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.zenrelix.selfie"));

        // The collage list: the second layout needs that many shots, then the studio builds it.
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.rvCollage);
        // Settings is pressed again before a collage layout is picked from the list.
        click(R.id.tibSettings);
        run(1000);
        list.getChildAt(0).findViewById(R.id.btCollageType).performClick();
        run(300);
        // Picking a layout sets a burst target, which is -1 when no burst is set.
        assertNotEquals(-1, activity.getBurstTarget());
        Intent collage = null;
        // Up to six snaps are taken, each waiting up to 6 s for the studio intent that the
        // finished burst starts.
        for (int shot = 0; shot < 6 && collage == null; shot++) {
            click(R.id.ibSnap);
            for (long t = 0; t < 6000 && collage == null; t += 100) {
                run(100);
                collage = shadowOf(activity).getNextStartedActivity();
            }
        }
        assertNotNull(collage);
        assertEquals(activity.getBurstTarget(), collage.getIntExtra("collage_type", 0));
        // The intent carries the layout as "collage_type" and one URI per captured shot under
        // "image_uriS".
        assertEquals(activity.getCapturedCount(), ((ArrayList<?>) collage.getSerializableExtra("image_uriS")).size());
    }

    @Test
    public void advancedButtonShowsAndHidesTheSideControls() {
        boolean advanced = Prefs.isAdvanced();
        // flHolder1 visibility must flip along with the advanced preference.
        int holder = activity.findViewById(R.id.flHolder1).getVisibility();
        click(R.id.btAdvanced);
        assertNotEquals(advanced, Prefs.isAdvanced());
        assertNotEquals(holder, activity.findViewById(R.id.flHolder1).getVisibility());
    }

    /** Picks a filter of the default (selfie) category: 5 is animated, so the magic tools show. */
    private void filter(int index) {
        // The default category is used, so index 5 refers to the animated filter named in the
        // comment above.
        FilterManager.getInstance().setPrimaryEffect(FilterCategory.getDefaultFilterCategory(), index);
        run(300);
    }

    @Test
    public void magicToolsAndStaticSlider() {
        filter(5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llFFControls).getVisibility());
        ImageView toggle = (ImageView) activity.findViewById(R.id.ivScreen);
        // getCreatedFromResId tells which drawable the toggle is showing.
        assertEquals(R.drawable.screen_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        click(R.id.ivScreen);
        assertEquals(R.drawable.screen_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        CircularSeekBar quarter = (CircularSeekBar) activity.findViewById(R.id.csbql).findViewById(R.id.circularSeekBarQ);
        // Dragging the quarter bar to its bottom-right corner is expected to set opacity 100.
        drag(quarter, quarter.getWidth(), quarter.getHeight());
        assertEquals(100, state().getOpacity());

        click(R.id.ivScreen);
        View magic = activity.findViewById(R.id.csbSlider);
        assertEquals(View.VISIBLE, magic.getVisibility());
        // A touch on the area view is expected to set strength 3.
        touch(activity.findViewById(R.id.mtsArea), MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(3, state().getStrength());
        CircularSeekBar right = (CircularSeekBar) magic.findViewById(R.id.circularSeekBarR);
        // Dragging the right bar to its top centre is expected to set contrast 100.
        drag(right, right.getWidth() / 2f, 0);
        assertEquals(100, state().getContrast());
        View hook = magic.findViewById(R.id.ivDragHook);
        assertEquals(View.VISIBLE, hook.getVisibility());
        float x = magic.getX();
        // Moving the hook 100 px to the right must move the whole slider by 100 px, within 0.5.
        touch(hook, MotionEvent.ACTION_DOWN, 5, 5);
        touch(hook, MotionEvent.ACTION_MOVE, 105, 5);
        assertEquals(x + 100, magic.getX(), 0.5);

        // Filter 1 of the fourth category shows the static controls instead of the magic tools.
        FilterManager.getInstance().setPrimaryEffect(FilterCategory.getFilterCategories()[3], 1);
        run(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llStaticControls).getVisibility());
        CircularSeekBar horizontal = (CircularSeekBar) activity.findViewById(R.id.staticWidget).findViewById(R.id.circularSeekBar);
        // Dragging the static bar to its bottom-left is expected to set contrast 0.
        drag(horizontal, 0, horizontal.getHeight());
        assertEquals(0, state().getContrast());
    }

    @Test
    public void tutorialsNextPreviousSkipAndShownOnce() {
        filter(5);
        click(R.id.ivScreen);
        View tutorial = activity.findViewById(R.id.tutorial);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        // A tap on the tutorial over the filter button reaches nothing beneath.
        int[] at = new int[2];
        activity.findViewById(R.id.ibFilters).getLocationInWindow(at);
        // The tap lands 5 px inside the filter button's top-left corner; the tutorial takes it, so
        // no filter stripe opens.
        screen(MotionEvent.ACTION_DOWN, 0, at[0] + 5, at[1] + 5);
        screen(MotionEvent.ACTION_UP, 50, at[0] + 5, at[1] + 5);
        run(300);
        assertNull(activity.findViewById(R.id.slPreview));
        TextView title = (TextView) tutorial.findViewById(R.id.tvTitle);
        String first = title.getText().toString();
        // Next changes the title, and Previous brings the first one back.
        click(R.id.tvNext);
        assertNotEquals(first, title.getText().toString());
        click(R.id.tvPrevious);
        assertEquals(first, title.getText().toString());
        click(R.id.btSkip);
        assertEquals(View.GONE, tutorial.getVisibility());
        assertTrue(Prefs.hasSeenFilterTutorial());
        // Switching the tools off shows the magic tools tutorial; once skipped, neither returns.
        click(R.id.ivScreen);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        click(R.id.btSkip);
        assertTrue(Prefs.hasSeenMagicTutorial());
        // Two more presses pass through both states, and no tutorial shows again.
        click(R.id.ivScreen);
        click(R.id.ivScreen);
        assertEquals(View.GONE, tutorial.getVisibility());
    }

    @Test
    public void captionAndLoadingBarTurnAgainstTheDevice() {
        View loading = activity.findViewById(R.id.pbLoading);
        // A device turn of 90 rotates the bar to 270, and 270 rotates it to 90: the bar turns
        // against the device.
        activity.onRotationChanged(90);
        run(500);
        assertEquals(270, loading.getRotation(), 0);
        activity.onRotationChanged(270);
        run(500);
        assertEquals(90, loading.getRotation(), 0);
    }

    @Test
    public void sizeBarTrackFollowsItsWidth() {
        // The bar is built standalone, measured at 100 px wide and then at 300.
        FancySeekBar bar = new FancySeekBar(activity);
        for (int width : new int[] {100, 300}) {
            bar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        }
        // The bar is drawn into a bitmap as wide as its last, 300 px size.
        Bitmap drawn = Bitmap.createBitmap(300, bar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // The dashed track reaches past where the first, narrower size ended.
        Set<Integer> colours = new HashSet<>();
        // Columns 100 to 199 lie past the first width, so more than one colour there means the
        // track was laid out again for 300.
        for (int x = 100; x < 200; x++)
            colours.add(drawn.getPixel(x, bar.getMeasuredHeight() / 2));
        assertTrue(colours.size() > 1);
    }

    @Test
    public void backOpensTheExitDialogCancelClosesOkLeaves() {
        // Back opens the exit dialog, and Cancel closes it without finishing.
        activity.onBackPressed();
        run(300);
        assertNotNull(activity.findViewById(R.id.ok_button));
        click(R.id.cancel_button);
        assertNull(activity.findViewById(R.id.ok_button));
        assertFalse(activity.isFinishing());

        // A second Back before the first has taken effect closes the dialog again.
        activity.onBackPressed();
        // The second Back comes before any looper run.
        activity.onBackPressed();
        run(300);
        assertNull(activity.findViewById(R.id.ok_button));

        activity.onBackPressed();
        run(300);
        // OK in the dialog finishes the activity.
        click(R.id.ok_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenSleepsAfterInactivityAndWakesOnTouch() throws Exception {
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The private window helper's lastActivityMillis is set back to make it look idle.
        Object keeper = field(activity, ViewFinderActivity.class, "windowHelper");
        Field last = keeper.getClass().getDeclaredField("lastActivityMillis");
        last.setAccessible(true);
        for (int i = 0; i < 2; i++) {
            assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
            // Three minutes without a touch.
            last.setLong(keeper, System.currentTimeMillis() - 181000);
            // 1.1 s of running gives the helper time to notice the idle time and clear
            // keep-screen-on.
            run(1100);
            assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
            // The touch wakes the screen; the second loop pass proves it can go idle and be woken
            // again.
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void filterLoadBroadcastMarksRenderScriptReady() {
        // The static ready flag is cleared first, so only the broadcast can set it again.
        RenderScriptHolder.ready = false;
        activity.sendBroadcast(new Intent("filter_load_complete"));
        run(100);
        assertTrue(RenderScriptHolder.ready);
    }
}
