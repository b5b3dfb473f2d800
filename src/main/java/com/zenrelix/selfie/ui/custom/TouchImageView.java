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
    private float maxZoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * Maps a point of this view to a pixel of the picture under the current image matrix. With
     * clipToBitmap, a point outside the picture (or no picture at all) gives (-1, -1).
     */
    public PointF toImageCoordinates(float x, float y, boolean clipToBitmap) {
        Drawable drawable = getDrawable();
        float[] point = new float[] {x - getPaddingLeft(), y - getPaddingTop()};
        Matrix viewToImage = new Matrix();
        getImageMatrix().invert(viewToImage);
        viewToImage.mapPoints(point);
        if (clipToBitmap && (drawable == null || point[0] < 0 || point[1] < 0
                || point[0] > drawable.getIntrinsicWidth() || point[1] > drawable.getIntrinsicHeight())) {
            return new PointF(-1, -1);
        }
        return new PointF(point[0], point[1]);
    }
}
