/*
 * A half-circle slider: it resets the base angles and centres the arc at the bottom middle of the
 * view.
 */
package com.zenrelix.selfie.ui.custom.magicwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Half-circle slider over the view's bottom edge, from left to right.
 */
public class CircularSeekBarHorizontal extends CircularSeekBar {

    public CircularSeekBarHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        startAngle = 180;
        sweepAngle = 180;
    }

    @Override
    protected void computeArc(int width, int height) {
        centerX = width / 2f;
        centerY = height;
        // The radius is bounded by half the width and by the full height, less the thumb, so a
        // 400x150 px view gets 150 minus the thumb radius.
        radius = Math.min(width / 2f, height) - getHandleRadius();
    }
}
