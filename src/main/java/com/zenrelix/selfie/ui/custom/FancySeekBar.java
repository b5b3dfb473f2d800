/*
 * Draws a horizontal or vertical slider: a dashed track between two end dots, a solid line from
 * the start to the thumb, and a round thumb. Styled attributes set the sizes and colors, and the
 * paints are built from them once, during construction. Each measure sets the cross axis to four
 * thumb radii, recomputes the track ends and dash path, and places the thumb from progress. A drag
 * moves the thumb along the track, turns its position into a progress value from 0 to 100 and
 * reports it to the listener. Touch down and up report the start and stop of tracking.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenrelix.selfie.StyleableRes.StripeLayoutStyleable;

public class FancySeekBar extends View {
    /**
     * Screen density, used to turn the dp defaults into pixels; for example, a 7 dp thumb radius
     * becomes 14 px at density 2.
     */
    protected final float density;
    protected static final int DEFAULT_FILL_COLOR = Color.argb(235, 74, 138, 255);
    protected static final int DEFAULT_STROKE_COLOR = Color.argb(235, 74, 138, 255);
    protected float lineWidth;
    protected float dashLength;
    protected float dashWidth;
    protected float thumbRadius;
    protected float thumbOutlineWidth;
    protected int dashColor = Color.DKGRAY;
    protected int fillColor = DEFAULT_FILL_COLOR;
    protected int thumbColor = DEFAULT_STROKE_COLOR;
    protected int maxProgress;
    /**
     * Thumb position as a percentage of the track: 0 at startPoint and 100 at endPoint.
     */
    protected int progress = 0;
    /**
     * Track ends and thumb centre in view pixels; they stay null until the first measure, and
     * onDraw draws nothing while any of them is null.
     */
    protected PointF startPoint;
    protected PointF endPoint;
    protected PointF thumbPoint;
    protected Path dashPath;
    protected Paint linePaint;
    protected Paint dashedPaint;
    protected Paint fillPaint;
    protected Paint thumbOutlinePaint;
    protected Paint thumbPaint;
    protected SeekBarChangeListener listener;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    protected boolean touching = false;
    /**
     * Size set in the last onMeasure; the geometry methods read these fields rather than getWidth
     * and getHeight.
     */
    private int measuredWidth;
    private int measuredHeight;
    private boolean vertical;

    public FancySeekBar(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        loadAttributes(null);
    }

    public FancySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        loadAttributes(attrs);
    }

    public FancySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        loadAttributes(attrs);
    }

    /**
     * Reads attributes by index in the styleable array and falls back to dp defaults scaled by
     * density; a null attrs gives all defaults. The paints are built last because they copy the
     * colors and widths read here.
     */
    protected void loadAttributes(AttributeSet attrs) {
        TypedArray params = getContext().obtainStyledAttributes(attrs, StripeLayoutStyleable.FancySeekBar, 0, 0);
        vertical = params.getBoolean(1, false);
        thumbRadius = params.getDimension(0, density * 7f);
        thumbColor = params.getColor(3, DEFAULT_STROKE_COLOR);
        lineWidth = params.getDimension(2, density * 5f);
        dashColor = params.getColor(6, Color.DKGRAY);
        dashWidth = params.getDimension(4, density * 5f);
        fillColor = params.getColor(7, DEFAULT_FILL_COLOR);
        thumbOutlineWidth = params.getDimension(8, density * 1f);
        dashLength = params.getDimension(5, density * 5f);
        maxProgress = params.getInt(9, 100);
        progress = params.getInt(10, 0);

        // With the view turned 180 degrees, the start of the track, which is at the top in the
        // view's own coordinates, shows at the bottom of the screen.
        if (vertical) {
            this.setRotation(180f);
        }

        // Returns the TypedArray to the framework; it must not be read after this call.
        params.recycle();

        initPaints();
    }

    protected void initPaints() {
        dashedPaint = new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setDither(true);
        dashedPaint.setColor(dashColor);
        dashedPaint.setStrokeWidth(dashWidth);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeJoin(Paint.Join.ROUND);
        // Equal on and off intervals, so a 5 dp dash is followed by a 5 dp gap.
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0f));
        dashedPaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        // The solid progress line shares the fill color with the end dots and the thumb outline.
        linePaint.setColor(fillColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setDither(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStrokeWidth(thumbRadius);

        thumbOutlinePaint = new Paint();
        // Copies the thumb paint's settings, then overrides color, width and style so the outline
        // draws as a ring over the filled thumb.
        thumbOutlinePaint.set(thumbPaint);
        thumbOutlinePaint.setColor(fillColor);
        thumbOutlinePaint.setStrokeWidth(thumbOutlineWidth);
        thumbOutlinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Recomputes the track ends and the dash path from the measured size, then requests a redraw;
     * the start point must exist before the thumb can be placed.
     */
    protected void refresh() {
        computeStartPoint();
        computeEndPoint();
        buildPath();
        invalidate();
    }

    private void buildPath() {
        if (startPoint != null && endPoint != null) {
            // The path is made on the first call where the start and end points exist, and
            // follows them on every later measure.
            if (dashPath == null) {
                dashPath = new Path();
            }
            dashPath.reset();
            dashPath.moveTo(startPoint.x, startPoint.y);
            dashPath.lineTo(endPoint.x, endPoint.y);
        }
    }

    private void computeStartPoint() {
        if (vertical) {
            // The track is inset by twice the thumb radius from each end, so the thumb, drawn at
            // 1.5 radii, fits; a 14 px radius puts the start at 28 px. The cross-axis centre uses
            // integer division, so a width of 57 gives 28.
            startPoint = new PointF(measuredWidth / 2, thumbRadius * 2f);
        }
        else {
            startPoint = new PointF(thumbRadius * 2f, measuredHeight / 2);
        }
    }

    private void computeEndPoint() {
        if (vertical) {
            endPoint = new PointF(measuredWidth / 2, measuredHeight - thumbRadius * 2f);
        }
        else {
            endPoint = new PointF(measuredWidth - thumbRadius * 2f, measuredHeight / 2);
        }
    }

    /**
     * Maps progress, as a percentage, onto a track whose length is the measured size minus four
     * radii. With width 400 and radius 14 the track runs from 28 to 372 (length 344), so progress
     * 50 gives x = 28 + 0.5 × 344 = 200. Does nothing until the view has a nonzero size, and it
     * reads startPoint, so it must run after computeStartPoint.
     */
    private void computeThumbPoint(int progress) {
        if (measuredHeight > 0 && measuredWidth > 0) {
            if (vertical) {
                thumbPoint = new PointF(measuredWidth / 2, startPoint.y + (progress / 100f) * (measuredHeight - (thumbRadius * 4f)));
            }
            else {
                thumbPoint = new PointF(startPoint.x + (progress / 100f) * (measuredWidth - (thumbRadius * 4f)), measuredHeight / 2);
            }
        }
    }

    /**
     * Clamps the touch to the track, moves the thumb there and derives progress as the inverse of
     * computeThumbPoint; the int cast truncates, so a thumb 99.6 % of the way along reports 99.
     */
    private void moveVertical(float y) {
        if (y < startPoint.y) {
            y = startPoint.y;
        }
        if (y > endPoint.y) {
            y = endPoint.y;
        }
        thumbPoint = new PointF(measuredWidth / 2, y);
        progress = (int) ((y - (thumbRadius * 2f)) / (measuredHeight - (4f * thumbRadius)) * 100);
        invalidate();
    }

    /**
     * Same as moveVertical on the x axis: with width 400 and radius 14, a touch at x = 10 clamps
     * to 28 and gives progress 0, and a touch at 200 gives (200 − 28) / 344 × 100 = 50.
     */
    private void moveHorizontal(float x) {
        if (x < startPoint.x) {
            x = startPoint.x;
        }
        if (x > endPoint.x) {
            x = endPoint.x;
        }
        thumbPoint = new PointF(x, measuredHeight / 2);
        progress = (int) ((x - (thumbRadius * 2f)) / (measuredWidth - (4f * thumbRadius)) * 100);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stores the value and places the thumb without calling the listener. Before the first measure
     * the thumb point stays unset, and onMeasure later places it from the stored value.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        computeThumbPoint(progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The solid line is drawn first, so the full-length dashed track lies over it; the end
        // dots come next, then the thumb fill and its ring on top.
        if (startPoint != null && endPoint != null && thumbPoint != null) {
            canvas.drawLine(startPoint.x, startPoint.y, thumbPoint.x, thumbPoint.y, linePaint);
            canvas.drawPath(dashPath, dashedPaint);
            canvas.drawCircle(startPoint.x, startPoint.y, thumbRadius * 0.4f, fillPaint);
            canvas.drawCircle(endPoint.x, endPoint.y, thumbRadius * 0.4f, fillPaint);
            canvas.drawCircle(thumbPoint.x, thumbPoint.y, thumbRadius * 1.5f, thumbPaint);
            canvas.drawCircle(thumbPoint.x, thumbPoint.y, thumbRadius * 1.5f, thumbOutlinePaint);
        }
    }

    /**
     * Only the main axis follows the measure spec; the cross axis is fixed at four thumb radii, so
     * a thumb of 1.5 radii centred at two radii fits inside. The geometry is rebuilt on every
     * measure, and the thumb is placed after the start point it depends on.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (vertical) {
            measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            measuredWidth = (int) (thumbRadius * 4f);
        }
        else {
            measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            measuredHeight = (int) (thumbRadius * 4f);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
        refresh();
        computeThumbPoint(progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and UP (or CANCEL) only report tracking. A tap without movement leaves progress
        // unchanged.
        switch (event.getActionMasked()) {
            // Each move updates progress and reports it with isUser true, even when the clamped
            // value has not changed.
            case MotionEvent.ACTION_MOVE:
                if (vertical) {
                    moveVertical(event.getY());
                }
                else {
                    moveHorizontal(event.getX());
                }
                if (listener != null) {
                    listener.onProgressChanged(this, progress, true);
                }
                return true;
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (listener != null) {
                    listener.onStartTracking(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (listener != null) {
                    listener.onStopTracking(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnFancySeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only the flag changes here; the next measure uses it for size and geometry, and the rotation
     * set in loadAttributes stays as it is.
     */
    public void setIsVertical(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * Receives changes made by dragging and the start and end of each touch; setProgress does not
     * call it.
     */
    public interface SeekBarChangeListener {
        void onProgressChanged(View v, int newValue, boolean isUser);
        void onStartTracking(View v);
        void onStopTracking(View v);
    }
}
