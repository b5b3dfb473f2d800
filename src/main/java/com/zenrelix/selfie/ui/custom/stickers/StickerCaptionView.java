/*
 * Text sticker that renders its caption into a fresh copy of a background bitmap on each draw,
 * then passes it to the base class's drawContent. The font size is the sticker's current matrix
 * scale times the desired size, clamped to 8 through 100 sp. The text is wrapped to the bitmap
 * width and centred vertically. setBitmap must run before the first draw because it sets the
 * source bitmap and the text canvas. A second quick tap on the active sticker asks the operation
 * listener to edit it.
 */
package com.zenrelix.selfie.ui.custom.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zenrelix.Logger;
import com.zenrelix.selfie.R;

public class StickerCaptionView extends SuperStickerView {
    private Bitmap sourceBitmap;
    private Canvas bitmapCanvas;
    private PaintFlagsDrawFilter drawFilter;
    private int textColor;
    private long lastTapTime;
    private String text = "";
    private TextPaint textPaint;
    private Paint.FontMetrics fontMetrics;
    private float lineHeight;
    /**
     * Size chosen by the user in sp, before scaling; the drawn textSize is derived from it on each
     * draw.
     */
    private int desiredFontSize;
    private float textSize = 16;


    public StickerCaptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initPaint() {
        super.initPaint();

        textColor = 0xffffffff;

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG);
        text = getContext().getString(R.string.double_click_input_text);
        textSize = 22;
        desiredFontSize = 22;

