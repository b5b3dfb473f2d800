package com.zenrelix.camera.editor;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenrelix.camera.camera2.support.CameraInfo;
import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.EffectCategories;
import com.zenrelix.camera.filters.FilterCategory;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.camera.imaging.BitmapUtils;
import com.zenrelix.camera.collage.CollageHelper;
import com.zenrelix.camera.collage.ImageResult;
import com.zenrelix.camera.storage.ExifHelper;
import com.zenrelix.camera.storage.RotateTask;
import com.zenrelix.camera.storage.SaveImageTask;
import com.zenrelix.camera.render.FilterRenderer;
import com.zenrelix.camera.render.PreviewRenderer;
import com.zenrelix.selfie.helpers.BitmapHistory;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

/**
 * Base activity that loads an image, applies filters to it and keeps an edit history.
 */
public abstract class EditorActivity
        extends CameraBaseActivity
        implements
        View.OnTouchListener, EditCallbacks, FilterRenderer.FaceListener, FilterManager.FilterListener {
    /**
     * Renders the source bitmap through the current filter; its output bitmap is what
     * currentBitmap, cropAround and saving read.
     */
    private FilterRenderer controller;
    private PreviewRenderer renderer;
    /**
     * History of edited bitmaps, used for undo and redo.
     */
    private BitmapHistory session;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        controller = new FilterRenderer(this);
        renderer = new PreviewRenderer();
    }


    @Override
    protected void onResume() {
        super.onResume();
        controller.start(Thread.MAX_PRIORITY);
        renderer.start(Thread.MAX_PRIORITY);
        // Before an input exists, the listener is added later, once the first rotated bitmap has
        // been shown; onPause removes it whatever path added it.
        if (controller.hasInput()) {
            FilterManager.getInstance().addListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.stop();
        renderer.stop();
        FilterManager.getInstance().removeListener(this);
    }


    /**
     * Load image into session and prepare it for filtering
     */
    protected void loadImageFromIntent() {
        // Only the single-image path replaces this default with the EXIF orientation; the collage
        // path rotates with it unchanged.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        Bitmap bitmap = null;
        if (getIntent().getSerializableExtra("image_uri") != null) {
            // For a single image the filter state can be reset at once; the collage path resets
            // only after createCollage, because that call reads the current effect index from the
            // state.
            FilterManager.getInstance().reset();

            URI uri = (URI) getIntent().getSerializableExtra("image_uri");
            bitmap = BitmapUtils.decodeUri(uri);
            if (bitmap == null) {
                // A bitmap that cannot be decoded ends the activity with result 505 before any
                // history is opened.
                setResult(505);
                finish();
                return;
            }
            orientation = ExifHelper.readOrientation(uri.getPath());

            session = new BitmapHistory();
            session.openWithBitmap(uri, bitmap);
        } else {
            if (getIntent().getSerializableExtra("image_uriS") != null) {
                ArrayList<URI> paths
                        = (ArrayList<URI>) getIntent().getSerializableExtra("image_uriS");
                CameraInfo cameraInfo
                        = (CameraInfo) getIntent().getSerializableExtra("exif_params");
                CollageHelper helper = new CollageHelper(cameraInfo);
                int layoutCode = getIntent().getIntExtra("collage_type", -1);
                // The collage uses the variant of the effect currently selected, so the reset
                // below must stay after this call.
                ImageResult result = helper.createCollage(paths, layoutCode,
                        EffectCategories.createEffect(
                                FilterManager.getInstance().copyState().getSecondaryValue()).getResourceId());
                FilterManager.getInstance().reset();

                bitmap = result.getBitmap();
                URI uri = result.getUri();
                session = new BitmapHistory();
                session.openWithBitmap(uri, bitmap);
            }
        }
        setBusy(true);
        new RotateTask(orientation, bitmap) {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                onRotated(bitmap);
            }

            // The rotated bitmap is pushed on top of the one the history was opened with. The
            // listener is added only after the bitmap is shown and onImageReady has run, so filter
            // callbacks always have a source to render.
            protected void onRotated(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (session != null) {
                    session.pushBitmap(bitmap);
                    showBitmap(bitmap);
                    onImageReady();

                    FilterManager.getInstance().addListener(EditorActivity.this);
                    setBusy(false);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Show bitmap without reserving changes
     *
     * @param bitmap - what to show
     */
    public void showBitmap(Bitmap bitmap) {
        controller.setSourceBitmap(bitmap);
    }

    /**
     * Associate {@link FilterRenderer} with {@link ImageView}
     *
     * @param view - where result of filtering is going to appear
     */
    public void setImageView(ImageView view) {
        controller.setImageView(view);
        view.setOnTouchListener(this);
    }

    /**
     * Apply effects' settings to image
     *
     * @param filter - filter configured by UI
     */
    public void applyFilterSpec(BaseFilter2 filter) {
        // The stored region and opacity are set again after switching filters so the new filter
        // picks them up.
        controller.setFilterAndRender(filter);
        FilterManager.getInstance().setRegion(FilterManager.getInstance().copyState().getRegion());
        FilterManager.getInstance().setOpacity(FilterManager.getInstance().copyState().getOpacity());
    }


    /**
     * Stores the rendered bitmap in the history and shows it
     */
    protected void storeRenderedBitmap() {
        // Pushes the rendered output into the history and makes it the new source, so later
        // filters apply on top of it.
        BackgroundTask task = new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = currentBitmap();
                session.pushBitmap(bitmap);
                showBitmap(bitmap);
            }
        });
        task.execute(new Void[0]);
    }

    /**
     * Revert
     */
    @Override
    public void onRevert() {
        // The undo runs on the task's worker thread; refresh and applyFilterDefaults run right
        // away on the calling thread and may finish before the undone bitmap is shown.
        BackgroundTask task = new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                showBitmap(session.undo());
            }
        });
        task.execute(new Void[0]);

        controller.refresh();
        applyFilterDefaults();
    }

    /**
     * Steps back one bitmap in the history
     */
    @Override
    public void onUndo() {
        BackgroundTask task = new BackgroundTask(new Runnable() {

            @Override
            public void run() {
                // Moves back one entry, then shows whatever entry is now current.
                session.retreat();
                showBitmap(session.currentBitmap());
            }
        });
        task.execute(new Void[0]);
        applyFilterDefaults();
    }

    /**
     * Redo
     */
    @Override
    public void onRedo() {
        BackgroundTask task = new BackgroundTask(new Runnable() {

            @Override
            public void run() {
                // Without a redo entry the task only toggles the busy state.
                if (session.canRedo()) {
                    session.advance();
                    showBitmap(session.currentBitmap());
                }
            }
        });
        task.execute(new Void[0]);
        applyFilterDefaults();
    }


    /**
     * Saves the current bitmap to a file and reopens the history from the saved file.
     */
    @Override
    public void onSave(final boolean overWrite) {
        // Only the file name of the current history entry is passed; overWrite is forwarded as
        // given.
        SaveImageTask save = new SaveImageTask(currentBitmap(), new File(session
                .getFileUri())
                .getName(), overWrite) {
            @Override
            protected void onPostExecute(URI uri) {
                onSaved(uri);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setBusy(true);
            }

            protected void onSaved(URI uri) {

                // onSaveFinished gets true on success and false on failure. After a successful save
                // the history restarts from the saved file, so undo cannot go back past it.
                if (uri == null) {
                    onSaveFinished(false);
                    setBusy(false);
                } else {
                    onSaveFinished(true);
                    session = new BitmapHistory();
                    session.openFromUri(uri);
                    setBusy(false);
                }
            }
        };
        save.execute(new Void[0]);
    }

    @Override
    public void onShare(int target) {

    }

    /**
     * Publishes the stored secondary effect again, and the primary one when a primary mode is set
     */
    public void applyFilterDefaults() {
        FilterManager.getInstance().setSecondaryEffect(FilterManager.getInstance().copyState().getSecondaryEffects(), 0);
        // The secondary effect is always published again; the primary effect only when the primary
        // mode is not 0.
        if (FilterManager.getInstance().copyState().getPrimaryIndex() != 0) {
            FilterManager.getInstance().setPrimaryEffect(FilterManager.getInstance().copyState().getPrimaryEffects(), 0);
        }
    }

    /**
     * Give portion of original image around given coordinates
     *
     * @param x horizontal position in the image
     * @param y vertical position in the image
     * @return tiny portion of large picture
     */
    public Bitmap cropAround(int x, int y) {
        Bitmap bitmap = controller.getOutputBitmap();
        // Crops a square one tenth of the bitmap width, centred on (x, y) and shifted back inside
        // the bitmap. Example: 1000x800 bitmap, size 100, point (980, 20): x becomes 930, then 900
        // after the right-edge shift; y clamps to 0; the crop covers 900..1000 by 0..100.
        int size = bitmap.getWidth() / 10;
        if (x - size / 2 < 0) {
            x = 0;
        } else {
            x -= size / 2;
        }

        if (y - size / 2 < 0) {
            y = 0;
        } else {
            y -= size / 2;
        }
        if (x + size > bitmap.getWidth()) {
            int res = (x + size) - bitmap.getWidth();
            x -= res;
        }

        if (y + size > bitmap.getHeight()) {
            int res = (y + size) - bitmap.getHeight();
            y -= res;
        }

        // Clamps to the top or left edge; this step matters only when the bitmap is smaller than
        // size in that direction.
        if (x < 0) {
            x = 0;
        }

        if (y < 0) {
            y = 0;
        }
        if (x + size > bitmap.getWidth()) {
            x = bitmap.getWidth() - size - 1;
        }

        if (y + size > bitmap.getHeight()) {
            y = bitmap.getHeight() - size - 1;
        }

        return Bitmap.createBitmap(bitmap, x, y, size, size);
    }

    /**
     * Get the bitmap currently rendered by the filter controller
     *
     * @return rendered bitmap
     */
    public Bitmap currentBitmap() {
        return controller.getOutputBitmap();
    }

    public String currentFilterName() {
        return controller.getFilter().getDisplayName();
    }

    public PreviewRenderer getRenderer() {
        return renderer;
    }

    /**
     * Get the undo-redo history
     *
     * @return history of edited bitmaps
     */
    public BitmapHistory getSession() {
        return session;
    }

    /**
     * @return {@link FilterRenderer} of this activity
     */
    protected FilterRenderer getController() {
        return controller;
    }

    @Override
    public void onExposureChanged(float value) {
    }

    @Override
    public void onContrastChanged(int value) {
        controller.setFilterStrength(value);
    }

    @Override
    public void onOpacityChanged(int value) {
        controller.setFilterValue(value);
    }

    @Override
    public void onStrengthModeChanged(int strength, int mode) {
        controller.setFilterMode(mode);
    }

    @Override
    public void onSaturationChanged(int value) {
        controller.setFilterOption(value);
    }

    @Override
    public void onRegionChanged(TouchPoint point) {
        controller.setTouchPoint(point);
    }

    @Override
    public void onPrimaryEffectChanged(FilterCategory category, int direction, int choice) {
        BaseFilter2 filter = category.getFilter(choice);
        applyFilterSpec(filter);
    }

    @Override
    public void onSecondaryEffectChanged(FilterCategory category, int direction, int choice) {
        controller.setOutputFilterAndRender(category.getEffect(choice));
    }

    /**
     * Forwards touches on the image to the filter controller
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return controller.onTouch(view, motionEvent);
    }

    /**
     * Reports the result of saving
     *
     * @param saved true when the image was saved
     */
    public abstract void onSaveFinished(boolean saved);

    /**
     * React to busy state
     *
     * @param busy True to activate blocking ui
     */
    protected abstract void setBusy(boolean busy);


    /**
     * React when filter is initialized
     */
    public abstract void onImageReady();

    /**
     * Runs a task in the background while the busy indicator is shown
     */
    @SuppressWarnings("unchecked")
    private class BackgroundTask extends AsyncTask {
        /**
         * Shows busy on the UI thread, runs the runnable on the AsyncTask worker thread, then
         * clears busy on the UI thread.
         */
        private Runnable task;

        @Override
        protected Object doInBackground(Object[] params) {
            return runTask((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            finishTask((Void) o);
        }

        BackgroundTask(Runnable task) {
            this.task = task;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setBusy(true);
        }

        protected Void runTask(Void... params) {
            task.run();
            return null;
        }

        protected void finishTask(Void aVoid) {
            super.onPostExecute(aVoid);
            setBusy(false);
        }
    }
}
