package com.zenrelix.selfie.ui.custom.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A bitmap sticker drawn through a matrix: dragged by its inside, scaled and turned by the handle
 * at its bottom-right corner within the scale limits, flipped by the handle at its top-left corner.
 * The active sticker (the last one touched) shows its frame and handles.
 */
public abstract class SuperStickerView extends ImageView {
    private static final float MIN_SCREEN_SHARE = 0.2f;
    private static final float MAX_SCREEN_SHARE = 1f;
    protected Bitmap bitmap;
    private final Matrix bitmapMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    /** Corners of the bitmap (left-top, right-top, right-bottom, left-bottom), then the centre. */
    private float[] corners = new float[10];
    private final float[] mappedCorners = new float[10];
    private Paint framePaint;
    private int originWidth;
    private int longerSide;
    private float minScale;
    private float maxScale;
    private boolean active = false;
    private boolean flipHandle = false;
    /** 0 none, 1 dragging, 2 scaling and turning. */
    private int touchMode = 0;
    private float lastX;
    private float lastY;
    private OperationListener operationListener;

    public interface OperationListener {
        void onEditRequested(SuperStickerView sticker);
    }

    public SuperStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    protected void initPaint() {
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getDisplayMetrics().density);
    }

    public abstract void onMove(float dx, float dy, float lastX, float lastY);

    public abstract void toggleFlipped();

    public abstract void onTap();

    /**
     * Draws the bitmap; while active, also the frame, the scale handle and, if withFlip, the flip
     * handle.
     */
    protected void drawContent(boolean withFlip, Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        flipHandle = withFlip;
        canvas.drawBitmap(bitmap, bitmapMatrix, null);
        if (!active) {
            return;
        }
        bitmapMatrix.mapPoints(mappedCorners, corners);
        for (int i = 0; i < 4; i++) {
            int next = (i + 1) % 4;
            canvas.drawLine(mappedCorners[i * 2], mappedCorners[i * 2 + 1],
                    mappedCorners[next * 2], mappedCorners[next * 2 + 1], framePaint);
        }
        float handle = handleRadius();
        canvas.drawCircle(mappedCorners[4], mappedCorners[5], handle, framePaint);
        if (withFlip) {
            canvas.drawCircle(mappedCorners[0], mappedCorners[1], handle, framePaint);
        }
    }

    public Matrix getBitmapMatrix() {
        return bitmapMatrix;
    }

    public float[] getMatrixValues() {
        bitmapMatrix.getValues(matrixValues);
        return matrixValues;
    }

    /**
     * Takes the corners and centre of the current bitmap, which the frame and the handles follow.
     */
    protected void prepareBitmap() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        corners = new float[]{0, 0, w, 0, w, h, 0, h, w / 2f, h / 2f};
    }

    public void setOriginWidth(int width) {
        originWidth = width;
    }

    /**
     * @param longerSide the bitmap's longer side, which the scale limits are taken against
     */
    public void setLongerSide(int longerSide) {
        this.longerSide = longerSide;
    }

    /**
     * The sticker's longer side may span from a fifth of the screen width to the whole of it.
     */
    public void computeScaleLimits() {
        minScale = MIN_SCREEN_SHARE * getScreenWidth() / longerSide;
        maxScale = MAX_SCREEN_SHARE * getScreenWidth() / longerSide;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public boolean isActiveSticker() {
        return active;
    }

    public OperationListener getOperationListener() {
        return operationListener;
    }

    private float handleRadius() {
        return 12 * getDisplayMetrics().density;
    }

    private boolean near(float x, float y, int corner) {
        return Math.hypot(x - mappedCorners[corner * 2], y - mappedCorners[corner * 2 + 1]) < 2 * handleRadius();
    }

    private boolean inside(float x, float y) {
        Matrix inverse = new Matrix();
        bitmapMatrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                bitmapMatrix.mapPoints(mappedCorners, corners);
                touchMode = 0;
                if (active && near(x, y, 2)) {
                    touchMode = 2;
                } else if (active && flipHandle && near(x, y, 0)) {
                    toggleFlipped();
                } else if (inside(x, y)) {
                    active = true;
                    touchMode = 1;
                    onTap();
                } else {
                    active = false;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    bitmapMatrix.postTranslate(x - lastX, y - lastY);
                    onMove(x, y, lastX, lastY);
                } else if (touchMode == 2) {
                    scaleAndTurn(x, y);
                }
                invalidate();
                break;
            default:
                touchMode = 0;
                break;
        }
        lastX = x;
        lastY = y;
        return active;
    }

    /**
     * The scale follows the finger's distance from the centre against the original half diagonal,
     * held within the limits; the turn follows the finger's angle around the centre.
     */
    private void scaleAndTurn(float x, float y) {
        bitmapMatrix.mapPoints(mappedCorners, corners);
        float cx = mappedCorners[8];
        float cy = mappedCorners[9];
        float[] values = getMatrixValues();
        float current = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        float halfDiagonal = (float) Math.hypot(originWidth, bitmap.getHeight()) / 2f;
        float wanted = (float) Math.hypot(x - cx, y - cy) / halfDiagonal;
        wanted = Math.max(minScale, Math.min(maxScale, wanted));
        bitmapMatrix.postScale(wanted / current, wanted / current, cx, cy);
        float turn = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
        bitmapMatrix.postRotate(turn, cx, cy);
    }
}
