/*
 * Draws a thin circle outline that shows the brush size at a point set by setCenter. The size
 * comes from FilterManager's saturation value, taken as a percentage of the parent's shorter side.
 * After each attach, the first layout of the parent applies the current value and subscribes the
 * view to FilterManager; from then on only saturation changes resize it. Detaching unsubscribes
 * and resets sizeApplied, so the cycle repeats. The view needs a ViewGroup parent, because sizing
 * and listener setup both go through it.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.camera.filters.FilterCategory;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.selfie.StyleableRes;

public class BrushOutlineView extends View implements FilterManager.FilterListener {

    private static final int DEFAULT_COLOR = Color.parseColor("#ffffff");
    protected final float density;
    /**
     * The full circle width in pixels; onDraw halves it to get the drawn radius.
     */
    private float radius;
    private Paint paint;
    private int color;
    private PointF center;
    /**
     * Guards the one-time setup for each attach; cleared in onDetachedFromWindow.
     */
    private boolean sizeApplied;
    private View.OnLayoutChangeListener layoutChangeListener;

    public BrushOutlineView(Context context) {
        super(context);
        this.density = getResources().getDisplayMetrics().density;
        this.center = new PointF();
        this.sizeApplied = false;
        init(null);
    }

    public BrushOutlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.density = getResources().getDisplayMetrics().density;
        this.center = new PointF();
        this.sizeApplied = false;
        init(attrs);
    }

    public BrushOutlineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.density = getResources().getDisplayMetrics().density;
        this.center = new PointF();
        this.sizeApplied = false;
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableRes.StripeLayoutStyleable.CircleView, 0, 0);
            this.color = typedArray.getColor(0, DEFAULT_COLOR);
            typedArray.recycle();
        }

        this.paint = new Paint();
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.STROKE);
        // One density-independent pixel wide, for example 3 px at density 3.0.
        this.paint.setStrokeWidth(density * 1);
        // Applied after setColor, so it replaces the colour's own alpha.
        this.paint.setAlpha(220);
        this.paint.setAntiAlias(true);
        this.invalidate();

        layoutChangeListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The layout editor check keeps previews from touching FilterManager. Sizing waits
                // for a parent layout because only then does the parent have real dimensions.
                if (!sizeApplied && !isInEditMode()) {
                    updateSizeFromBrush();
                    FilterManager.getInstance().addListener(BrushOutlineView.this);
                    sizeApplied = true;
                }
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Removed first, so that each layout leaves the parent with one copy of the listener.
        ((ViewGroup)getParent()).removeOnLayoutChangeListener(layoutChangeListener);
        ((ViewGroup)getParent()).addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The next layout after a new attach registers the view again.
        ((ViewGroup)getParent()).removeOnLayoutChangeListener(layoutChangeListener);
        FilterManager.getInstance().removeListener(this);
        sizeApplied = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(center.x, center.y, radius / 2, paint);
    }

    public PointF getCenter() {
        // Returns the live point, not a copy, so changing it directly skips invalidate.
        return center;
    }

    public void setCenter(float x, float y) {
        this.center.x = x;
        this.center.y = y;
        invalidate();
    }

    public void updateSizeFromBrush() {
        // Reads the saturation value from a copy of the filter state.
        int progress = FilterManager.getInstance().copyState().getSaturation();
        setSizeFromRadius(progress);
    }

    public void setSizeFromRadius(int radiusPercent) {
        // Values outside 0–100 fall back to 60.
        radiusPercent = (radiusPercent < 0 || radiusPercent > 100) ? 60 : radiusPercent;
        float percentage = radiusPercent / 100.0f;
        // Example: a 1080×1920 parent at 50 gives 1080 × 0.5 = 540, drawn with a 270-pixel radius.
        // Results under 2 are raised to 2, so 0 still draws a small outline.
        int maxValue = Math.min(((ViewGroup)getParent()).getWidth(), ((ViewGroup)getParent()).getHeight());
        int result = (int)(maxValue * percentage);
        this.radius = result < 2 ? 2 : result;
        invalidate();
    }

    /**
     * Only saturation changes affect this view; the other filter callbacks do nothing.
     */
    @Override
    public void onPrimaryEffectChanged(FilterCategory category, int effect, int filterId) {
    }

    @Override
    public void onSecondaryEffectChanged(FilterCategory category, int effect, int filterId) {

    }

    @Override
    public void onContrastChanged(int contrast) {

    }

    @Override
    public void onOpacityChanged(int opacity) {

    }

    @Override
    public void onRegionChanged(TouchPoint region) {

    }

    @Override
    public void onExposureChanged(float exposure) {

    }

    @Override
    public void onStrengthModeChanged(int strength, int mode) {

    }

    @Override
    public void onSaturationChanged(int saturation) {
        setSizeFromRadius(saturation);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
