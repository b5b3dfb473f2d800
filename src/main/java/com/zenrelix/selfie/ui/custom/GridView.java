/*
 * Inflates a fixed grid layout into a percent-based relative layout; every constructor runs the
 * same inflation step.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.zenrelix.selfie.R;

public class GridView extends PercentRelativeLayout {
    public GridView(Context context) {
        super(context);
        init();
    }

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this view as the root and attachToRoot as true adds the layout's children
        // directly to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_grid_view, this, true);
    }
}
