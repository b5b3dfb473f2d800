/*
 * Builds the photo-editing control bar and routes each of its five buttons to one
 * StudioControlListener method by index. The mapping is ibControl0 to 0, edit to 1, effects to 2,
 * stickers to 3 and filters to 4. Taps are ignored while no listener is set.
 */
package com.zenrelix.selfie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.selfie.R;

public class StudioControlsFragment extends Fragment implements View.OnClickListener {

    private StudioControlListener listener;

    /**
     * Stores the listener on the instance rather than in the arguments bundle, so onClick only
     * reaches it on this same object.
     */
    public static StudioControlsFragment newInstance(StudioControlListener listener) {
        StudioControlsFragment fragment = new StudioControlsFragment();
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_basic_studio_controls, container, false);

        v.findViewById(R.id.ibControl0).setOnClickListener(this);
        v.findViewById(R.id.ibEdit).setOnClickListener(this);
        v.findViewById(R.id.ibEffects).setOnClickListener(this);
        v.findViewById(R.id.ibStickers).setOnClickListener(this);
        v.findViewById(R.id.ibFilters).setOnClickListener(this);

        return v;
    }

    public void setListener(StudioControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            // The cases are in a different order from the interface methods, but each id still
            // reaches its own index; for example, ibFilters calls index 4 even though it is listed
            // second.
            switch (v.getId()) {
                case R.id.ibControl0:
                    listener.onControl0Clicked(v);
                    break;
                case R.id.ibFilters:
                    listener.onControl4Clicked(v);
                    break;
                case R.id.ibEdit:
                    listener.onControl1Clicked(v);
                    break;
                case R.id.ibEffects:
                    listener.onControl2Clicked(v);
                    break;
                case R.id.ibStickers:
                    listener.onControl3Clicked(v);
                    break;
            }
        }
    }

    /**
     * Methods are numbered by button slot, not by action, so the implementer must know which tool
     * each index stands for.
     */
    public interface StudioControlListener {
        void onControl0Clicked(View v);
        void onControl1Clicked(View v);
        void onControl2Clicked(View v);
        void onControl3Clicked(View v);
        void onControl4Clicked(View v);
    }
}
