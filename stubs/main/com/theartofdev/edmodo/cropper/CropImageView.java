// Stands in for Android Image Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper,
// not served): shows the bitmap fit-centre with a crop window that is dragged by its inside or
// resized by its corners, optionally held at a fixed aspect ratio; getCroppedImage returns its pixels.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain View that draws the bitmap and the crop window itself, unlike the library's
 * CropImageView, which is a FrameLayout holding an image view with a crop overlay on top.
 */
public class CropImageView extends View {
    private Bitmap bitmap;
    /** The crop window in bitmap pixels. */
    private final RectF window = new RectF();
    private final Matrix toView = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /** -1 none, 0..3 the corner held (left-top, right-top, right-bottom, left-bottom), 4 moving. */
    private int dragged = -1;
    private float lastX;
    private float lastY;

    /**
     * The layout's crop attributes (fixed ratio, aspect ratio X and Y, guidelines) are not read
     * here, unlike the library's view, which takes them from the layout; only the setters below
     * change them.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetWindow();
    }

    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        if (fixedAspectRatio) {
            resetWindow();
        }
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(window.left);
        int top = Math.round(window.top);
        int width = Math.max(1, Math.min(Math.round(window.width()), bitmap.getWidth() - left));
        int height = Math.max(1, Math.min(Math.round(window.height()), bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** The whole picture, or the largest centred window of the fixed ratio. */
    private void resetWindow() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float left = (bitmap.getWidth() - w) / 2f;
        float top = (bitmap.getHeight() - h) / 2f;
        window.set(left, top, left + w, top + h);
        invalidate();
    }

    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = scale();
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        canvas.drawBitmap(bitmap, toView, null);
        RectF shown = new RectF();
        toView.mapRect(shown, window);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), shown.top, paint);
        canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, shown.top, shown.left, shown.bottom, paint);
        canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(shown, paint);
    }

    /**
     * Only the four corners and the inside of the window respond to a drag here, whereas the
     * library's view also resizes the window when one of its edges is dragged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        float scale = scale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = {event.getX(), event.getY()};
                Matrix toBitmap = new Matrix();
                toView.invert(toBitmap);
                toBitmap.mapPoints(p);
                float reach = 24 * getResources().getDisplayMetrics().density / scale;
                float[][] corners = {{window.left, window.top}, {window.right, window.top},
                        {window.right, window.bottom}, {window.left, window.bottom}};
                dragged = window.contains(p[0], p[1]) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(p[0] - corners[i][0]) < reach && Math.abs(p[1] - corners[i][1]) < reach) {
                        dragged = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                if (dragged == 4) {
                    dx = Math.max(-window.left, Math.min(dx, bitmap.getWidth() - window.right));
                    dy = Math.max(-window.top, Math.min(dy, bitmap.getHeight() - window.bottom));
                    window.offset(dx, dy);
                } else if (dragged >= 0) {
                    moveCorner(dx, dy);
                }
                invalidate();
                break;
            default:
                dragged = -1;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return dragged != -1;
    }

    /** Moves the held corner; the opposite corner stays, and a fixed ratio follows the width. */
    private void moveCorner(float dx, float dy) {
        boolean left = dragged == 0 || dragged == 3;
        boolean top = dragged == 0 || dragged == 1;
        float min = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        float width = Math.max(min, window.width() + (left ? -dx : dx));
        float height = Math.max(min, window.height() + (top ? -dy : dy));
        if (fixedAspectRatio) {
            height = width * aspectRatioY / aspectRatioX;
        }
        float maxWidth = left ? window.right : bitmap.getWidth() - window.left;
        float maxHeight = top ? window.bottom : bitmap.getHeight() - window.top;
        if (width > maxWidth || height > maxHeight) {
            return;
        }
        if (left) {
            window.left = window.right - width;
        } else {
            window.right = window.left + width;
        }
        if (top) {
            window.top = window.bottom - height;
        } else {
            window.bottom = window.top + height;
        }
    }
}
