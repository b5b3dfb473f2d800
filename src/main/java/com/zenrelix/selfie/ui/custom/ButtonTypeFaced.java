/*
 * A Button that takes its typeface from the XML font attribute through TypefaceHelper. The
 * context-only constructor has no attributes and keeps the default typeface.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenrelix.selfie.ui.TypefaceHelper;

public class ButtonTypeFaced extends Button {

    public ButtonTypeFaced(Context context) {
        super(context);
    }

    public ButtonTypeFaced(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor, so the preview does not depend on the font cache.
        if (!isInEditMode()) {
            TypefaceHelper.applyFont(context, attrs, this);
        }
    }

    public ButtonTypeFaced(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            TypefaceHelper.applyFont(context, attrs, this);
        }
    }
}
