/*
 * A TextView that applies a custom font read from its XML attributes through TypefaceHelper, and
 * lets code switch the font by name later.
 */
package com.zenrelix.selfie.ui.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenrelix.selfie.ui.TypefaceHelper;

public class TextViewTypeFaced extends TextView {
    /**
     * Without attributes there is nothing to read, so the default typeface stays until setFont is
     * called.
     */
    public TextViewTypeFaced(Context context) {
        super(context);
    }

    public TextViewTypeFaced(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Font loading is skipped in the layout editor preview.
        if (!isInEditMode()) {
            TypefaceHelper.applyFont(context, attrs, this);
        }
    }

    public TextViewTypeFaced(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            TypefaceHelper.applyFont(context, attrs, this);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewTypeFaced(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Unlike the other attribute constructors, this one applies the font even in edit mode.
        TypefaceHelper.applyFont(context, attrs, this);
    }

    /**
     * Looks the typeface up by name through TypefaceHelper and applies it to this view.
     */
    public void setFont(String typeface){
        setTypeface(TypefaceHelper.getFont(typeface));
    }
}
