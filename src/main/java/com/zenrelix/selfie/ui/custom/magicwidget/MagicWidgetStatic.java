/*
 * Single quarter-circle slider tied to one filter value. The side attribute chooses both the left
 * or right layout and whether the bar drives opacity or contrast. The value is read from
 * FilterManager on creation, and each change is written back there and shown as a percentage.
 */
package com.zenrelix.selfie.ui.custom.magicwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.filters.FilterState;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.StyleableRes;
import com.zenrelix.selfie.ui.custom.TextViewTypeFaced;

public class MagicWidgetStatic extends RelativeLayout implements CircularSeekBar.SeekBarChangeListener {
    private TextViewTypeFaced progressText;
    private CircularSeekBarQuarter seekBar;
    /**
     * Set once from the attributes; true selects the left layout and opacity, false the right
     * layout and contrast.
     */
    private boolean leftSide = false;

    public MagicWidgetStatic(Context context) {
        super(context);
        initViews(null);
    }

    public MagicWidgetStatic(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public MagicWidgetStatic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableRes.styleable.MagicWidgetStatic, 0, 0);
        // Attribute index 0 holds the side flag and defaults to false, so a view without it
        // becomes the right-hand contrast slider.
        leftSide = a.getBoolean(0, false);

        if (leftSide) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_quarter_slider_l, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_quarter_slider_r, this, true);
        }

        a.recycle();

        seekBar = findViewById(R.id.circularSeekBarQ);
        progressText = findViewById(R.id.tvProgress);

        seekBar.setOnSeekBarChangeListener(this);

        // Runs after inflation because setState needs both the bar and the label.
        setState(FilterManager.getInstance().copyState());

    }

    public void setState(FilterState state) {
        if (leftSide) {
            seekBar.setProgress(state.getOpacity());
            progressText.setText(state.getOpacity() + "%");
        } else {
            seekBar.setProgress(state.getContrast());
            progressText.setText(state.getContrast() + "%");
        }
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
        // Writes to the same filter value that setState reads for this side, so the label and
        // FilterManager follow the bar.
        if (leftSide) {
            FilterManager.getInstance().setOpacity(progress);
            progressText.setText(progress + "%");
        } else {
            FilterManager.getInstance().setContrast(progress);
            progressText.setText(progress + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {

    }

    /**
     * Both getters return the quarter bar's own handle values unchanged.
     */
    public float getHandleRadius() {
       return seekBar.getHandleRadius();
    }

    public float[] getHandleLocation() {
        return seekBar.getHandleLocation();
    }
}
