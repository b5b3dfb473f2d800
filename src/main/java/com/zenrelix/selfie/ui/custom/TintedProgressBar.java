/*
 * A ProgressBar whose indeterminate spinner drawable is recoloured to the app accent colour by
 * every constructor.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zenrelix.selfie.R;

public class TintedProgressBar extends ProgressBar {
    public TintedProgressBar(Context context) {
        super(context);
        applyTint();
    }

    public TintedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    public TintedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTint();
    }

    private void applyTint(){
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour entirely with the
        // accent colour.
        getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.colorAccent),
                PorterDuff.Mode.SRC_IN);
    }
}
