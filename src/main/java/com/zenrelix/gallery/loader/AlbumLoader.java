/*
 * Reads image rows from the device's MediaStore on background threads, newest first by date taken.
 * loadLatestThumbnail takes the path of the first row and has Glide draw it into an ImageView on
 * the main thread. loadAlbums groups each row that has a path into one album per bucket plus an
 * all-photos album. It puts a selfie album first when one exists and hands the list to a Callback
 * that it holds only weakly.
 */
package com.zenrelix.gallery.loader;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenrelix.App;
import com.zenrelix.gallery.model.Album;
import com.zenrelix.gallery.model.Photo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlbumLoader {

    /**
     * loadAlbums reads every column listed here, while loadLatestThumbnail reads only DATA.
     */
    private static final String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.ImageColumns.ORIENTATION
    };

    public interface Callback {
        void onAlbumsLoaded(ArrayList<Album> albums);
    }

    /**
     * Held weakly so a pending load does not keep the callback, such as an activity, reachable; if
     * the callback has been collected, the result is dropped.
     */
    private WeakReference<Callback> callback;

    public AlbumLoader(Callback callback) {
        this.callback = new WeakReference<>(callback);
    }

    public static void loadLatestThumbnail(final ImageView imageView) {
        new AsyncTask<Void, Void, Void>() {
            // Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
            // background work completes.
            String path;

            @Override
            protected Void doInBackground(Void... params) {
                Cursor cursor = null;

                try {
                    String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                    cursor = MediaStore.Images.Media.query(App.getAppContext().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "", null, sortOrder);

                    if (cursor != null) {
                        int path_col = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                        // Only the first row is read; with the DESC sort it is the image with the
                        // latest date taken.
                        if (cursor.moveToNext()) {
                            path = cursor.getString(path_col);
                        }
                    }
                } catch (Exception e) {
                    // A failed query leaves path null, so onPostExecute does nothing.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void dummy) {
                // No rows, a null cursor or an empty path all leave the ImageView untouched.
                if (path != null && !path.isEmpty()) {
                    // onPostExecute already runs on the main thread; posting queues the Glide
                    // request behind the view's pending work.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(imageView.getContext())
                                    .load(path)
                                    .centerCrop()
                                    .into(imageView);
                        }
                    });
                }
            }
        }.execute();
    }

    public void loadAlbums() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // albumList holds the ordered result, while the SparseArray finds a bucket's album
                // by its id during the scan.
                ArrayList<Album> albumList = new ArrayList<>();
                SparseArray<Album> albums = new SparseArray<>();
                Cursor cursor = null;

                try {
                    String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                    cursor = MediaStore.Images.Media.query(App.getAppContext().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "", null, sortOrder);

                    if (cursor != null) {
                        int id_col = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int bucket_id_col = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                        int bucket_name_col = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                        int path_col = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int date_taken_col = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                        int orientation_col = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

                        Album allPhotos = null;
                        Album selfieAlbum = null;
                        while (cursor.moveToNext()) {
                            int id = cursor.getInt(id_col);
                            int bucketId = cursor.getInt(bucket_id_col);
                            String bucketName = cursor.getString(bucket_name_col);
                            String path = cursor.getString(path_col);
                            long dateTaken = cursor.getLong(date_taken_col);
                            int photoOrientation = cursor.getInt(orientation_col);

                            // Rows without a file path are skipped, so they appear in no album and
                            // never become a cover.
                            if (path == null || path.length() == 0)
                                continue;

                            Photo photo = new Photo(bucketId, id, dateTaken, path, photoOrientation);

                            // The all-photos album is created from the first usable row, so it
                            // stays null when no row has a path and is then left out of the
                            // result.
                            if (allPhotos == null)
                                allPhotos = new Album(0, "AllPhotos", photo);
                            // The constructor only records the cover, so the photo must still be
                            // added; the cover is therefore also the first entry in the list.
                            allPhotos.addPhoto(photo);

                            Album album = albums.get(bucketId);
                            if (album == null) {
                                album = new Album(bucketId, bucketName, photo);
                                albums.put(bucketId, album);

                                // The first, newest photo's path decides whether a bucket is the
                                // selfie album. For example, with rows p1 in bucket 5 under
                                // SelfieCam, p2 in bucket 7 and p3 in bucket 5, the result is
                                // album 5 with p1 and p3, then all photos with p1, p2 and p3, then
                                // album 7 with p2.
                                if (path.contains("SelfieCam"))
                                    selfieAlbum = album;
                                else
                                    albumList.add(album);
                            }
                            album.addPhoto(photo);
                        }

                        // the selfie album goes first, followed by all photos
                        if (selfieAlbum != null) {
                            albumList.add(0, selfieAlbum);
                            albumList.add(1, allPhotos);
                        } else if (allPhotos != null) {
                            albumList.add(0, allPhotos);
                        }
                    }
                } catch (Exception e) {
                    // On any failure the list built so far is still delivered, so the callback can
                    // receive a partial or empty list.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                synchronized (this){
                    // The callback runs on this worker thread, not on the main thread.
                    if (callback != null && callback.get() != null)
                        callback.get().onAlbumsLoaded(albumList);
                }
            }
        }).start();
    }
}
