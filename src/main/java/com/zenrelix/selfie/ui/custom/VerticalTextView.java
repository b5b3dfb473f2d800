/*
 * A TextView that draws its text turned a quarter turn, measuring with width and height swapped so
 * the layout fits the rotated text. Each constructor reads the gravity: bottom vertical gravity
 * selects upward text and is rewritten to top; any other gravity gives downward text. onDraw then
 * rotates the canvas to match and draws the unrotated text layout.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class VerticalTextView extends TextView {
    /**
     * True draws text reading downward, rotated 90 degrees clockwise; false draws it reading
     * upward.
     */
    final boolean top_down;

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a normal TextView with the specs swapped, then swaps the result, so text
        // that would be 200x40 reports 40x200.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }


    public VerticalTextView(Context context) {
        super(context);
        final int gravity = getGravity();
        if(Gravity.isVertical(gravity) && (gravity&Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            // Only the vertical gravity bits are replaced with TOP; the horizontal gravity is
            // kept.
            setGravity((gravity&Gravity.HORIZONTAL_GRAVITY_MASK)|Gravity.TOP);
            top_down=false;
        } else
            top_down=true;
    }

    public VerticalTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        final int gravity = getGravity();
        if(Gravity.isVertical(gravity) && (gravity&Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity&Gravity.HORIZONTAL_GRAVITY_MASK)|Gravity.TOP);
            top_down = false;

        } else top_down = true;
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final int gravity = getGravity();
        if(Gravity.isVertical(gravity) && (gravity&Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity&Gravity.HORIZONTAL_GRAVITY_MASK)|Gravity.TOP);
            top_down = false;

        } else top_down = true;
    }
    @Override protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        // Colour and drawable state are set by hand because the text layout is drawn directly,
        // bypassing TextView's own drawing.
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        canvas.save();
        if(top_down) {
            // Moves the origin to the top-right corner and rotates 90 degrees, so the text runs
            // downward inside the bounds.
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        } else {
            // Moves the origin to the bottom-left corner and rotates -90 degrees, so the text runs
            // upward inside the bounds.
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }

        // Padding is applied in rotated coordinates; the restore below undoes every transform
        // after the layout is drawn.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