        textPaint = new TextPaint();


    }

    /**
     * textSize is in sp and becomes pixels here; the text is white, bold and centred on its x,
     * with a black 25 px shadow.
     */
    private void applyTextPaint() {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getDisplayMetrics()));
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setShadowLayer(25, 0, 0, 0xff000000);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setAntiAlias(true);
        fontMetrics = textPaint.getFontMetrics();
        lineHeight = fontMetrics.descent - fontMetrics.ascent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // PAY ATTENTION TO MAGIC NUMBERS
        super.onDraw(canvas);

        // Each draw starts from a clean copy of the source, so text from the previous draw is not
        // painted over.
        bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // lineHeight and fontMetrics are taken here at the previous textSize, and again below once
        // the size for this draw is known.
        applyTextPaint();

        bitmapCanvas.setBitmap(bitmap);
        bitmapCanvas.setDrawFilter(drawFilter);
        canvas.setDrawFilter(drawFilter);

        // The wrapping width leaves out three 15 dp margins, e.g. 90 px of the bitmap width at
        // density 2.
        float extraMarginDp = 15;
        float extraMarginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, extraMarginDp, getDisplayMetrics());
        float midPointX = bitmap.getWidth() / 2;
        float width = bitmap.getWidth() - extraMarginPx * 3;

        float bitmapXScale = getMatrixValues()[Matrix.MSCALE_X];
        float bitmapYScale = getMatrixValues()[Matrix.MSKEW_Y];
        // For a matrix that scales by s and rotates by θ, MSCALE_X is s·cos θ and MSKEW_Y is s·sin
        // θ, so their hypotenuse gives s whatever the rotation.
        float bitmapScale = (float) Math.sqrt(bitmapXScale * bitmapXScale + bitmapYScale * bitmapYScale);
        float fontScale = 0.75f;

        // BEHOLD THE MAGIC NUMBERS
        float fontSizefloat = bitmapScale * fontScale * desiredFontSize;

        // With scale 2 and a desired size of 22, the size is 2 × 0.75 × 22 = 33 sp; results above
        // 100 or below 8 are clamped.
        if (fontSizefloat > 100) {
            textSize = 100;
        } else if (fontSizefloat < 8) {
            textSize = 8;
        } else {
            textSize = fontSizefloat;
        }

        // Sets the paint to this size and takes lineHeight and fontMetrics at it.
        applyTextPaint();

        // MAKE SURE THE LINES ARE WRAPPED
        String wrappedLines[] = wrapLines(text, textPaint, width);

        // The block is one line plus leading per wrapped line, plus one extra line; half the rest
        // is the top margin, and the first baseline sits one lineHeight lower. Example: a 300 px
        // bitmap, 40 px lines, no leading, two lines. That gives a 120 px block, a 90 px margin
        // and baselines at 130 and 170.
        float textSumHeight = wrappedLines.length * (lineHeight + fontMetrics.leading);
        textSumHeight += lineHeight;
        float totalTextMargin = bitmap.getHeight() - textSumHeight;
        float sumMarginHeight = totalTextMargin / 2;
        float riser = sumMarginHeight + lineHeight;

        for (String currentLine : wrappedLines) {
            // Skips empty lines and any null slots wrapLines leaves when it fills fewer than it
            // allocated, since TextUtils.isEmpty is true for null; skipped lines do not move the
            // baseline.
            if (!TextUtils.isEmpty(currentLine)) {
                bitmapCanvas.drawText(currentLine, midPointX, riser, textPaint);
                riser += lineHeight + fontMetrics.leading;
            }
        }

        drawContent(false, canvas);
    }

    @Override
    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bm) {
        getBitmapMatrix().reset();
        // Resets the drawn size; the next draw derives it again from desiredFontSize.
        textSize = 22;
        sourceBitmap = bm;
        // The copy is mutable because text is drawn into it, while sourceBitmap stays as it was
        // for later draws.
        bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(bitmap);

        prepareBitmap();
        fitToBitmap();

        int cx = bitmap.getWidth() / 2;
        int cy = bitmap.getHeight() / 2;

        setOriginWidth(bitmap.getWidth());

        // Starts halfway between the scale limits and is centred in a square as wide as the
        // screen, since both offsets use getScreenWidth.
        float scale = (getMinScale() + getMaxScale()) / 2;
        getBitmapMatrix().postScale(scale, scale, cx, cy);
        getBitmapMatrix().postTranslate(getScreenWidth() / 2 - cx, getScreenWidth() / 2 - cy);

        invalidate();
    }

    private void fitToBitmap() {
        // Uses the width as the longer side, whatever the height.
        setLongerSide(bitmap.getWidth());
        computeScaleLimits();
    }

    @Override
    public void onMove(float dx, float dy, float lastX, float lastY) {
        // Once either delta differs from its last value by 0.5 or more, moved stays true until the
        // next tap clears it.
        moved = moved || !(Math.abs(dx - lastX) < 0.5f) || !(Math.abs(dy - lastY) < 0.5f);
    }

    @Override
    public void toggleFlipped() {

    }

    private boolean moved = false;

    @Override
    public void onTap() {
        moved = false;
        long tapTime = System.currentTimeMillis();
        Logger.log("BubbleTextView", "" + (tapTime - lastTapTime));
        // lastTapTime starts at 0, so the first tap only records its time. A tap within 200 ms of
        // the recorded time counts as a double tap and does not update it, so every further tap in
        // that window also counts.
        if (tapTime - lastTapTime > 200) {
            lastTapTime = tapTime;
        } else {
            // Edit requests come only from the active sticker, and only when a listener is set.
            if (isActiveSticker()) {
                if (getOperationListener() != null) {
                    getOperationListener().onEditRequested(this);
                }
            }
        }
    }

    /**
     * Text that fits stays one line. Otherwise ceil(textWidth / width) slots are allocated, e.g.
     * 450 px of text at width 200 gives 3. Each line then grows one character at a time and closes
     * at the first end whose span is wider than width. Whatever is left when the end is reached
     * fills the next slot.
     */
    private String[] wrapLines(String text, Paint textPaint, float width) {
        int len = text.length();
        float textWidth = textPaint.measureText(text);

        if (textWidth <= width) {
            return new String[]{
                    text
            };
        }

        int numberOfLines = (int) Math.ceil(textWidth / width);

        String wrappedLines[] = new String[numberOfLines];

        int index = 0;

        int start = 0;
        int end = 1;
        while (start < len) {
            float sz = textPaint.measureText(text, start, end);
            if (sz > width) {
                wrappedLines[index] = (String) text.subSequence(start, end);
                index++;
                start = end;
            }

            if (end == len) {
                wrappedLines[index] = (String) text.subSequence(start, end);
                break;
            }

            end++;
        }

        return wrappedLines;
    }

    /**
     * Redraws at once, while setTextSize only stores the value for the next draw.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextSize(int size) {
        desiredFontSize = size;
    }

    public int getDesiredFontSize() {
        return desiredFontSize;
    }
}
