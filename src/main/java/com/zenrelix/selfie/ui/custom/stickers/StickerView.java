/*
 * Image sticker drawn through the base class's matrix. setBitmap places it at the middle of its
 * scale limits, centred on half the screen width, and a flip adds a horizontal mirror to that
 * matrix.
 */
package com.zenrelix.selfie.ui.custom.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Image sticker that the flip handle mirrors; taps and moves are ignored.
 */
public class StickerView extends SuperStickerView {
    /**
     * Tracks the mirror state; each toggle inverts it and adds one more mirror to the matrix.
     */
    private boolean flipped = false;

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawContent(true, canvas);
    }

    @Override
    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bm) {
        getBitmapMatrix().reset();
        bitmap = bm;

        prepareBitmap();
        fitScale();

        int cx = this.bitmap.getWidth() / 2;
        int cy = this.bitmap.getHeight() / 2;

        setOriginWidth(this.bitmap.getWidth());

        // Starts halfway between the scale limits, e.g. limits of 0.5 and 1.5 give 1.0, centred on
        // screenWidth / 2 in both directions.
        float scale = (getMinScale() + getMaxScale()) / 2;
        getBitmapMatrix().postScale(scale, scale, cx, cy);
        getBitmapMatrix().postTranslate(getScreenWidth() / 2 - cx, getScreenWidth() / 2 - cy);

        invalidate();

    }

    private void fitScale() {
        // The larger dimension sets the scale limits, so tall and wide images are bounded by their
        // long side.
        setLongerSide(bitmap.getWidth() >= bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight());
        computeScaleLimits();
    }

    @Override
    public void onMove(float dx, float dy, float lastX, float lastY) {

    }

    @Override
    public void toggleFlipped() {
        flipped = !flipped;
        // Mirrors the sticker about its own centre and redraws it.
        getBitmapMatrix().preScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        invalidate();
    }

    @Override
    public void onTap() {

    }
}
