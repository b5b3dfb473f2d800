/*
 * Hosts a single brush slider whose progress is forwarded as a zoom value to a ZoomListener, with
 * a Refreshable asked to refresh before each change is applied. The title text comes from the
 * label set before the view is built. resetProgress puts both the slider and the listener back to
 * zero.
 */
package com.zenrelix.selfie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.camera.edit.ZoomListener;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.ui.custom.FancyBrushView;
import com.zenrelix.selfie.ui.custom.FancySeekBar;
import com.zenrelix.selfie.ui.custom.Refreshable;
import com.zenrelix.selfie.ui.custom.TextViewTypeFaced;

public class WhiteSliderFragment extends Fragment implements FancySeekBar.SeekBarChangeListener {

    private ZoomListener adjuster;
    private FancyBrushView brushView;

    /**
     * Read only in onCreateView, so setLabel must be called before the view is created for the
     * text to appear.
     */
    private String label;
    private Refreshable callback;

    public static WhiteSliderFragment newInstance(ZoomListener zoomListener, Refreshable callback) {
        WhiteSliderFragment fragment = new WhiteSliderFragment();
        fragment.callback = callback;
        fragment.setAdjuster(zoomListener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_slider_control, container, false);

        brushView = v.findViewById(R.id.sbSlider);
        brushView.setOnFancySeekBarChangeListener(this);
        // Every newly created view starts at zero progress, whatever value was last passed to the
        // adjuster.
        brushView.setProgress(0);

        TextViewTypeFaced toolsTv = v.findViewById(R.id.tvTools);
        toolsTv.setText(label);
        return v;
    }

    public void resetProgress() {
        // While the fragment is not visible, neither the slider nor the adjuster changes. On this
        // path callback.refresh is not called, only onZoom(0f).
        if(isVisible()) {
            brushView.setProgress(0);
            adjuster.onZoom(0f);
        }
    }

    public void setAdjuster(ZoomListener adjuster) {
        this.adjuster = adjuster;
    }

    @Override
    public void onProgressChanged(View view, int progress, boolean fromUser) {
        // The adjuster check gates both calls, so a non-null adjuster also requires a non-null
        // callback. The refresh runs before the zoom is applied: dragging to 40 refreshes first,
        // then calls onZoom(40).
        if(adjuster != null) {
            callback.refresh();
            adjuster.onZoom(progress);
        }
    }

    @Override
    public void onStartTracking(View view) {

    }

    @Override
    public void onStopTracking(View view) {

    }

    public void setLabel(String label) {
        this.label = label;
    }
}
