/*
 * Renders the live camera preview on its render thread. Each frame's YUV bytes are copied into an
 * input allocation and converted to RGBA in a shared allocation. The current filter, or a second
 * conversion, then fills the surface-bound allocation, the output filter may be applied to it, and
 * the result is sent to the TextureView. With a stripe attached, the shared frame is also shrunk
 * into a thumbnail for the frame listener. init must run before setOutputSurface, setFilter and
 * any frame, and each new frame cancels work still queued, so only the newest is rendered.
 */
package com.zenrelix.camera.render;

import android.graphics.Matrix;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.ScriptIntrinsicResize;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.reporting.errors.ErrorLogger;
import com.zenrelix.App;
import com.zenrelix.Logger;
import com.zenrelix.camera.camera2.api.DetectedFace;
import com.zenrelix.camera.camera2.api.PreviewFrameCallback;
import com.zenrelix.camera.camera2.support.PointTransform;
import com.zenrelix.camera.edit.AllocationHolder;
import com.zenrelix.camera.edit.PreviewListener;
import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.camera.imaging.DisplayUtils;
import com.zenrelix.camera.imaging.FrameRateMonitor;
import com.zenrelix.camera.ui.StripeLayout;

public class LiveRenderer extends BaseRenderer implements DetectedFace.FaceListener, PreviewFrameCallback, PreviewListener, Runnable {
    private BaseFilter2 filter;
    private RenderListener renderListener;
    private Allocation inputAllocation, outputAllocation, resizeAllocation;
    private Type.Builder inputTypeBuilder, outputTypeBuilder;
    private AllocationHolder outputHolder;
    private ScriptIntrinsicYuvToRGB yuvConverter;
    private ScriptIntrinsicResize resizer;
    private BaseFilter outputFilter;
    private TextureView textureView;
    private Matrix previewMatrix;
    private Matrix overlayMatrix;
    private PreviewListener.FrameCallback frameListener;
    private int rotation = 0;

    public LiveRenderer(RenderListener listener) {
        renderListener = listener;
    }

    /**
     * The order matters: allocations need the type builders, and computeMatrices reads the input
     * allocation's size.
     */
    public void init(int width, int height, PointTransform transform, int yuvFormat) {
        outputHolder = new AllocationHolder();
        yuvConverter = ScriptIntrinsicYuvToRGB.create(getRenderScript(), Element.U8_4(getRenderScript()));
        // ScriptIntrinsicResize exists only from API 21, so the resizer and the thumbnail path
        // stay off on older devices.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            resizer = ScriptIntrinsicResize.create(getRenderScript());
        configureTypes(width, height, yuvFormat);
        createAllocations();
        computeMatrices(transform);
    }

    private void configureTypes(int width, int height, int yuvFormat) {
        // The input holds one byte per element in the camera's YUV layout; the output is RGBA at
        // the same width and height.
        inputTypeBuilder = new Type.Builder(getRenderScript(), Element.U8(getRenderScript()));
        inputTypeBuilder.setX(width);
        inputTypeBuilder.setY(height);
        inputTypeBuilder.setYuvFormat(yuvFormat);

        outputTypeBuilder = new Type.Builder(getRenderScript(), Element.RGBA_8888(getRenderScript()));
        outputTypeBuilder.setX(width);
        outputTypeBuilder.setY(height);

        FrameRateMonitor.getInstance().setResolution(width, height);
    }

    private void createAllocations() {
        inputAllocation = Allocation.createTyped(getRenderScript(), inputTypeBuilder.create(), Allocation.USAGE_SHARED | Allocation.USAGE_SCRIPT);
        yuvConverter.setInput(inputAllocation);
        outputHolder.init(outputTypeBuilder, getRenderScript());
        // This RGBA allocation is the filter's input and the resizer's source, kept apart from the
        // holder's allocation that reaches the screen.
        outputAllocation = Allocation.createTyped(getRenderScript(), outputTypeBuilder.create(), Allocation.USAGE_SHARED);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            resizer.setInput(outputAllocation);
    }

    private void computeMatrices(PointTransform transform) {
        if(inputAllocation == null)
            throw new IllegalStateException("Input can't be null, createAllocations() must be called first!");

        previewMatrix = new Matrix();
        overlayMatrix = new Matrix();
        // Maps a -1000..1000 range onto input pixels: with width 1280, x = -1000 becomes -640 +
        // 640 = 0 and x = 1000 becomes 1280.
        previewMatrix.postScale(inputAllocation.getType().getX() / 2000f, inputAllocation.getType().getY() / 2000f);
        previewMatrix.postTranslate(inputAllocation.getType().getX() / 2F, inputAllocation.getType().getY() / 2F);
        // The overlay is rotated first, with the angle negated when exactly one coordinate is
        // negative. It is then scaled to the screen, where a negative sign mirrors that axis, and
        // moved to the screen centre.
        overlayMatrix.postRotate(transform.getAngle() * transform.getSignX() * transform.getSignY());
        overlayMatrix.postScale(DisplayUtils.getScreenWidth(App.getAppContext()) / 2000f * transform.getSignX(), DisplayUtils.getScreenHeight(App.getAppContext()) / 2000f * transform.getSignY());
        overlayMatrix.postTranslate(DisplayUtils.getScreenWidth(App.getAppContext()) / 2F, DisplayUtils.getScreenHeight(App.getAppContext()) / 2F);
    }

