/*
 * A category tab made of a text label over a rounded background image. setSelected swaps between
 * the two text colours and shows or hides the background. Set both colours through the setters
 * before the selection changes, because both fields start at 0.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrelix.selfie.R;

public class CategoryButton extends RelativeLayout {
    private TextViewTypeFaced label;
    private int activeColor;
    private int inactiveColor;
    private RoundedImageView background;

    public CategoryButton(Context context) {
        super(context);
        init();
    }

    public CategoryButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.category_button, this, true);
        label = findViewById(R.id.tvTabName);
        background = findViewById(R.id.riv_background);
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so only the background visibility and the label colour
        // change.
        if (selected) {
            background.setVisibility(VISIBLE);
            label.setTextColor(activeColor);
        } else {
            // INVISIBLE keeps the background's space, so the tab does not change size when
            // deselected.
            background.setVisibility(INVISIBLE);
            label.setTextColor(inactiveColor);
        }
    }

    public void setText(String text) {
        label.setText(text);
    }

    public CharSequence getText() {
        return label.getText();
    }

    public void setTextColorActive(int color) {
        this.activeColor = color;
    }

    public void setTextColorInactive(int color) {
        this.inactiveColor = color;
    }
}
