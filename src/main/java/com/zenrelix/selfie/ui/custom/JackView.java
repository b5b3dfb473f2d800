/*
 * Hosts the photo editor's image area and switches it between editing tools. Each start method
 * sets an integer mode and shows the apply button through the visibility listener; the brush tools
 * also show an outline, and startCrop swaps the image view for a crop view. Touches are forwarded
 * to the touch-tool callback according to the mode, and rotations and mirrors build a pending
 * bitmap that is shown as a preview; each of these marks the view dirty. applyEdits then commits
 * by mode through JackCallback, and resetEdits returns the view to plain display with mode 0.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrelix.camera.edit.IntValueListener;
import com.zenrelix.camera.edit.TouchListener;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.ui.fragments.CropControlFragment;
import com.zenrelix.selfie.ui.fragments.TransformControlsFragment;
import com.theartofdev.edmodo.cropper.CropImageView;

public class JackView extends RelativeLayout implements View.OnTouchListener, IntValueListener, Refreshable,
        CropControlFragment.CropControlListener, TransformControlsFragment.TransformControlListener {
    private TouchImageView touchImage;
    private CropImageView cropView;
    private BrushOutlineView brushOutline;
    private JackCallback callback;
    private ApplyButtonVisibilityListener applyListener;
    private TouchListener touchTools;
    /**
     * Active tool: 0 none, 1 crop, 3 rotate and mirror, 5 blur, 6 smudge, 7 liquify, 9 focus, 10
     * blemish, 11 white, 12 mosaic, 13 colors.
     */
    private int mode = 0;
    /**
     * Result of the rotations and mirrors applied so far in mode 3; null when none are pending,
     * and cleared by applyEdits and resetEdits.
     */
    private Bitmap pendingBitmap;
    /**
     * Set by each edit and by refresh; applyEdits reports it and clears it.
     */
    private boolean dirty = false;

    public JackView(Context context) {
        super(context);
        initViews();
    }

    public JackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public JackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_jack_view, this, true);
        touchImage = findViewById(R.id.ivContent);
        cropView = findViewById(R.id.civContent);
        brushOutline = findViewById(R.id.brushOutline);
        touchImage.setMaxZoom(0);
    }

    /**
     * Converts a touch from view coordinates into the coordinates of the displayed image by
     * delegating to the image view.
     */
    public PointF mapTouchPoint(MotionEvent event) {
        return touchImage.toImageCoordinates(event.getX(), event.getY(), true);
    }

    public void clearDirty() {
        dirty = false;
    }

    @Override
    public void refresh() {
        dirty = true;
    }

    /**
     * Commits the current mode's work through the callback, returns whether anything changed and
     * always resets the view. Crop always counts as a change. Rotate hands over an image only if
     * dirty, falling back to the current bitmap when refresh set dirty without a pending result.
     * The touch tools only ask the callback to reset. The callback must be set before this is
     * called.
     */
    public boolean applyEdits() {
        // 1: crop, 3: rotate/mirror, the rest: touch tools
        switch (mode) {
            case 1:
                dirty = true;
                callback.onImageReady(cropView.getCroppedImage());
                break;
            case 3:
                if (dirty) {
                    callback.onImageReady(pendingBitmap == null ? callback.getCurrentBitmap() : pendingBitmap);
                    pendingBitmap = null;
                }
                break;
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                if (dirty) {
                    callback.onReset();
                }
                break;
        }
        boolean ret = false;
        if (dirty) {
            ret = true;
            dirty = false;
        }
        resetEdits();
        return ret;
    }

    public void startRotate() {
        mode = 3;
        setApplyButtonVisibility(View.VISIBLE);
    }

    public void startBlur() {
        mode = 5;
        setApplyButtonVisibility(View.VISIBLE);
        showBrushOutline();
    }

    public void startBlemish() {
        mode = 10;
        setApplyButtonVisibility(View.VISIBLE);
    }

    public void startSmudge() {
        mode = 6;
        setApplyButtonVisibility(View.VISIBLE);
        showBrushOutline();
    }

    public void startMosaic() {
        mode = 12;
        setApplyButtonVisibility(View.VISIBLE);
        showBrushOutline();
    }

    public void startLiquify() {
        mode = 7;
        setApplyButtonVisibility(View.VISIBLE);
        showBrushOutline();
    }

    /**
     * Loads the callback's current bitmap into the crop view and shows it in place of the image
     * view; resetEdits swaps them back.
     */
    public void startCrop() {
        mode = 1;
        cropView.setImageBitmap(callback.getCurrentBitmap());
        touchImage.setVisibility(GONE);
        cropView.setVisibility(VISIBLE);
        setApplyButtonVisibility(View.VISIBLE);
    }

    public void startFocus() {
        mode = 9;
        setApplyButtonVisibility(View.VISIBLE);
        showBrushOutline();
    }

    public void startWhite() {
        mode = 11;
        setApplyButtonVisibility(View.VISIBLE);
    }

    public void startColors() {
        mode = 13;
        setApplyButtonVisibility(View.VISIBLE);
    }

    /**
     * Starts the outline at the view's centre; integer division rounds the centre to whole pixels.
     */
    private void showBrushOutline() {
        brushOutline.setVisibility(View.VISIBLE);
        brushOutline.setCenter(getWidth() / 2, getHeight() / 2);
    }

    /**
     * Returns the view to plain display and drops any pending rotation; it always returns true.
     */
    public boolean resetEdits() {
        touchImage.setVisibility(VISIBLE);
        cropView.setVisibility(GONE);
        setApplyButtonVisibility(View.GONE);
        brushOutline.setVisibility(View.GONE);
        pendingBitmap = null;
        mode = 0;
        return true;
    }

    public void setCallback(JackCallback callback) {
        this.callback = callback;
    }

    public void setApplyButtonVisibility(int visibility) {
        if (applyListener != null) {
            applyListener.onVisibilityChanged(visibility);
        }
    }

    public void setApplyButtonVisibilityCallback(ApplyButtonVisibilityListener listener) {
        this.applyListener = listener;
    }

    public void setTouchToolsCallback(TouchListener listener) {
        touchTools = listener;
    }

    public ImageView getImageOutput() {
        return touchImage;
    }

    @Override
    public void onValueChanged(int value) {
        // The slider value becomes the outline's radius.
        brushOutline.setSizeFromRadius(value);
    }

    /**
     * 0 frees the crop box; 1, 2 and 3 fix it at 4:3, 16:9 and 1:1; any other value leaves the
     * crop view unchanged.
     */
    @Override
    public void onCropRatioSelected(int ratio) {
        switch (ratio) {
            case 0:
                cropView.setFixedAspectRatio(false);
                break;
            case 1:
                cropView.setAspectRatio(4,3);
                cropView.setFixedAspectRatio(true);
                break;
            case 2:
                cropView.setAspectRatio(16,9);
                cropView.setFixedAspectRatio(true);
                break;
            case 3:
                cropView.setAspectRatio(1,1);
                cropView.setFixedAspectRatio(true);
                break;
        }
    }

    /**
     * Each call works on the pending result when one exists, so two 90-degree calls show the
     * original turned 180 degrees; the first call starts from the callback's current bitmap.
     */
    @Override
    public void rotate(int degrees) {
        dirty = true;
        Bitmap currentBitmap;
        if (pendingBitmap == null) {
            currentBitmap = callback.getCurrentBitmap();
            pendingBitmap = currentBitmap;
        }
        else {
            currentBitmap = pendingBitmap;
        }
        pendingBitmap = rotateBitmap(currentBitmap, degrees);
        touchImage.setImageBitmap(pendingBitmap);
    }

    /**
     * Chains mirrors onto the pending result in the same way as rotate, using flipBitmap.
     */
    @Override
    public void mirror(int direction) {
        dirty = true;
        Bitmap currentBitmap;
        if (pendingBitmap == null) {
            currentBitmap = callback.getCurrentBitmap();
            pendingBitmap = currentBitmap;
        }
        else {
            currentBitmap = pendingBitmap;
        }
        pendingBitmap = flipBitmap(currentBitmap, direction);
        touchImage.setImageBitmap(pendingBitmap);
    }

    /**
     * Moves the brush outline to each touch, then forwards the event to a different touch-tool
     * method depending on the mode and marks the view dirty. Mode 11 consumes the event without
     * forwarding it; mode 13 and any other mode return false. touchTools must be set before a
     * brush mode receives touches.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = true;
        brushOutline.setCenter(event.getX(), event.getY());
        switch (mode) {
            case 5:
                touchTools.onTouchUp(view, event);
                dirty = true;
                break;
            case 6:
                touchTools.onTouchDown(view, event);
                dirty = true;
                break;
            case 7:
                touchTools.onTouchMove(view, event);
                dirty = true;
                break;
            case 9:
                touchTools.onScroll(view, event);
                dirty = true;
                break;
            case 10:
                touchTools.onFling(view, event);
                dirty = true;
                break;
            case 12:
                touchTools.onLongPress(view, event);
                dirty = true;
                break;
            case 11:
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Rotates about the origin; createBitmap sizes the output to the rotated bounds, so a 400 ×
     * 300 bitmap turned 90 degrees comes back as 300 × 400. Filtering is off.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
    }

    /**
     * Direction 1 mirrors left to right and 2 top to bottom; any other value keeps the scale at 1
     * on both axes.
     */
    private static Bitmap flipBitmap(Bitmap source, int mode) {
        Matrix m = new Matrix();
        m.setScale(mode == 1 ? -1 : 1, mode == 2 ? -1 : 1);
        m.postTranslate(source.getWidth(), 0);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, false);
    }

    /**
     * The editor's host: it supplies the current image and receives results or reset requests.
     */
    public interface JackCallback {
        Bitmap getCurrentBitmap();
        void onImageReady(Bitmap result);
        void onReset();
    }

    public interface ApplyButtonVisibilityListener {
        void onVisibilityChanged(int visibility);
    }
}
