// Stand-in for Google Play services' face Landmark (not served): a typed point on a face.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Landmark {

    public static final int BOTTOM_MOUTH = 0;
    public static final int LEFT_EYE = 4;
    public static final int RIGHT_EYE = 10;

    private final PointF position;
    private final int type;

    public Landmark(PointF position, int type) {
        this.position = position;
        this.type = type;
    }

    public PointF getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
