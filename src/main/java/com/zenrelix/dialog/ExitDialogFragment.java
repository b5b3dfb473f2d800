/*
 * Fragment for the exit prompt that reports its cancel and ok buttons to a listener set through
 * newInstance. Touches on the background view are consumed, and pause, resume and destroy are
 * passed on to the ad view whenever one is set.
 */
package com.zenrelix.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.zenrelix.selfie.R;

public class ExitDialogFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {


    private AdView adView = null;
    private ExitDialogListener listener;
    private ImageView bannerView;

    /**
     * The listener is set only by newInstance, so a fragment built through this constructor alone
     * ignores button clicks.
     */
    public ExitDialogFragment() {
    }

    public static ExitDialogFragment newInstance(ExitDialogListener listener) {
        ExitDialogFragment fragment = new ExitDialogFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.exit_dialog_fixed, container, false);

        bannerView = rootView.findViewById(R.id.banner_small);

        View button = rootView.findViewById(R.id.cancel_button);
        button.setOnClickListener(this);

        button = rootView.findViewById(R.id.ok_button);
        button.setOnClickListener(this);

        // The background view gets the touch listener, which consumes its events.
        button = rootView.findViewById(R.id.bck);
        button.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // The ad view is destroyed before the fragment's own teardown.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                if (listener != null) {
                    // Cancel passes this fragment to the listener, while ok passes nothing.
                    listener.onCancel(this);
                }
                break;
            case R.id.ok_button:
                if (listener != null) {
                    listener.onOk();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true only for the background view, which consumes its touches so they do not
        // reach views behind it; other views return false.
        boolean ret = true;
        switch (v.getId()) {
            case R.id.bck:
                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    public interface ExitDialogListener {
        void onCancel(ExitDialogFragment fragment);

        void onOk();
    }
}
