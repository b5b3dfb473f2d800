/*
 * Inflates a layout holding a circular seek bar and a percentage label, then binds both to the
 * contrast value kept by the FilterManager singleton. At construction, and whenever updateProgress
 * is called, the contrast is read from a copied filter state and pushed into the label and the
 * bar. Moving the bar writes the new value back through setContrast and updates the label.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.ui.custom.magicwidget.CircularSeekBar;
import com.zenrelix.selfie.ui.custom.magicwidget.CircularSeekBarHorizontal;

public class StaticWidget extends RelativeLayout implements CircularSeekBar.SeekBarChangeListener {

    private CircularSeekBarHorizontal seekBar;
    private TextView progressLabel;

    public StaticWidget(Context context) {
        super(context);
        setupViews();
    }

    public StaticWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public StaticWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.static_widget, this, true);
        progressLabel = findViewById(R.id.tvProgress);
        seekBar = findViewById(R.id.circularSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        updateProgress();
    }

    /**
     * Can be called again after contrast changes elsewhere, so that both views match the current
     * filter state.
     */
    public void updateProgress(){
        progressLabel.setText(FilterManager.getInstance().copyState().getContrast() + "%");
        seekBar.setProgress(FilterManager.getInstance().copyState().getContrast());
    }

    @Override
    public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
        progressLabel.setText(progress + "%");
        FilterManager.getInstance().setContrast(progress);
    }

    /**
     * Touch start and stop need no handling, because contrast is applied on every progress change
     * instead.
     */
    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {

    }
}
