/*
 * Holds a touch point's coordinates and rotation angle, plus each coordinate's sign as +1 or -1
 * (zero counts as positive), which LiveRenderer uses to mirror and rotate its overlay matrix.
 */
package com.zenrelix.camera.camera2.support;

public class PointTransform {
    private final float signX, signY;
    private final float x, y, angle;

    public PointTransform(float x, float y, float angle) {
        this.signX = x >= 0 ? 1f : -1f;
        this.signY = y >= 0 ? 1f : -1f;
        this.x = x;
        this.y = y;
        this.angle = angle;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public float getSignX() { return signX; }
    public float getSignY() { return signY; }
    public float getAngle() { return angle; }
}
