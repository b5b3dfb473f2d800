/*
 * Holds a circle around a rectangle. The centre is the top-left point plus half the size, using
 * integer halves, and the radius is half the diagonal of a square on the larger side.
 */
package com.zenrelix.selfie.tutorial;

import android.graphics.Matrix;

public class CircleTarget {
    private float x;
    private float y;
    private float radius;

    public CircleTarget(float x, float y, int width, int height) {
        this.x = (width/2) + x;
        this.y = (height/2) + y;

        // For 100 by 60: 100 × √2 / 2 ≈ 70.7, enough to enclose the whole rectangle.
        radius = (float) (Math.sqrt(2 * Math.pow(Math.max(width, height), 2)) / 2.0f);
    }

    public float getRadius() {
        return radius;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void transform(Matrix matrix) {
        float[] point = new float[2];
        point[0] = x;
        point[1] = y;

        matrix.mapPoints(point);

        x = point[0];
        y = point[1];
    }
}
