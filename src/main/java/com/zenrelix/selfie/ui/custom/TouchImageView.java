package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose touch points can be mapped to pixels of the picture it shows.
 */
public class TouchImageView extends ImageView {
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxZoom(float maxZoom) {
    }

    /**
     * Maps a point of this view to a pixel of the picture under the current image matrix. With
     * clipToBitmap, a point outside the picture is clamped to its edge, and no picture at all
     * gives (-1, -1).
     */
    public PointF toImageCoordinates(float x, float y, boolean clipToBitmap) {
        Drawable drawable = getDrawable();
        float[] point = new float[] {x - getPaddingLeft(), y - getPaddingTop()};
        Matrix viewToImage = new Matrix();
        getImageMatrix().invert(viewToImage);
        viewToImage.mapPoints(point);
        if (clipToBitmap) {
            if (drawable == null) {
                return new PointF(-1, -1);
            }
            point[0] = Math.max(0, Math.min(point[0], drawable.getIntrinsicWidth()));
            point[1] = Math.max(0, Math.min(point[1], drawable.getIntrinsicHeight()));
        }
        return new PointF(point[0], point[1]);
    }
}
