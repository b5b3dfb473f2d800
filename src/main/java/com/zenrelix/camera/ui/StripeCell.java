/*
 * One thumbnail cell in the horizontal filter strip: it inflates its layout, shows a preview image
 * with a name label, and marks selection with a shadow. bind gives the cell its click listener,
 * its index (stored as the image's tag) and its left and right edges in the strip, which
 * isOnScreen compares with the owning StripeLayout's scroll position. Rotation turns the name
 * label and, once an image resource is set, the preview image.
 */
package com.zenrelix.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrelix.camera.camera2.support.PointTransform;
import com.zenrelix.camera.imaging.DisplayUtils;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.ui.custom.TextViewTypeFaced;

public class StripeCell extends FrameLayout implements Cloneable {

    private ImageView previewImage;
    private TextViewTypeFaced nameView;
    private FrameLayout nameContainer;
    private ImageView shadowView;
    private StripeLayout stripe;
    private int cellSize;
    private int leftEdge;
    private int rightEdge;
    /**
     * Set only by setImageResource; bitmap previews leave it false, so they keep the rotation
     * applied in bind.
     */
    private boolean imageSet;

    public StripeCell(Context context, StripeLayout stripe) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_stripe_view, this, true);
        nameView = (TextViewTypeFaced) findViewById(R.id.tvCellName);
        nameContainer = (FrameLayout) findViewById(R.id.rlNameContainer);
        shadowView = (ImageView) findViewById(R.id.ivShadow);
        this.stripe = stripe;
    }

    /**
     * previewImage is looked up only here, so bind must run before any image setter or
     * setRotation. For index 3 and size 74, leftEdge is 222 and rightEdge 296. The tag holds the
     * index that StripeLayout.onClick reads back, and a transform, when given, replaces the
     * rotation argument with its angle and its sign-based mirroring.
     */
    public void bind(View.OnClickListener listener, int size, int index, float rotation, PointTransform transform) {
        cellSize = size;
        rightEdge = (index + 1) * size;
        leftEdge = index * size;
        previewImage = (ImageView) findViewById(R.id.civPreview);
        previewImage.setTag(index);
        previewImage.setOnClickListener(listener);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (transform != null) {
            previewImage.setRotation(transform.getAngle());
            previewImage.setScaleX(transform.getSignX());
            previewImage.setScaleY(transform.getSignY());
        } else {
            previewImage.setRotation(rotation);
        }
    }

    /**
     * Both edges are offset by the cell width and the strip's scroll; with width 74, index 3, no
     * scroll and a 1080 px screen, 296 < 1154 and 370 > 0, so the cell counts as on screen.
     */
    public boolean isOnScreen() {
        return getWidth() + leftEdge - stripe.getScrollX() < DisplayUtils.getDisplayMetrics(getContext()).widthPixels + cellSize
                && getWidth() + rightEdge - stripe.getScrollX() > 0;
    }

    /**
     * Only toggles the shadow; super is not called, so the View's own selected state stays
     * unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        shadowView.setVisibility(selected ? VISIBLE : GONE);
    }

    public void setImageBitmap(Bitmap preview) {
        previewImage.setImageBitmap(preview);
    }

    public void setImageResource(int icon) {
        previewImage.setImageResource(icon);
        imageSet = true;
    }

    /**
     * Rotates the label and, if an image resource was set, the image, instead of rotating the
     * whole cell.
     */
    @Override
    public void setRotation(float rotation) {
        nameContainer.setRotation(rotation);
        if (imageSet) {
            previewImage.setRotation(rotation);
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public String getName() {
        return nameView.getText().toString();
    }

    public void setTextColor(int textColor) {
        nameView.setTextColor(textColor);
    }

}
