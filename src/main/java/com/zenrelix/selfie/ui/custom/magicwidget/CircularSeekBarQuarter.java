package com.zenrelix.selfie.ui.custom.magicwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Quarter-circle slider around the view's bottom-left corner, from the top edge to the right edge
 * (mirror the view for the bottom-right corner).
 */
public class CircularSeekBarQuarter extends CircularSeekBar {

    public CircularSeekBarQuarter(Context context, AttributeSet attrs) {
        super(context, attrs);
        startAngle = 270;
        sweepAngle = 90;
    }

    @Override
    protected void computeArc(int width, int height) {
        centerX = 0;
        centerY = height;
        radius = Math.min(width, height) - getHandleRadius();
    }
}
