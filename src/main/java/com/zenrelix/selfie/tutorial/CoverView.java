/*
 * Draws a tutorial overlay in one of two modes: a full-size image, or a cover-coloured sheet with
 * a transparent circle over an anchor. setAnchor and setBitmap each clear the other's field.
 * onDraw checks the bitmap first, then the anchor, and otherwise falls back to plain view drawing.
 * Sizes and paints come from onMeasure, which reruns initPaints and rescales the current bitmap on
 * each measure.
 */
package com.zenrelix.selfie.tutorial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.zenrelix.selfie.R;

public class CoverView extends View {
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private volatile Bitmap bitmap;
    private Paint clearPaint;
    private Paint coverPaint;
    private Paint bitmapPaint;
    private CircleTarget anchor;
    private int width;
    private int height;
    private float radius;
    protected final float density = getResources().getDisplayMetrics().density;

    public CoverView(Context context) {
        super(context);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initPaints() {
        this.clearPaint = new Paint();
        this.coverPaint = new Paint();
        this.bitmapPaint = new Paint();

        clearPaint.setColor(getResources().getColor(R.color.transparent));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        coverPaint.setColor(getResources().getColor(R.color.cover_white));
        scaleBitmap();

        invalidate();
    }

    public void setAnchor(CircleTarget anchor) {
        this.anchor = anchor;
        // transform moves the CircleTarget in place by this view's own matrix, so the object held
        // by the step changes too.
        this.anchor.transform(getMatrix());
        // Keeps the hole radius at least 20 dp: at density 2, a target radius of 30 px becomes 40
        // px.
        this.radius = anchor.getRadius() < 20 * density ? 20 * density : anchor.getRadius();
        this.bitmap = null;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        scaleBitmap();
        this.anchor = null;
        invalidate();
    }

    private void scaleBitmap() {
        // Scales a bitmap to the measured view size only when neither its width nor its height
        // already matches, and only once the view has been measured.
        if(bitmap != null
                && (height > 0 && width > 0)
                && bitmap.getWidth() != width
                && bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width,height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initPaints();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // overlay mask
        if(bitmap != null) {
            canvas.drawBitmap(bitmap, getMatrix(), bitmapPaint);
        } else if(anchor != null) {
            // A fresh mask is built on each draw. It is filled with the cover colour, then the
            // CLEAR paint erases the circle so the content beneath shows through.
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);

            maskCanvas.drawRect(
                    0.0f, 0.0f, maskCanvas.getWidth(), maskCanvas.getHeight(), coverPaint);
            maskCanvas.drawCircle(anchor.getX(), anchor.getY(), radius, clearPaint);
            canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        } else {
            super.onDraw(canvas);
        }
    }
}
