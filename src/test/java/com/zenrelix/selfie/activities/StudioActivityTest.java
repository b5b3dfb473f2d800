/*
 * Robolectric tests that drive the photo editing screen through its real views and fragments, with
 * native graphics so bitmaps hold real pixels. A helper writes small JPEGs with a red left half
 * and a blue right half. Another starts the activity with the picture's URI under "image_uri". A
 * third polls a condition while idling the main looper, for up to 20 s. Most tests open a picture,
 * click buttons that swap the fragment in the bar container, then wait for a new bitmap or bar.
 * FilterManager is a process-wide singleton, so it is reset before every test.
 */
package com.zenrelix.selfie.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrelix.camera.collage.CollageHelper;
import com.zenrelix.camera.filters.FilterCategory;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.imaging.RenderScriptHolder;
import com.zenrelix.host.RenderScriptShadow;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.helpers.BitmapHistory;
import com.zenrelix.selfie.ui.custom.BrushOutlineView;
import com.zenrelix.selfie.ui.custom.JackView;
import com.zenrelix.selfie.ui.fragments.ColorControlFragment;
import com.zenrelix.selfie.ui.fragments.EditControlsFragment;
import com.zenrelix.selfie.ui.fragments.FilterBarFragment;
import com.zenrelix.selfie.ui.fragments.StudioControlsFragment;
import com.zenrelix.selfie.ui.fragments.WhiteSliderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudioActivityTest {
    /**
     * The activity under test; open and start replace it, and every helper reads it.
     */
    private StudioActivity studio;

    /** A picture with a red left half and a blue right half; orientation is its EXIF tag. */
    private static File picture(String name, int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Blue starts at column width / 2, so a 60-wide picture keeps columns 0 to 29 red and
        // paints 30 to 59 blue; an odd width puts the extra column in the blue half.
        for (int x = width / 2; x < width; x++)
            for (int y = 0; y < height; y++)
                bitmap.setPixel(x, y, Color.BLUE);
        // A later call with the same name overwrites the earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name + ".jpeg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the halves close to pure red and blue, which the pixel checks
            // compare against a threshold of 200.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The tag is written into the saved file after compression, so the stored pixels are never
        // turned; only the tag asks a reader to rotate or mirror them.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
        exif.saveAttributes();
        return file;
    }

    private static StudioActivity start(Intent intent) {
        // Permission is granted before setup() takes the activity through create, start and
        // resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setClass points the caller's intent at StudioActivity, so callers pass only extras.
        intent.setClass(RuntimeEnvironment.getApplication(), StudioActivity.class);
        return Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
    }

    /** Opens a 60x40 picture (or the one given) and waits for the studio controls. */
    private void open(File file) throws Exception {
        // The default picture is 60x40 with orientation 1, the EXIF value for an unrotated image.
        studio = start(new Intent().putExtra("image_uri", (file == null ? picture("p", 60, 40, 1) : file).toURI()));
        // The session and the studio controls may appear only after background work, so the test
        // polls for both.
        await(() -> studio.getSession() != null && bar() instanceof StudioControlsFragment);
    }

    @Before
    public void resetFilters() {
        // Without this, primary and secondary indexes chosen in one test would carry over to the
        // next.
        FilterManager.getInstance().reset();
    }

    /** Lets the background tasks and the render thread work while the main looper runs, up to 20 s. */
    private static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before any sleep, so one that is already true costs nothing;
        // each pass sleeps 10 ms so other threads can progress, then drains the main looper.
        for (long end = System.currentTimeMillis() + 20000; !done.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            settle();
        }
        // The condition is checked once more, so a timeout fails here instead of returning
        // silently.
        assertTrue(done.call());
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the render thread finish the strokes, applies the open tool and waits for the new output. */
    private void apply() throws Exception {
        // The controller's private handler is read by reflection; idling its looper drains the
        // strokes queued on the render thread before Apply is pressed.
        Handler render = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(studio, "getController"), "handler");
        shadowOf(render.getLooper()).idle();
        // This is kept by reference: the wait ends when currentBitmap returns a different object,
        // whatever its pixels.
        Bitmap before = output();
        click(R.id.ibApply);
        await(() -> before != output());
    }

    private Fragment bar() {
        // The container holds one fragment at a time, so its type tells which toolbar is showing.
        return studio.getSupportFragmentManager().findFragmentById(R.id.flBarContainer);
    }

    private void click(int id) throws Exception {
        studio.findViewById(id).performClick();
        // Settling runs the fragment transactions and other work that the click posted to the main
        // looper.
        settle();
    }

    private Bitmap output() {
        return studio.currentBitmap();
    }

    /**
     * A depth-first search of the view tree for a TextView whose text matches exactly, used to
     * find the save message anywhere in the window.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    private Intent started() {
        // Each call consumes one recorded startActivity intent and returns null when none is left.
        return shadowOf(studio).getNextStartedActivity();
    }

    @Test
    public void opensPictureAndCollageAndReturns505ForUndecodableFile() throws Exception {
        open(null);
        assertEquals(60, output().getWidth());
        assertEquals(40, output().getHeight());

        ArrayList<URI> shots = new ArrayList<>(Arrays.asList(picture("a", 60, 40, 1).toURI(), picture("b", 60, 40, 1).toURI()));
        // Several URIs go under "image_uriS" along with collage type 20; the session path of the
        // built collage is expected to contain "SelfieCam".
        studio = start(new Intent().putExtra("image_uriS", shots).putExtra("collage_type", 20));
        await(() -> studio.getSession() != null && bar() instanceof StudioControlsFragment);
        assertTrue(studio.getSession().getPath().contains("SelfieCam"));

        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.jpeg");
        // A zero-length file, which no image decoder can read.
        new FileOutputStream(junk).close();
        Activity broken = start(new Intent().putExtra("image_uri", junk.toURI()));
        // The activity is expected to report the undecodable file by finishing with result code
        // 505.
        assertEquals(505, shadowOf(broken).getResultCode());
        assertTrue(broken.isFinishing());
    }

    @Test
    public void restoredBarLatePictureAndClosedStudioAreHandled() throws Exception {
        // The activity is built by hand instead of with start(), so the controller is kept for
        // recreate, pause, stop and destroy.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<StudioActivity> controller = Robolectric.buildActivity(StudioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudioActivity.class).putExtra("image_uri", picture("p", 60, 40, 1).toURI())).setup();
        studio = controller.get();
        await(() -> studio.getSession() != null && bar() instanceof StudioControlsFragment);
        // A filter bar that the system restores, as after a rotation, has no renderer to run.
        click(R.id.ibFilters);
        // recreate goes through save and restore, so the filter bar comes back as a fragment the
        // system rebuilt.
        studio = controller.recreate().get();
        await(() -> studio.getSession() != null && bar() instanceof StudioControlsFragment);
        Fragment operations = studio.getSupportFragmentManager().findFragmentById(R.id.flOperationsContainer);
        // onImageReady is called after pause; the asserts expect the activity to finish and leave
        // the operations fragment as it was.
        controller.pause();
        studio.onImageReady();
        settle();
        assertTrue(studio.isFinishing());
        assertEquals(operations, studio.getSupportFragmentManager().findFragmentById(R.id.flOperationsContainer));

        controller.stop().destroy();
        // After destroy the manager's private listener list must hold no BrushOutlineView, so the
        // destroyed screen leaves none of its outline views registered.
        List<?> listeners = ReflectionHelpers.getField(FilterManager.getInstance(), "listeners");
        for (Object listener : listeners)
            assertFalse(listener instanceof BrushOutlineView);
    }

    @Test
    public void filterBarDoneKeepsTheFilterAndBackRevertsIt() throws Exception {
        open(null);
        FilterCategory category = FilterManager.getInstance().copyState().getPrimaryEffects();
        click(R.id.ibFilters);
        assertTrue(bar() instanceof FilterBarFragment);
        // Index 2 is set on the manager directly while the filter bar is open.
        FilterManager.getInstance().setPrimaryEffect(category, 2);
        click(R.id.btDone);
        assertTrue(bar() instanceof StudioControlsFragment);
        assertEquals(2, FilterManager.getInstance().copyState().getPrimaryIndex());
        // getIndex maps the bar position to the category's filter, whose display name the studio
        // must then show.
        assertEquals(category.getFilter(category.getIndex(2)).getDisplayName(), studio.currentFilterName());

        click(R.id.ibFilters);
        FilterManager.getInstance().setPrimaryEffect(category, 3);
        // Back from the bar is expected to leave index 0 rather than 3, and to bring the studio
        // controls back.
        studio.onBackPressed();
        settle();
        assertEquals(0, FilterManager.getInstance().copyState().getPrimaryIndex());
        assertTrue(bar() instanceof StudioControlsFragment);
    }

    @Test
    public void effectsBarKeepsTheEffectAndOnOffTogglesTheFilter() throws Exception {
        open(null);
        // ibStickers opens the same FilterBarFragment, here for the secondary effects.
        click(R.id.ibStickers);
        assertTrue(bar() instanceof FilterBarFragment);
        FilterManager.getInstance().setSecondaryEffect(FilterManager.getInstance().copyState().getSecondaryEffects(), 1);
        click(R.id.btDone);
        assertEquals(1, FilterManager.getInstance().copyState().getSecondaryIndex());

        FilterCategory category = FilterManager.getInstance().copyState().getPrimaryEffects();
        FilterManager.getInstance().setPrimaryEffect(category, 2);
        // ibEdit toggles the primary filter: the first press clears the index to 0, and the second
        // brings back 2.
        click(R.id.ibEdit);
        assertEquals(0, FilterManager.getInstance().copyState().getPrimaryIndex());
        click(R.id.ibEdit);
        assertEquals(2, FilterManager.getInstance().copyState().getPrimaryIndex());
    }

    @Test
    public void cropKeepsEachRatioOnTheEditedPicture() throws Exception {
        open(null);
        click(R.id.ibEffects);
        assertTrue(bar() instanceof EditControlsFragment);
        // Free, 4:3, 16:9 and 1:1, each cropping the result of the one before.
        int[][] crops = {{R.id.ibCropFree, 60, 40}, {R.id.ibCrop43, 53, 40}, {R.id.ibCrop169, 53, 30}, {R.id.ibCropSquare, 30, 30}};
        for (int[] crop : crops) {
            // The crop panel is opened again on every round before a ratio is picked.
            click(R.id.ibCrop);
            click(crop[0]);
            click(R.id.ibApply);
            // Apply finishes off the main thread, so the size is polled rather than read at once.
            await(() -> crop[1] == output().getWidth() && crop[2] == output().getHeight());
            assertTrue(bar() instanceof EditControlsFragment);
        }
    }

    @Test
    public void rotateAndMirrorApplyTogether() throws Exception {
        open(null);
        click(R.id.ibEffects);
        click(R.id.ibTransform);
        click(R.id.ibMirrorHorizontal);
        click(R.id.ibRotateRight);
        // Both changes are staged and committed by one Apply. The quarter turn makes the 60x40
        // picture 40 wide and 60 high, so (20, 5) lies near the top and (20, 55) near the bottom.
        click(R.id.ibApply);
        // The mirrored picture has blue on the left, which the right turn brings to the top.
        await(() -> output().getHeight() == 60 && Color.blue(output().getPixel(20, 5)) > 200
                && Color.red(output().getPixel(20, 55)) > 200);
    }

    /** The point in input pixels that the last brush touch gave the blur, blemish and focus kernel. */
    private static int[] brushPoint() {
        // The RenderScript shadow records the argument bytes of each invoke; this reads the latest
        // ones for depth_of_field_v001.
        RenderScriptShadow runtime = Shadow.extract(RenderScriptHolder.getRenderScript());
        // The first two little-endian ints of the buffer are taken as x and y.
        ByteBuffer args = ByteBuffer.wrap(runtime.lastInvoke("depth_of_field_v001", 4)).order(ByteOrder.LITTLE_ENDIAN);
        return new int[]{args.getInt(), args.getInt()};
    }

    @Test
    public void colourSlidersAndBrushesCommitTheirEditsOnApply() throws Exception {
        // A landscape picture: the studio shows it with bars above and below.
        open(picture("brush", 800, 600, 1));
        JackView jack = (JackView) studio.findViewById(R.id.jackView);
        click(R.id.ibEffects);
        click(R.id.ibColors);
        ColorControlFragment colors = (ColorControlFragment) bar();
        // The fragment's seek bar callback is called directly with progress 75 and fromUser true,
        // instead of moving the bar.
        colors.onProgressChanged(colors.getView().findViewById(R.id.sbBrightness), 75, true);
        apply();

        // Each row pairs a tool button with the label that tvTools must show once the tool is
        // picked.
        int[][] tools = {{R.id.ibBlur, R.string.label_tool_blur}, {R.id.ibSmudge, R.string.label_tool_smudge},
                {R.id.ibBlemish, R.string.label_tool_blemish}, {R.id.ibMosaic, R.string.label_tool_mosaic},
                {R.id.ibFocus, R.string.label_tool_focus}, {R.id.ibLiquify, R.string.label_tool_liquify}};
        for (int[] tool : tools) {
            click(tool[0]);
            assertEquals(studio.getString(tool[1]), ((TextView) studio.findViewById(R.id.tvTools)).getText().toString());
            View image = jack.getImageOutput();
            // A single down event at the output view's centre, with both event times at 0.
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, image.getWidth() / 2f, image.getHeight() / 2f, 0));
            settle();
            if (tool[0] == R.id.ibBlur) {
                // The picture's centre, then a touch in the bar above it, reach the kernel in input pixels.
                assertArrayEquals(new int[]{400, 300}, brushPoint());
                // y = 1 lies in the bar above the picture, so the kernel is expected to get y
                // clamped to 0 while x stays 400.
                image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, image.getWidth() / 2f, 1, 0));
                assertArrayEquals(new int[]{400, 0}, brushPoint());
            }
            if (tool[0] == R.id.ibBlemish) {
                // The zoom view is expected to show for the blemish tool after a touch.
                assertEquals(View.VISIBLE, studio.findViewById(R.id.ivZoom).getVisibility());
            }
            // apply drains the render thread and waits for a new bitmap, so each tool is committed
            // before the next is picked.
            apply();
            assertTrue(bar() instanceof EditControlsFragment);
        }

        click(R.id.ibWhite);
        WhiteSliderFragment white = (WhiteSliderFragment) bar();
        // Only the progress is given; no seek bar is passed.
        white.onProgressChanged(null, 40, true);
        apply();
    }

    @Test
    public void collageFromTheStudioPicksItsPicturesInTheGallery() throws Exception {
        open(null);
        click(R.id.ibControl0);
        ViewGroup list = (ViewGroup) studio.findViewById(R.id.rvCollage);
        // The first layout in the list is expected to ask the gallery for 2 pictures.
        list.getChildAt(0).findViewById(R.id.btCollageType).performClick();
        Intent gallery = shadowOf(studio).getNextStartedActivityForResult().intent;
        assertEquals(2, gallery.getIntExtra("max_items", 0));

        ArrayList<URI> picked = new ArrayList<>(Arrays.asList(picture("c", 30, 40, 1).toURI(), picture("d", 30, 40, 1).toURI()));
        String before = studio.getSession().getPath();
        // The gallery's result is delivered with two 30x40 pictures under "result_items".
        shadowOf(studio).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("result_items", picked));
        // The session path changes once the collage has been built.
        await(() -> !before.equals(studio.getSession().getPath()));
        // After a collage, the intent no longer carries a single "image_uri".
        assertNull(studio.getIntent().getSerializableExtra("image_uri"));
        assertTrue(studio.getSession().getPath().contains("SelfieCam"));
    }

    @Test
    public void collageCodesAskTheGalleryForTheirPhotoCount() throws Exception {
        open(null);
        // Every layout code asks for code / 10 pictures; code 20, for example, asks for 2. The
        // code is also stored back in the intent as "collage_type".
        for (int code : CollageHelper.layoutCodes) {
            studio.onCollageSelected(code);
            assertEquals(code / 10, shadowOf(studio).getNextStartedActivityForResult().intent.getIntExtra("max_items", 0));
            assertEquals(code, studio.getIntent().getIntExtra("collage_type", 0));
        }
        // A code of -1 starts no gallery.
        studio.onCollageSelected(-1);
        assertNull(shadowOf(studio).getNextStartedActivityForResult());
    }

    @Test
    public void undoRedoAndRevertWalkTheHistory() throws Exception {
        // The history holds the picture as read (red on the left) and then mirrored by its EXIF tag.
        open(picture("exif", 60, 40, ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
        // 0 means check without clicking. The first undo reaches the picture as read, and a second
        // undo stays at that first slot. The first redo returns to the mirrored picture, and a
        // second redo stays at the end. Revert shows the picture as read.
        int[] steps = {0, R.id.ibUndo, R.id.ibUndo, R.id.ibRedo, R.id.ibRedo, R.id.ibRevert};
        boolean[] redLeft = {false, true, true, false, false, true};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] != 0)
                click(steps[i]);
            boolean red = redLeft[i];
            // Pixel (5, 20) lies in the left half, so red there means the picture is unmirrored.
            await(() -> red == Color.red(output().getPixel(5, 20)) > 200);
        }
    }

    @Test
    public void historyStopsAtTenSlotsAndAtItsEnds() {
        // The history is tested without an activity.
        BitmapHistory history = new BitmapHistory();
        history.openWithBitmap(new File("x.jpeg").toURI(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Widths 2 to 12 are eleven pushes after the 1-wide opening bitmap, twelve bitmaps for ten
        // slots.
        for (int width = 2; width <= 12; width++)
            history.pushBitmap(Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888));
        // Pushes past the tenth slot overwrite the last one.
        assertEquals(12, history.currentBitmap().getWidth());
        assertFalse(history.canRedo());
        // Slots hold widths 1 to 9 and then 12, so one step back finds 9.
        history.retreat();
        assertEquals(9, history.currentBitmap().getWidth());
        assertTrue(history.canRedo());
        // undo returns the 1-wide opening bitmap, and a retreat from there stays at that first
        // slot.
        assertEquals(1, history.undo().getWidth());
        history.retreat();
        assertEquals(1, history.currentBitmap().getWidth());
    }

    @Test
    public void swipesRotationFaceHintAndAdvancedButton() throws Exception {
        open(null);
        FilterManager.getInstance().setPrimaryEffect(FilterManager.getInstance().copyState().getPrimaryEffects(), 1);
        // A swipe up moves from index 1 to 2, and a swipe down moves back to 1.
        studio.onSwipeUp();
        assertEquals(2, FilterManager.getInstance().copyState().getPrimaryIndex());
        studio.onSwipeDown();
        assertEquals(1, FilterManager.getInstance().copyState().getPrimaryIndex());
        studio.onRotationChanged(300);
        assertEquals(30, FilterManager.getInstance().getHue());
        studio.onFaceDetected(false);
        // The face label may be set by posted work, so it is polled.
        await(() -> studio.getString(R.string.label_face_not_found).equals(((TextView) studio.findViewById(R.id.tvFaceDetect)).getText().toString()));
        click(R.id.btAdvanced);
        // btAdvanced toggles the operations container between INVISIBLE and VISIBLE.
        assertEquals(View.INVISIBLE, studio.findViewById(R.id.flOperationsContainer).getVisibility());
        click(R.id.btAdvanced);
        assertEquals(View.VISIBLE, studio.findViewById(R.id.flOperationsContainer).getVisibility());
    }

    @Test
    public void saveWritesTheJpegOrShowsTheFailure() throws Exception {
        open(null);
        // The album is the SelfieCam folder in the public Pictures directory; the saved name
        // "p.jpeg" follows the default picture's name.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SelfieCam");
        click(R.id.ibSave);
        await(() -> shows(studio.getWindow().getDecorView(), studio.getString(R.string.image_saved_success)));
        assertTrue(new File(album, "p.jpeg").exists());
        // After a save, the session path points into the album.
        assertTrue(studio.getSession().getPath().startsWith(album.getPath()));

        for (File f : album.listFiles())
            f.delete();
        album.delete();
        // A plain file now sits where the album folder was, so no directory can be made there and
        // the next save must report failure.
        album.createNewFile();
        click(R.id.ibSave);
        await(() -> shows(studio.getWindow().getDecorView(), studio.getString(R.string.image_saved_failure)));
        // After the failure the loading bar must be hidden again.
        assertEquals(View.INVISIBLE, studio.findViewById(R.id.pbLoading).getVisibility());
        album.delete();
    }

    @Test
    public void shareSendsToAnyAppFacebookAndInstagram() throws Exception {
        open(null);
        // With neither app installed, both share buttons are gone.
        assertEquals(View.GONE, studio.findViewById(R.id.ibShareFacebook).getVisibility());
        assertEquals(View.GONE, studio.findViewById(R.id.ibShareInstagram).getVisibility());
        click(R.id.ibShare);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The stream URI of the send intent points at a file that exists.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

        for (String app : new String[]{"com.facebook.katana", "com.instagram.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            // Bare package entries in the shadow package manager stand for installed apps.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // The studio is reopened so its share buttons reflect the installed packages.
        open(null);
        click(R.id.ibShare);
        // With the apps present, Share shows the llShare row instead of starting a chooser.
        assertEquals(View.VISIBLE, studio.findViewById(R.id.llShare).getVisibility());
        click(R.id.ibShareFacebook);
        Intent facebook = started();
        assertEquals("com.facebook.katana", facebook.getPackage());
        // The stream written for Facebook must not be empty.
        assertTrue(new File(((Uri) facebook.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        click(R.id.ibShare);
        click(R.id.ibShareInstagram);
        Intent instagram = started();
        assertEquals(Intent.ACTION_SEND, instagram.getAction());
        assertTrue(new File(((Uri) instagram.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
    }
}
