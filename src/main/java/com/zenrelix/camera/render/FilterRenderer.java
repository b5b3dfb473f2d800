/*
 * Keeps one source image in RenderScript allocations and renders edits of it into a bitmap, which
 * can be shown in an ImageView. setSourceBitmap must be called first: it sizes the bitmap and the
 * input, filtered and output allocations, and most other methods use these. UI callbacks change
 * parameters on a main filter, an overlay effect, or the fixed set of adjustment and brush
 * filters. They then cancel pending work and queue a Runnable on the render thread. Every render
 * path ends in publish, which copies the output into the bitmap, notifies the preview listener and
 * updates the view. run, setSourceBitmap, refresh and updateThumbnail share this object's lock.
 */
package com.zenrelix.camera.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.ScriptIntrinsicResize;
import android.renderscript.Type;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.reporting.errors.ErrorLogger;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.zenrelix.App;
import com.zenrelix.camera.edit.DoneCallback;
import com.zenrelix.camera.edit.FilterParamListener;
import com.zenrelix.camera.edit.IntValueListener;
import com.zenrelix.camera.edit.PreviewListener;
import com.zenrelix.camera.edit.TouchListener;
import com.zenrelix.camera.edit.ZoomListener;
import com.zenrelix.camera.camera2.api.DetectedFace;
import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.EffectCategories;
import com.zenrelix.camera.filters.FilterCategories;
import com.zenrelix.camera.filters.FilterState;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.camera.filters.scripts.FilterBlemish;
import com.zenrelix.camera.filters.scripts.FilterBlendSticker;
import com.zenrelix.camera.filters.scripts.FilterBlurPersistent;
import com.zenrelix.camera.filters.scripts.FilterBrightness;
import com.zenrelix.camera.filters.scripts.FilterContrast;
import com.zenrelix.camera.filters.scripts.FilterDodge;
import com.zenrelix.camera.filters.scripts.FilterFocus;
import com.zenrelix.camera.filters.scripts.FilterHue;
import com.zenrelix.camera.filters.scripts.FilterLiquify;
import com.zenrelix.camera.filters.scripts.FilterMosaicPersistent;
import com.zenrelix.camera.filters.scripts.FilterSaturation;
import com.zenrelix.camera.filters.scripts.FilterSharpen;
import com.zenrelix.camera.filters.scripts.FilterSmudge;
import com.zenrelix.camera.filters.scripts.FilterVibrance;
import com.zenrelix.camera.imaging.DisplayUtils;
import com.zenrelix.camera.ui.StripeLayout;

/**
 * Renderer for post-processing filters.
 */
