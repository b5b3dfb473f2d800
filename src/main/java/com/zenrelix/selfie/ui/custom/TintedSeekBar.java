/*
 * An AppCompat seek bar recoloured to the accent colour: at construction, both its indeterminate
 * and progress drawables get an SRC_IN colour filter.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.zenrelix.selfie.R;

public class TintedSeekBar extends AppCompatSeekBar {

    /**
     * Only the constructors used for XML inflation exist, so this view needs an AttributeSet to be
     * built.
     */
    public TintedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    public TintedSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTint();
    }

    private void applyTint() {
        getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.colorAccent),
                PorterDuff.Mode.SRC_IN);
        // The progress drawable covers the track and the filled part; the thumb is a separate
        // drawable and keeps its own colour.
        getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.colorAccent),
                PorterDuff.Mode.SRC_IN);
    }

}