    public void setFilter(BaseFilter2 filter) {
        this.filter = filter;
        if(this.filter != null) {
            // A new filter reads the shared RGBA allocation and starts from the region in
            // FilterManager's state copy.
            this.filter.setInput(outputAllocation);
            this.filter.onPointChanged(FilterManager.getInstance().copyState().getRegion());
        }
    }

    public void setOutputFilter(BaseFilter filter) {
        this.outputFilter = filter;
        // The overlay is only created once init has configured the types; before that the filter
        // is stored without one.
        if(this.outputFilter != null && outputTypeBuilder != null) {
            this.outputFilter.createOverlay(outputTypeBuilder.create());
        }
    }

    public void setFilterIntensity(float intensity) {
        // Parameter changes are dropped while there is no filter or it has no input yet.
        if(filter != null && filter.hasInput()) {
            filter.setStrength(intensity);
        }
    }

    public void setFilterMode(int mode) {
        if(filter != null && filter.hasInput()) {
            filter.setMode(mode);
        }
    }

    public void setFilterValue(int value) {
        if(filter != null && filter.hasInput()) {
            filter.setScale(value);
        }
    }

    public boolean setFilterIndex(int filterIndex) {
        // Unlike the other setters, the variant is set even when the filter has no input yet;
        // false means there is no filter.
        if(filter == null)
            return false;

        filter.setVariant(filterIndex);
        return true;
    }

    public void setTouchPoint(TouchPoint point) {
        if(filter != null && filter.hasInput()) {
            filter.onPointChanged(point);
        }
    }

    public void setOutputSurface(TextureView view, int rotation) {
        Logger.log("LiveRenderer", "Set output surface");
        // Needs init first, since the holder is created there; the listener then hears that frames
        // can be shown.
        outputHolder.setOutputView(view);
        this.textureView = view;
        this.rotation = rotation;
        renderListener.onFrameReady();
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public boolean hasAnimatedFilter() {
        return filter != null && filter.isAnimated();
    }

    @Override protected String getThreadName() {
        return "main_render_thread";
    }

    @Override
    public void attachStripe(StripeLayout stripe) {
        int cellSize = (int)(stripe.getCellSize() * 0.8f);
        if(textureView == null)
            return;
        if(outputTypeBuilder == null)
            return;

        // At 90 or 270 degrees the view's sides are swapped, so a 1080x1920 view is treated as
        // 1920x1080.
        int textureWidth = rotation == 0 || rotation == 180 ? textureView.getWidth() : textureView.getHeight();
        int textureHeight = rotation == 0 || rotation == 180 ? textureView.getHeight() : textureView.getWidth();
        Type.Builder typeBuilder = new Type.Builder(getRenderScript(), Element.RGBA_8888(getRenderScript()));
        typeBuilder.setX(cellSize);
        // Keeps the texture's aspect ratio at the cell width: 1080x1920 with cell 200 gives
        // 1920 / (1080 / 160 = 6.75) -> 284.
        typeBuilder.setY((int) (textureHeight / ((float) textureWidth / cellSize)));
        resizeAllocation = Allocation.createTyped(getRenderScript(), typeBuilder.create(), Allocation.USAGE_SHARED);
        // The stripe gets the rotation and reads its thumbnails from the new allocation, which run
        // refills each frame.
        stripe.setPreviewRotation(rotation);
        stripe.setInput(resizeAllocation);
    }

    @Override
    public void setFrameListener(PreviewListener.FrameCallback frameListener) {
        this.frameListener = frameListener;
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        // The bytes are copied on the caller's thread; dropping queued runs before posting keeps
        // the render thread from working through stale frames.
        inputAllocation.copyFrom(data);
        cancelPending();
        post(this);
    }

    @Override
    public void run() {
        long ts = FrameRateMonitor.getInstance().currentTime();
        try {
            // Without a filter the frame is converted straight into the preview's allocation. Any
            // exception skips the rest of the filter, overlay and send, and is reported. The
            // thumbnail step below still runs.
            yuvConverter.forEach(outputAllocation);
            if (filter != null) {
                filter.apply(outputHolder.getAllocation());
            } else {
                yuvConverter.forEach(outputHolder.getAllocation());
            }
            if (outputFilter != null) {
                outputFilter.apply(outputHolder.getAllocation());
            }
            outputHolder.sendFrame(ts);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // The thumbnail is resized bicubically from the shared RGBA frame, and the listener gets
        // both that frame and the thumbnail.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && frameListener != null && resizeAllocation != null) {
            resizer.forEach_bicubic(resizeAllocation);
            frameListener.onFrame(outputAllocation, resizeAllocation);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(filter != null) {
            filter.onTouch(v, event);
            // The event counts as handled whenever a filter is set.
            return true;
        }

        return false;
    }

    @Override
    public void onFacesDetected(DetectedFace[] faces) {
        if(filter != null) {
            filter.onFacesDetected(faces);
        }
        // The filter sees every detection, but the listener hears only of those with at least one
        // face.
        if(renderListener != null && faces.length > 0) {
            renderListener.onFacesDetected();
        }
    }

    @Override
    public Matrix[] getMatrices() {
        // The array holds the overlay matrix at index 0 and the preview matrix at index 1.
        return new Matrix[] { overlayMatrix, previewMatrix };
    }

    public interface RenderListener {
        void onFrameReady();
        void onFacesDetected();
    }

    public String getFilterName() {
        // Without a filter the name is empty.
        return filter == null ? "" : filter.getDisplayName();
    }
}
