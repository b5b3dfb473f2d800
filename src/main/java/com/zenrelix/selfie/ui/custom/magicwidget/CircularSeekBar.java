package com.zenrelix.selfie.ui.custom.magicwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Arc slider with a progress of 0..100. The arc starts at startAngle and runs sweepAngle degrees
 * clockwise (0 = 3 o'clock); this one is the left side of a circle, from bottom to top (mirror the
 * view for the right side). Dragging along the arc moves the thumb and reports the progress.
 */
public class CircularSeekBar extends View {
    protected static final int MAX = 100;
    protected float startAngle = 110;
    protected float sweepAngle = 140;
    protected float centerX;
    protected float centerY;
    protected float radius;
    private final float handleRadius;
    private int progress;
    private SeekBarChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 10 * density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(Color.argb(120, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(Color.rgb(255, 152, 0));
        thumbPaint.setColor(Color.WHITE);
    }

    /** Sets centerX, centerY and radius for the current size. */
    protected void computeArc(int width, int height) {
        centerX = width / 2f;
        centerY = height / 2f;
        radius = Math.min(width, height) / 2f - handleRadius;
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public float getHandleRadius() {
        return handleRadius;
    }

    /** The thumb centre {x, y} in this view's coordinates. */
    public float[] getHandleLocation() {
        computeArc(getWidth(), getHeight());
        double angle = Math.toRadians(startAngle + sweepAngle * progress / MAX);
        return new float[] {(float) (centerX + radius * Math.cos(angle)), (float) (centerY + radius * Math.sin(angle))};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeArc(getWidth(), getHeight());
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawArc(oval, startAngle, sweepAngle, false, trackPaint);
        canvas.drawArc(oval, startAngle, sweepAngle * progress / MAX, false, progressPaint);
        float[] handle = getHandleLocation();
        canvas.drawCircle(handle[0], handle[1], handleRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        computeArc(getWidth(), getHeight());
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        // Degrees past the arc's start, 0..360.
        float along = ((float) Math.toDegrees(Math.atan2(dy, dx)) - startAngle + 720) % 360;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on the arc (with a thumb's width of slack) are taken; others pass to
                // the views below.
                double distance = Math.sqrt(dx * dx + dy * dy);
                if (Math.abs(distance - radius) > 2 * handleRadius || (along > sweepAngle + 15 && along < 345)) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                moveTo(along);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(along);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return true;
    }

    private void moveTo(float along) {
        if (along > sweepAngle) {
            // Past the end: snap to the nearer end of the arc.
            along = along - sweepAngle < 360 - along ? sweepAngle : 0;
        }
        int newProgress = Math.round(along / sweepAngle * MAX);
        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }
    }

    public interface SeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }
}
