/*
 * Turns four buttons into rotation and mirror requests on a TransformControlListener. Rotation is
 * passed as signed degrees, one quarter turn per tap, and mirroring is passed as an integer
 * direction code.
 */
package com.zenrelix.selfie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.selfie.R;

public class TransformControlsFragment extends Fragment implements View.OnClickListener {

    private TransformControlListener listener;

    /**
     * This is the only place the listener is assigned, and onClick calls it without a null check,
     * so the fragment has to be built through this method.
     */
    public static TransformControlsFragment newInstance(TransformControlListener listener) {
        TransformControlsFragment fragment = new TransformControlsFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transformation_controls, container, false);

        v.findViewById(R.id.ibRotateLeft).setOnClickListener(this);
        v.findViewById(R.id.ibRotateRight).setOnClickListener(this);
        v.findViewById(R.id.ibMirrorHorizontal).setOnClickListener(this);
        v.findViewById(R.id.ibMirrorVertical).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibRotateLeft:
                // Left is -90 and right is +90, so each tap asks for a single quarter turn in that
                // direction.
                listener.rotate(-90);
                break;
            case R.id.ibRotateRight:
                listener.rotate(90);
                break;
            // 1 = horizontal mirror, 2 = vertical mirror
            case R.id.ibMirrorHorizontal:
                listener.mirror(1);
                break;
            case R.id.ibMirrorVertical:
                listener.mirror(2);
                break;
        }
    }

    /**
     * Both methods take plain ints, so implementers rely on the sign convention for degrees and on
     * the 1 and 2 codes for direction.
     */
    public interface TransformControlListener {
        void rotate(int degree);
        void mirror(int direction);
    }
}
