/*
 * Immutable, serializable position pairing normalized coordinates (fractions of width and height,
 * as BaseFilter2.normalizePoint produces) with the raw coordinates they came from.
 */
package com.zenrelix.camera.filters;

import android.graphics.PointF;

import java.io.Serializable;

public class TouchPoint implements Serializable {
    private final float normalizedX;
    private final float normalizedY;
    private final float rawX;
    private final float rawY;

    /**
     * Defaults to the centre, 0.5 by 0.5, with raw coordinates 0.
     */
    public TouchPoint() {
        this.normalizedX = 0.5f;
        this.normalizedY = 0.5f;
        this.rawX = 0.f;
        this.rawY = 0.f;
    }

    private TouchPoint(TouchPoint copy) {
        this.normalizedX = copy.normalizedX;
        this.normalizedY = copy.normalizedY;
        this.rawX = copy.rawX;
        this.rawY = copy.rawY;
    }

    public TouchPoint(float normalizedX, float normalizedY, float rawX, float rawY) {
        this.normalizedX = normalizedX;
        this.normalizedY = normalizedY;
        this.rawX = rawX;
        this.rawY = rawY;
    }

    /**
     * Reads the normalized values from the PointF's x and y; the PointF itself is not kept.
     */
    public TouchPoint(PointF point, float rawX, float rawY) {
        this.normalizedX = point.x;
        this.normalizedY = point.y;
        this.rawX = rawX;
        this.rawY = rawY;
    }

    public float getNormalizedX() {
        return normalizedX;
    }

    public float getNormalizedY() {
        return normalizedY;
    }

    public float getRawX() {
        return rawX;
    }

    public float getRawY() {
        return rawY;
    }

    @SuppressWarnings("unused")
    public TouchPoint copy() {
        return new TouchPoint(this);
    }
}
