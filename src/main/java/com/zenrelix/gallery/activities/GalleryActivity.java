/*
 * Lets the user choose photos from on-device albums and returns the selected URIs to the activity
 * that started it. A caller launches it through start with a required count. onResume asks for
 * storage permission, and once it is granted setUpViews builds both adapters and starts an
 * AlbumLoader. The loader's callback fills the album strip and shows the first album's photos,
 * album taps swap the photo list, and each pick or confirm tap checks the count before finish
 * packs the result. A denied permission finishes at once, which finish reports as a cancel.
 */
package com.zenrelix.gallery.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrelix.camera.imaging.UiUtils;
import com.zenrelix.gallery.loader.AlbumLoader;
import com.zenrelix.gallery.model.Album;
import com.zenrelix.gallery.model.Photo;
import com.zenrelix.gallery.ui.AlbumAdapter;
import com.zenrelix.gallery.ui.PhotoAdapter;
import com.zenrelix.selfie.R;

import java.util.ArrayList;

import app.permissions.runtime.PermissionCallback;
import app.permissions.runtime.PermissionHelper;

public class GalleryActivity extends AppCompatActivity implements View.OnClickListener, AlbumLoader.Callback, AlbumAdapter.OnAlbumClickListener, PhotoAdapter.OnPhotoPickListener {
    private RecyclerView rvAlbums;
    private RecyclerView rvPhotos;
    private AlbumAdapter albumAdapter;
    private PhotoAdapter photoAdapter;

    /**
     * maxItems is stored as "max_items"; setUpViews shows the confirm button and hands maxItems to
     * the photo list only when it is above 1.
     */
    public static void start(Activity context, int requestCode, int maxItems) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("max_items", maxItems);
        // The caller gets the outcome in onActivityResult under this requestCode, with the picks
        // under "result_items" when the result is OK.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is initialised here so it is ready before onResume makes its request, since
        // onCreate always runs first.
        PermissionHelper.init(this);
        setContentView(R.layout.activity_gallery);

        rvPhotos = findViewById(R.id.rvPhotos);
        rvAlbums = findViewById(R.id.rvAlbums);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the system result is what lets the helper invoke the callback passed in
        // onResume.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setUpViews() {
        // The adapters are created only after permission is granted, so photoAdapter stays null
        // until then; finish checks for that.
        photoAdapter = new PhotoAdapter(rvPhotos, this);
        albumAdapter = new AlbumAdapter(rvAlbums, this);

        AlbumLoader albumLoader = new AlbumLoader(this);
        // The loader answers through onAlbumsLoaded from its own worker thread, so both adapters
        // must exist before this call.
        albumLoader.loadAlbums();

        if (this.getIntent().getIntExtra("max_items", 0) > 1) {
            findViewById(R.id.fabGalleryConfirm).setVisibility(View.VISIBLE);
            findViewById(R.id.fabGalleryConfirm).setOnClickListener(this);
            photoAdapter.setMaxItems(getIntent().getIntExtra("max_items", 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // request for permission
        PermissionHelper.request(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        setUpViews();
                    }

                    @Override
                    public void onDenied() {
                        GalleryActivity.this.finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // A true result from clearSelection consumes the back press; only otherwise does the
        // activity close.
        if (!photoAdapter.clearSelection(true))
            super.onBackPressed();
    }

    @Override
    public void finish() {
        // The result is OK only when the selected count reaches maxItems; anything less, or
        // no adapter yet, is a cancel.
        if (photoAdapter == null || photoAdapter.getSelectedUris().size() < photoAdapter.getMaxItems()) {
            setResult(Activity.RESULT_CANCELED);
            super.finish();
        }
        else {
            Intent returnIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("result_items", photoAdapter.getSelectedUris());
            returnIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK,returnIntent);
            super.finish();
        }
    }

    @Override
    public void onAlbumsLoaded(ArrayList<Album> albums) {
        // An empty list leaves the photo grid unset; otherwise the first album is shown, which
        // AlbumLoader makes the selfie or all-photos album when one exists.
        if (!albums.isEmpty())
            photoAdapter.setPhotos(albums.get(0).getPhotos());

        albumAdapter.setAlbums(albums);
    }

    @Override
    public void onAlbumClicked(Album album) {
        photoAdapter.clearSelection(false);
        photoAdapter.setPhotos(album.getPhotos());
    }

    /**
     * maxItems is also the number of picks required. For example, maxItems 3 with 1 picked shows
     * a toast asking for 2 more.
     */
    private boolean hasEnoughSelected() {
        if (photoAdapter.getSelectedUris().size() < photoAdapter.getMaxItems()) {
            UiUtils.showToast(String.format(UiUtils.getString(R.string.pick_more_images), photoAdapter.getMaxItems() - photoAdapter.getSelectedUris().size()), rvPhotos);
            return false;
        }
        return true;
    }

    @Override
    public void onPhotoPicked(Photo photo) {
        // Each pick runs the same count check as the confirm button, so reaching maxItems closes
        // the screen with the result without a tap on the button.
        if (hasEnoughSelected())
            finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This view only gets this listener when max_items is above 1.
            case R.id.fabGalleryConfirm: {
                if (hasEnoughSelected())
                    finish();
                break;
            }
        }
    }
}