public class FilterRenderer extends BaseRenderer implements
        FilterParamListener,
        PreviewListener,
        IntValueListener,
        TouchListener,
        ZoomListener,
        Runnable {
    /**
     * The main filter applied by run. It is null until setFilterFromSettings or setFilterAndRender
     * sets it, and a null value skips it.
     */
    private BaseFilter2 filter;
    /**
     * The overlay effect, applied in run after the main filter on the same output. Its overlay is
     * sized from the input type when it is set.
     */
    private BaseFilter outputFilter;
    private FaceListener faceListener;
    /**
     * Source pixels copied in by setSourceBitmap. applyFilters, refresh and ParamsUpdateTask reset
     * the working allocations from it.
     */
    private Allocation inputAllocation;
    /**
     * Final pixels that publish copies into bitmap. Every render task writes here.
     */
    private Allocation outputAllocation;
    /**
     * Stripe-sized RGBA allocation created by attachStripe. It stays null until then, which makes
     * updateThumbnail do nothing.
     */
    private Allocation thumbAllocation;
    /**
     * Working copy for the adjustment filters. It is bound as their input and reset from the
     * source before each adjustment pass.
     */
    private Allocation filteredAllocation;
    /**
     * Created only on Lollipop and later, and each use sits behind the same version check.
     */
    private ScriptIntrinsicResize resizeScript;
    /**
     * Has the same size as the source. publish, detectFaces and getOutputBitmap all overwrite it,
     * so its content depends on which ran last.
     */
    private Bitmap bitmap;
    private ImageView imageView;
    private FrameCallback frameCallback;
    private DoneCallback previewListener;
    /**
     * Scales bitmap coordinates to screen coordinates and is passed along with each detected face.
     */
    private Matrix matrix;

    private FilterBrightness brightness;
    private FilterContrast contrast;
    private FilterSaturation saturation;
    private FilterVibrance vibrance;
    private FilterSharpen sharpen;
    private FilterHue hue;
    private FilterBlendSticker blendSticker;
    private FilterBlurPersistent blurPersistent;
    private FilterBlemish blemish;
    private FilterSmudge smudge;
    private FilterDodge dodge;
    private FilterLiquify liquify;
    private FilterFocus focus;
    private FilterMosaicPersistent mosaicPersistent;
    /**
     * A single instance reused by every adjustment setter instead of one allocated per change.
     */
    private ParamsUpdateTask paramsTask;
    /**
     * Started by attachStripe and replaced only when no thread is alive.
     */
    private ThumbnailThread thumbnailThread;

    /**
     * Lets the host decide whether detection runs during a render and learn whether a face was
     * found.
     */
    public interface FaceListener {
        void onFaceDetected(boolean success);

        boolean isFaceDetectionEnabled();
    }

    /**
     * Creates each adjustment and brush filter up front, so the setters and touch handlers can
     * call them before any image is loaded. The allocations stay null until setSourceBitmap.
     */
    public FilterRenderer(FaceListener listener) {
        faceListener = listener;
        brightness = new FilterBrightness();
        contrast = new FilterContrast();
        saturation = new FilterSaturation();
        vibrance = new FilterVibrance();
        sharpen = new FilterSharpen();
        hue = new FilterHue();
        blendSticker = new FilterBlendSticker();
        blurPersistent = new FilterBlurPersistent();
        blemish = new FilterBlemish();
        smudge = new FilterSmudge();
        dodge = new FilterDodge();
        liquify = new FilterLiquify();
        focus = new FilterFocus();
        mosaicPersistent = new FilterMosaicPersistent();
        dodge = new FilterDodge();
        paramsTask = new ParamsUpdateTask();

        // ScriptIntrinsicResize needs API 21, so on older devices updateThumbnail never resizes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resizeScript = ScriptIntrinsicResize.create(getRenderScript());
        }
    }

    @Override
    protected String getThreadName() {
        return "post_processing_render_thread";
    }

    /**
     * Schedule render, taking care to remove previous tasks in queue
     */
    public void render() {
        cancelPending();
        post(this);
    }

    /**
     * Remove previous tasks in queue and post the given task
     */
    public void renderThen(Runnable r) {
        cancelPending();
        post(r);
    }

    /**
     * Runs on whichever thread rendered. The bitmap is filled before the listener and the view see
     * it, and the view is updated through imageView.post because views must be changed on the UI
     * thread.
     */
    private void publish() {
        outputAllocation.copyTo(bitmap);
        if(previewListener != null) {
            previewListener.onDone();
        }
        // With no ImageView set, this path does not refresh the thumbnail; only the polling thread
        // does.
        if(imageView != null) {
            // refresh the thumbnail
            updateThumbnail();
            // update the view
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Called by other threads and our internal looper to refresh display frame; the lock keeps
     * them from using the resize script and its allocations at the same time.
     */
    private synchronized void updateThumbnail() {
        // thumbAllocation stays null until a stripe is attached. The resize input is bound in
        // applyFilters, so after a new source the resize reads the new pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && frameCallback != null && thumbAllocation != null) {
            resizeScript.forEach_bicubic(thumbAllocation);
            frameCallback.onFrame(inputAllocation, thumbAllocation);
        }
    }

    /**
     * filtered and output take the input's type, so copyFrom between any two of them matches in
     * size. Example: a 1000x2000 source on a 1080x1920 screen gives scale factors of 1.08 and
     * 0.96.
     */
    private void allocate(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        inputAllocation = Allocation.createFromBitmap(getRenderScript(), bitmap,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        filteredAllocation = Allocation.createTyped(getRenderScript(), inputAllocation.getType());
        outputAllocation = Allocation.createTyped(getRenderScript(), inputAllocation.getType());
        matrix = new Matrix();
        matrix.preScale((float) DisplayUtils.getScreenWidth(App.getAppContext()) / (float) bitmap.getWidth(),
                (float) DisplayUtils.getScreenHeight(App.getAppContext()) / (float) bitmap.getHeight());
    }

    private void applyFilters() {
        // Both working allocations start as the untouched source, so the first publish shows the
        // original image.
        filteredAllocation.copyFrom(inputAllocation);
        outputAllocation.copyFrom(inputAllocation);
        if (filter != null) {
            // After reallocation the main filter must be pointed at the new input allocation.
            filter.setInput(inputAllocation);
        }
        // primary
        brightness.setInput(filteredAllocation);
        contrast.setInput(filteredAllocation);
        saturation.setInput(filteredAllocation);
        vibrance.setInput(filteredAllocation);
        sharpen.setInput(filteredAllocation);
        hue.setInput(filteredAllocation);
        blendSticker.setInput(filteredAllocation);
        blurPersistent.setInput(filteredAllocation);
        smudge.setInput(filteredAllocation);
        dodge.setInput(filteredAllocation);
        liquify.setInput(filteredAllocation);
        focus.setInput(filteredAllocation);
        blemish.setInput(filteredAllocation);
        mosaicPersistent.setInput(filteredAllocation);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The resize reads the full source; thumbAllocation supplies the target size when
            // forEach_bicubic runs.
            resizeScript.setInput(inputAllocation);
        }
        publish();
    }

    /**
     * Runs only when there is a main filter and the listener enables detection. It overwrites
     * bitmap with the source pixels and builds a non-tracking detector with all landmarks for this
     * one call. It reports success or failure to the listener and hands the chosen face, wrapped
     * with the screen-scale matrix, to the filter.
     */
    public void detectFaces() {
        if (filter != null && faceListener != null && faceListener.isFaceDetectionEnabled()) {
            inputAllocation.copyTo(bitmap);
            FaceDetector detector = new FaceDetector.Builder(getRenderScript().getApplicationContext())
                    .setTrackingEnabled(false)
                    .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                    .build();
            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            SparseArray<Face> result;
            // Released whether or not a face is found, and when detection throws.
            try {
                result = detector.detect(frame);
            } finally {
                detector.release();
            }
            if (result.size() == 0) {
                if (faceListener != null) {
                    faceListener.onFaceDetected(false);
                }
            } else {
                // With several faces the middle one in key order is used: for 5 faces the index is
                // 5 / 2 = 2.
                int index = result.size() == 0 ? 1 : result.size() / 2;
                Face face = result.valueAt(index);
                DetectedFace detectedFace = new DetectedFace(face, matrix);
                filter.onFaceDetected(detectedFace);
                if (faceListener != null) {
                    faceListener.onFaceDetected(true);
                }
            }
        }
    }

    /**
     * Copies the output allocation into the bitmap and returns it; copy failures are logged.
     */
    public Bitmap getOutputBitmap() {
        // The dimensions are gathered before the copy, so that a size mismatch can be logged with
        // them.
        String info = "outputToBitmap:\n" +
                " output alloc dim: " + outputAllocation.getType().getX() + " " + outputAllocation.getType().getY() + " \n" +
                "bitmap dim: " + bitmap.getWidth() + " " + bitmap.getHeight();
        if(thumbAllocation != null) {
            info += " \nthumb dim: " + thumbAllocation.getType().getX() + " " + thumbAllocation.getType().getY();
        }
        try {
            outputAllocation.copyTo(bitmap);
        } catch (RSIllegalArgumentException e) {
            ErrorLogger.logMessage(info);
        }
        return bitmap;
    }

    /**
     * Builds a new main filter from saved state and sets its parameters from the state's getters
     * as written. It needs the allocations, since it binds inputAllocation and, with withEffect,
     * sizes the overlay from its type. It does not render.
     */
    public void setFilterFromSettings(FilterState filterState, boolean withEffect) {
        filter = FilterCategories.createFilter(filterState.getPrimaryValue());
        filter.setInput(inputAllocation);
        filter.setVariant(filterState.getMode());
        filter.setScale(filterState.getSaturation());
        filter.onPointChanged(filterState.getRegion());
        filter.setStrength(filterState.getContrast());
        filter.scaleToSize(filterState.getOpacity());
        if (withEffect) {
            BaseFilter frameFilter = EffectCategories.createEffect(filterState.getSecondaryValue());
            setOutputFilter(frameFilter);
        }
    }

    /**
     * This setter and the three after it do nothing without a main filter, and queue a render
     * otherwise.
     */
    public void setFilterStrength(float strength) {
        if (filter != null) {
            filter.setStrength(strength);
            render();
        }
    }

    public void setFilterValue(int option) {
        if (filter != null) {
            filter.setMode(option);
            render();
        }
    }

    public void setFilterOption(int option) {
        if (filter != null) {
            filter.setScale(option);
            render();
        }
    }

    public void setFilterMode(int mode) {
        if (filter != null) {
            filter.setVariant(mode);
            render();
        }
    }

    /**
     * Unlike the setters above it, this does not render; the next render uses the new point.
     */
    public void setTouchPoint(TouchPoint touchPoint) {
        if (filter != null) {
            filter.onPointChanged(touchPoint);
        }
    }

    /**
     * A null filter clears the main filter, and run then applies only the overlay.
     */
    public void setFilterAndRender(BaseFilter2 filter) {
        this.filter = filter;
        if (this.filter != null) {
            this.filter.setInput(inputAllocation);
        }
        render();
    }

    /**
     * Needs inputAllocation, because the overlay is sized from its type. It does not render.
     */
    public void setOutputFilter(BaseFilter effect) {
        outputFilter = effect;
        if (outputFilter != null) {
            outputFilter.createOverlay(inputAllocation.getType());
        }
    }

    public void setOutputFilterAndRender(BaseFilter effect) {
        outputFilter = effect;
        if (outputFilter != null) {
            outputFilter.createOverlay(inputAllocation.getType());
        }
        render();
    }

    /**
     * A null source is ignored. Any other source reallocates everything and then renders on the
     * caller's thread rather than the render thread; the lock, shared with run and refresh, keeps
     * a render from mixing the old and the new allocations.
     */
    public synchronized void setSourceBitmap(Bitmap src) {
        if (src != null) {
            allocate(src.getWidth(), src.getHeight());
            inputAllocation.copyFrom(src);
            // applyFilters ends in publish, so the view first shows the unfiltered source.
            applyFilters();
        }
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setPreviewListener(DoneCallback listener) {
        previewListener = listener;
    }

    /**
     * Stays false until setSourceBitmap has received a non-null source. Edit calls that use the
     * allocations depend on it.
     */
    public boolean hasInput() {
        return inputAllocation != null;
    }

    public BaseFilter2 getFilter() {
        return filter;
    }

    /**
     * Set the scale of all brush filters at once
     */
    @Override
    public void onValueChanged(int value) {
        // Only stores the new brush size; nothing renders until the next gesture task.
        blurPersistent.setScale(value);
        smudge.setScale(value);
        liquify.setScale(value);
        focus.setScale(value);
        blemish.setScale(value);
        mosaicPersistent.setScale(value);
    }

    /**
     * Set all filter strength params at once
     */
    @Override
    public void setColorMatrix(float brightness, float contrast, float saturation, float sharpen, float vibrance, float hue) {
        // Stores all six strengths without rendering; the next ParamsUpdateTask uses them.
        this.brightness.setStrength(brightness);
        this.contrast.setStrength(contrast);
        this.saturation.setStrength(saturation);
        this.sharpen.setStrength(sharpen);
        this.vibrance.setStrength(vibrance);
        this.hue.setStrength(hue);
    }


    @Override
    public void setBrightness(float value) {
        brightness.setStrength(value);
        // Example: a value of 4 re-renders and 3 does not; a fractional value such as 2.5 leaves a
        // remainder of 0.5 and does not re-render.
        boolean setAll = value % 2 == 0;
        if (setAll) {
            // re-render only for even values
            renderThen(paramsTask);
        }
    }

    @Override
    public void setContrast(float value) {
        contrast.setStrength(value);
        boolean setAll = value % 2 == 0;
        if (setAll) {
            // re-render only for even values
            renderThen(paramsTask);
        }
    }

    @Override
    public void setSaturation(float value) {
        saturation.setStrength(value);
        boolean setAll = value % 2 == 0;
        if (setAll) {
            // re-render only for even values
            renderThen(paramsTask);
        }
    }

    @Override
    public void setSharpen(float value) {
        sharpen.setStrength(value);
        boolean setAll = value % 2 == 0;
        if (setAll) {
            // re-render only for even values
            renderThen(paramsTask);
        }
    }

    @Override
    public void setVibrance(float value) {
        vibrance.setStrength(value);
        boolean setAll = value % 2 == 0;
        if (setAll) {
            // re-render only for even values
            renderThen(paramsTask);
        }
    }

    @Override
    public void setHue(float value) {
        hue.setStrength(value);
        boolean setAll = value % 2 == 0;
        if (setAll) {
            // re-render only for even values
            renderThen(paramsTask);
        }
    }

    @Override
    public void onZoom(float value) {
        // Each zoom step applies dodge to the current output without first resetting it from the
        // source.
        dodge.setStrength(value);
        renderThen(new SingleFilterTask(dodge));
    }

    /**
     * Each gesture drives its own brush: down smudges, move liquifies, up blurs, scroll focuses,
     * fling removes blemishes and long press applies the mosaic.
     */
    @Override
    public void onTouchDown(View view, MotionEvent event) {
        smudge.onTouch(view, event);
        // FilterApplyTask also passes the output to copyToInput after applying.
        renderThen(new FilterApplyTask(smudge));
    }

    @Override
    public void onTouchMove(View view, MotionEvent event) {
        liquify.onTouch(view, event);
        renderThen(new FilterApplyTask(liquify));
    }

    @Override
    public void onTouchUp(View view, MotionEvent event) {
        blurPersistent.onTouch(view, event);
        renderThen(new FilterApplyTask(blurPersistent));
    }

    @Override
    public void onScroll(View view, MotionEvent event) {
        focus.onTouch(view, event);
        // SingleFilterTask does not call copyToInput, unlike the tasks used for smudge, liquify,
        // blur and mosaic.
        renderThen(new SingleFilterTask(focus));
    }

    @Override
    public void onFling(View view, MotionEvent event) {
        blemish.onTouch(view, event);
        renderThen(new SingleFilterTask(blemish));
    }

    @Override
    public void onLongPress(View view, MotionEvent event) {
        mosaicPersistent.onTouch(view, event);
        renderThen(new FilterApplyTask(mosaicPersistent));
    }

    /**
     * Synchronized, so it cannot overlap setSourceBitmap, refresh or a thumbnail resize. A face
     * detection exception is printed and the render continues.
     */
    @Override
    public synchronized void run() {
        try {
            detectFaces();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Either may be unset: the overlay applies without a main filter, and the other way
            // round.
            if (filter != null) {
                // The main filter writes the output first, and the overlay then runs on that
                // result.
                filter.apply(outputAllocation);
            }
            if (outputFilter != null) {
                outputFilter.apply(outputAllocation);
            }
        } catch (Exception e) {
            // errors here are ignored
        }
        publish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches reach the main filter only when one is set. The event is reported as handled
        // even when there is none.
        if (filter != null) {
            filter.onTouch(view, event);
            render();
        }
        return true;
    }

    @Override
    public void attachStripe(StripeLayout stripe) {
        // Needs a source. The height keeps the source aspect ratio at the cell width: a 1000x2000
        // source with 100-pixel cells gives 1000 / 100 = 10, then 2000 / 10 = 200 rows.
        Type.Builder builder = new Type.Builder(getRenderScript(), Element.RGBA_8888(getRenderScript()));
        builder.setX(stripe.getCellSize());
        builder.setY((int) (inputAllocation.getType().getY() /
                ((float) inputAllocation.getType().getX() / stripe.getCellSize())));
        thumbAllocation = Allocation.createTyped(getRenderScript(), builder.create(), Allocation.USAGE_SHARED);
        stripe.setPreviewRotation(0);
        stripe.setInput(thumbAllocation);
        // One polling thread serves every stripe attached while the renderer runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (thumbnailThread == null || !thumbnailThread.isAlive())) {
            thumbnailThread = new ThumbnailThread();
            thumbnailThread.start();
        }
    }

    /**
     * Refreshes the thumbnail every 500 ms while the renderer is running
     */
    private class ThumbnailThread extends Thread {
        @Override
        public void run() {
            // Stops once the renderer is no longer running. An interrupt is logged, and polling
            // goes on while the renderer still runs.
            while (isRunning()) {
                // Takes the renderer's lock, so a resize never overlaps run or a reallocation.
                updateThumbnail();
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    ErrorLogger.logException(new Exception("ThumbnailLooper: InterruptedException"));
                }
            }
        }
    }

    @Override
    public void setFrameListener(FrameCallback listener) {
        frameCallback = listener;
    }

    /**
     * Resets the filtered and output copies to the source and publishes, so edits disappear from
     * view while the filters keep their own parameters.
     */
    public synchronized void refresh() {
        filteredAllocation.copyFrom(inputAllocation);
        outputAllocation.copyFrom(inputAllocation);
        publish();
    }

    /**
     * Apply a single filter to the output and publish it
     */
    private class SingleFilterTask implements Runnable {
        private BaseFilter2 filter;

        SingleFilterTask(BaseFilter2 filter) {
            this.filter = filter;
        }

        @Override
        public void run() {
            // Applies over the current output without resetting it first.
            filter.apply(outputAllocation);
            publish();
        }
    }

    /**
     * Apply a single filter and copy its result to the output
     */
    private class FilterApplyTask implements Runnable {
        private BaseFilter2 filter;

        FilterApplyTask(BaseFilter2 filter) {
            this.filter = filter;
        }

        @Override
        public void run() {
            filter.apply(outputAllocation);
            // copyToInput receives the output after the filter has written to it.
            filter.copyToInput(outputAllocation);
            publish();
        }
    }

    /**
     * Re-apply the adjustment filters and publish the output
     */
    private class ParamsUpdateTask implements Runnable {
        /**
         * Because the filtered copy is reset from the source every time, a new slider value
         * replaces its earlier effect rather than adding to it.
         */
        @Override
        public void run() {
            // refresh from source
            filteredAllocation.copyFrom(inputAllocation);
            // primary filters
            brightness.apply(filteredAllocation);
            contrast.apply(filteredAllocation);
            saturation.apply(filteredAllocation);
            vibrance.apply(filteredAllocation);
            // Sharpen reads neighbouring pixels, so it writes into the output, which is then
            // copied back to the filtered copy.
            sharpen.apply(outputAllocation);
            filteredAllocation.copyFrom(outputAllocation);
            // Hue runs last, on the output, so publish shows the whole adjustment chain.
            hue.apply(outputAllocation);
            publish();
        }
    }

}
