/*
 * Drives the gallery picker under Robolectric against a fake MediaStore provider registered before
 * each test. addPhoto inserts rows and writes their files, start opens GalleryActivity with a pick
 * limit and an optional storage permission, await pumps the main looper until a list shows the
 * expected items, and tap clicks a cell and then drains the looper. Tests check the album order
 * the loader builds, picking one or several photos, the back button and a denied permission,
 * reading the picked URIs from the activity's result.
 */
package com.zenrelix.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrelix.gallery.activities.GalleryActivity;
import com.zenrelix.gallery.loader.AlbumLoader;
import com.zenrelix.gallery.model.Album;
import com.zenrelix.selfie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Before
    public void setUp() {
        // Registered before each test so that every MediaStore insert and query in the test goes
        // to the fake.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Puts a row into MediaStore; with a picture its file holds a real PNG, else it stays empty. */
    private static File addPhoto(String dir, int bucket, long dateTaken, boolean picture) throws Exception {
        ContentValues values = new ContentValues();
        // The name comes from dateTaken, so rows are told apart by their dates, which each test
        // keeps distinct.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "img" + dateTaken + ".png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, dir);
        values.put(MediaStore.Images.Media.BUCKET_ID, bucket);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        // The provider chooses the file path; reading DATA back tells where to write.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        // The directory may not exist yet, so it is made before writing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A zero-byte file serves as a photo that cannot be decoded.
            if (picture) {
                Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xff3366cc);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return file;
    }

    private static Activity start(int maxItems, boolean granted) {
        // The app holds the storage permission only when granted is true; otherwise the activity
        // is left to ask for it.
        if (granted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("max_items", maxItems);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    /** Runs the main looper (and lets the loader and Glide threads work) until the list holds count items. */
    private static RecyclerView await(Activity activity, int listId, int count) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Sleeping lets the loader and image threads progress, and idling runs what they post
        // back; the loop ends when both the adapter items and the laid-out children match, or
        // after 20 seconds.
        for (long end = System.currentTimeMillis() + 20000; (list.getAdapter().getItemCount() != count
                || list.getChildCount() != count) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Only the item count is asserted; the child count just keeps the wait going until cells
        // exist to tap.
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    private static void tap(RecyclerView list, int position, int viewId) {
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? cell : cell.findViewById(viewId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static List<URI> result(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // A pick must end with RESULT_OK and the chosen URIs under result_items.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return (List<URI>) shadow.getResultIntent().getSerializableExtra("result_items");
    }

    @Test
    public void loaderPutsSelfieAlbumFirstThenAllPhotosThenBucketsByNewest() throws Exception {
        // Rows: one in DCIM/SelfieCam, one in Other dated 400, and two in Trip dated 200 and 100,
        // none with a decodable picture.
        File selfie = addPhoto("DCIM/SelfieCam/", 7, 300, false);
        addPhoto("Pictures/Other/", 9, 400, false);
        File tripNewest = addPhoto("Pictures/Trip/", 5, 200, false);
        addPhoto("Pictures/Trip/", 5, 100, false);
        final AtomicReference<ArrayList<Album>> albums = new AtomicReference<>();
        new AlbumLoader(new AlbumLoader.Callback() {
            @Override
            public void onAlbumsLoaded(ArrayList<Album> loaded) {
                albums.set(loaded);
            }
        }).loadAlbums();
        // The callback may come from another thread, so the result is polled for up to 20 seconds.
        for (long end = System.currentTimeMillis() + 20000; albums.get() == null && System.currentTimeMillis() < end; )
            Thread.sleep(10);
        assertNotNull(albums.get());

        List<Integer> sizes = new ArrayList<>();
        for (Album album : albums.get())
            sizes.add(album.getPhotos().size());
        // Expected: the selfie album with 1, AllPhotos with all 4, Other with 1, then Trip with 2,
        // with Other ahead because its newest photo is dated 400 against 200.
        assertEquals(Arrays.asList(1, 4, 1, 2), sizes);
        assertEquals(selfie.getPath(), albums.get().get(0).getCover().getPath());
        assertEquals("AllPhotos", albums.get().get(1).getName());
        // Trip's cover is its newest photo, dated 200.
        assertEquals(tripNewest.getPath(), albums.get().get(3).getCover().getPath());
    }

    @Test
    public void pickOneFromAnAlbum() throws Exception {
        addPhoto("Pictures/Trip/", 5, 300, true);
        File beach = addPhoto("Pictures/Beach/", 6, 200, true);
        Activity activity = start(1, true);
        RecyclerView albums = await(activity, R.id.rvAlbums, 3);
        await(activity, R.id.rvPhotos, 2);
        // With a limit of one there is no confirm button, and the first valid tap must finish the
        // pick.
        assertEquals(View.GONE, activity.findViewById(R.id.fabGalleryConfirm).getVisibility());

        // Position 2 is the album holding only the Beach photo, as the result below shows.
        tap(albums, 2, 0);
        RecyclerView photos = await(activity, R.id.rvPhotos, 1);
        // Right after the list changes, before it is laid out again, its cells have no position
        // and a tap on one does nothing.
        View cell = photos.findViewHolderForAdapterPosition(0).itemView;
        photos.getAdapter().notifyDataSetChanged();
        cell.findViewById(R.id.ivPhoto).performClick();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(photos, 0, R.id.ivPhoto);

        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(beach.toURI()), result(activity));
    }

    @Test
    public void pickSeveralDropsBrokenCellAndConfirmsOnlyWhenAllAreTicked() throws Exception {
        File first = addPhoto("Pictures/Trip/", 5, 300, true);
        // The middle photo cannot be decoded and is expected to drop out, leaving two cells.
        addPhoto("Pictures/Trip/", 5, 200, false);
        File third = addPhoto("Pictures/Trip/", 5, 100, true);
        Activity activity = start(2, true);
        View confirm = activity.findViewById(R.id.fabGalleryConfirm);
        // With a limit above one, the confirm button shows.
        assertEquals(View.VISIBLE, confirm.getVisibility());
        RecyclerView photos = await(activity, R.id.rvPhotos, 2);

        tap(photos, 1, R.id.ivPhoto);
        confirm.performClick();
        assertFalse(activity.isFinishing());
        // Confirming with one of two ticked keeps the screen open and toasts the number still
        // missing, here 1.
        assertEquals(String.format(activity.getString(R.string.pick_more_images), 1), ShadowToast.getTextOfLatestToast());

        tap(photos, 0, R.id.ivPhoto);
        confirm.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(third.toURI(), first.toURI()), result(activity));
    }

    @Test
    public void backClearsTicksFirstThenCancels() throws Exception {
        addPhoto("Pictures/Trip/", 5, 300, true);
        Activity activity = start(2, true);
        RecyclerView photos = await(activity, R.id.rvPhotos, 1);
        tap(photos, 0, R.id.ivPhoto);

        // The first back press clears the tick and keeps the screen open; the second closes it as
        // cancelled.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void deniedPermissionClosesTheScreen() {
        Activity activity = start(1, false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // A grant result of -1 is PackageManager.PERMISSION_DENIED, and a refusal must close the
        // screen as cancelled.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
