/*
 * A brush-size slider that combines a FancySeekBar, a CircleView preview, a percentage label and
 * an optional caption. XML attributes choose a vertical or horizontal layout, a fixed preview size
 * and the caption text. Seek bar events come back to this view, which updates the percentage text
 * and circle scale. It then passes each event on to its own listener, with itself as the source.
 * setProgress applies a value set from code to all three parts.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelix.selfie.R;
import com.zenrelix.selfie.StyleableRes;

public class FancyBrushView extends LinearLayout implements FancySeekBar.SeekBarChangeListener {

    protected CircleView circleView;
    protected FancySeekBar seekBar;
    protected TextViewTypeFaced valueText;
    protected FancySeekBar.SeekBarChangeListener listener;
    protected TextView labelText;
    /**
     * Read once in init; it decides both the inflated layout and the seek bar's orientation.
     */
    protected boolean vertical = false;

    public FancyBrushView(Context context) {
        super(context);
        init(null);
    }

    public FancyBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FancyBrushView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // With null attrs, as from the context-only constructor, every attribute takes its
        // default: horizontal, no fixed size and no caption.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableRes.StripeLayoutStyleable.FancyBrushView, 0, 0);
        vertical = typedArray.getBoolean(1, false);
        // -1 marks a missing size. A given dimension, converted to pixels, becomes both the width
        // and the height of the preview circle.
        float dimension = typedArray.getDimension(2, -1);
        String labelString = typedArray.getString(0);

        // Must come before the findViewById calls, which only find views in the inflated layout.
        LayoutInflater
                .from(getContext())
                .inflate(vertical ? R.layout.layout_brush_slider_vertical
                        : R.layout.layout_brush_slider, this, true);
        this.seekBar = findViewById(R.id.fancySeekBar);
        circleView = findViewById(R.id.cvCircleL);
        valueText = findViewById(R.id.tvProgress);
        labelText = findViewById(R.id.tvLabel);

        if (dimension > -1) {
            ViewGroup.LayoutParams params = circleView.getLayoutParams();
            params.width = (int) dimension;
            params.height = (int) dimension;
            circleView.setLayoutParams(params);
        }

        // Without a caption, the label keeps whatever text the layout gives it.
        if (labelString != null) {
            labelText.setText(labelString);
        }
        seekBar.setIsVertical(vertical);
        seekBar.setOnFancySeekBarChangeListener(this);
        // Recycled only after every attribute has been read.
        typedArray.recycle();
    }

    public void setOnFancySeekBarChangeListener(FancySeekBar.SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // Example: 45 shows "45%" and scales the preview circle to 0.45 of its full radius.
        valueText.setText(progress + "%");
        seekBar.setProgress(progress);
        circleView.setRadiusScale(progress);
    }

    @Override
    public void onProgressChanged(View seekBar, int progress, boolean fromUser) {
        valueText.setText(progress + "%");
        circleView.setRadiusScale(progress);
        if (listener != null) {
            // Passes this view rather than the inner seek bar, so listeners can tell which brush
            // view changed.
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public void onStopTracking(View seekbar) {
        if (listener != null) {
            listener.onStopTracking(this);
        }
    }

    @Override
    public void onStartTracking(View seekbar) {
        if (listener != null) {
            listener.onStartTracking(this);
        }
    }
}
