/*
 * A VerticalTextView that applies the custom font from XML attributes via TypefaceHelper, so
 * rotated text gets the same font handling as TextViewTypeFaced.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrelix.selfie.ui.TypefaceHelper;

public class TextViewTypeFacedVertical extends VerticalTextView {

    /**
     * Instances created in code keep the default typeface.
     */
    public TextViewTypeFacedVertical(Context context) {
        super(context);
    }

    public TextViewTypeFacedVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Font loading is skipped in the layout editor preview.
        if (!isInEditMode()) {
            TypefaceHelper.applyFont(context, attrs, this);
        }
    }

    public TextViewTypeFacedVertical(Context context,
                                     AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            TypefaceHelper.applyFont(context, attrs, this);
        }
    }
}
