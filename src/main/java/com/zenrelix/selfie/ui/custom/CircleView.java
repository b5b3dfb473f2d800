/*
 * Draws a filled circle centred in the view, sized as a fraction of the largest circle that fits.
 * The colour comes from an XML attribute with a fixed default, and setRadiusScale takes a
 * percentage and redraws.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenrelix.selfie.StyleableRes;

public class CircleView extends View {
    private static final int DEFAULT_COLOR = Color.parseColor("#eb9345");
    private Paint paint;
    private int color = DEFAULT_COLOR;
    /**
     * A fraction between 0 and 1; it starts at 1, which draws a full-size circle.
     */
    private float radiusScale = 1;

    public CircleView(Context context) {
        super(context);
        init(null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableRes.StripeLayoutStyleable.CircleView, 0, 0);
            this.color = typedArray.getColor(0, DEFAULT_COLOR);
            typedArray.recycle();
        }

        this.paint = new Paint();
        // Without attributes the colour stays the default, and setAlpha then sets the fill to
        // alpha 220.
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAlpha(220);
        this.paint.setAntiAlias(true);
        this.invalidate();
    }

    public void setRadiusScale(int radiusScaleInt) {
        // Clamps to 0–100, then divides by 100 as a float: 150 becomes 1.0, -5 becomes 0, and 40
        // becomes 0.4.
        this.radiusScale = radiusScaleInt < 0 ? 0 : radiusScaleInt > 100 ? 100 : radiusScaleInt;
        this.radiusScale /= 100;


        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side, so the circle always fits. Example: a 200×120 view at scale 0.4
        // draws radius 60 × 0.4 = 24 around (100, 60).
        int radius = Math.min(getWidth()/2, getHeight()/2);
        canvas.drawCircle(getWidth()/2, getHeight()/2, radius * radiusScale, paint);
    }
}
