/*
 * Builds the camera screen's bottom control bar. Five buttons forward their clicks to a
 * CameraControlListener, and a separate advanced button shows or hides the two side holders and
 * switches the bar's background. On each resume it asks for storage permission. Once permission is
 * granted, it fills the leftmost button with the newest album thumbnail after the button's next
 * layout pass, and loadImage can later replace that picture with a given image. If the activity is
 * a RotationListener, it receives the fragment and can turn the five views returned by
 * getRotatableViews.
 */
package com.zenrelix.selfie.ui.fragments;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenrelix.App;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.helpers.RotationAnimator;
import com.zenrelix.gallery.loader.AlbumLoader;

import app.permissions.runtime.PermissionCallback;
import app.permissions.runtime.PermissionHelper;

import java.net.URI;

public class BasicCameraControlsFragment extends Fragment implements View.OnClickListener, RotationAnimator.RotatableHost {

    private CameraControlListener listener;
    private ImageView photoView;
    private View rootView;

    private View control1;
    private View snapButton;
    private View control3;
    private View filtersButton;

    private View holder1;
    private View holder3;

    /**
     * Static, so every instance shares this value. It holds the state the next toggleControls call
     * will apply, not the state on screen, because toggleControls applies it and then inverts it.
     */
    private static boolean controlsHidden = true;

    /**
     * The listener is stored on the instance rather than in the arguments bundle. While it is
     * null, every click and every advanced toggle is dropped.
     */
    public static BasicCameraControlsFragment newInstance(CameraControlListener listener) {
        BasicCameraControlsFragment fragment = new BasicCameraControlsFragment();
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_basic_camera_controls, container, false);

        photoView = v.findViewById(R.id.ibControl0);
        control1 = v.findViewById(R.id.ibControl1);
        snapButton = v.findViewById(R.id.ibSnap);
        control3 = v.findViewById(R.id.ibControl3);
        filtersButton = v.findViewById(R.id.ibFilters);

        rootView = v.findViewById(R.id.root);

        holder1 = v.findViewById(R.id.flHolder1);
        holder3 = v.findViewById(R.id.flHolder3);

        v.findViewById(R.id.btAdvanced).setOnClickListener(this);
        photoView.setOnClickListener(this);
        control1.setOnClickListener(this);
        snapButton.setOnClickListener(this);
        control3.setOnClickListener(this);
        filtersButton.setOnClickListener(this);

        // With advanced mode off, the flag starts true. The following toggle then hides both
        // holders on a transparent background, reports hidden=true, and leaves the flag false, so
        // the first advanced click shows the holders.
        controlsHidden = ! com.zenrelix.camera.imaging.Prefs.isAdvanced();
        toggleControls();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission request runs on every resume, and the thumbnail load waits for the grant
        // callback.
        PermissionHelper.request(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onGranted() {
                if(PermissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Loading waits for the first layout change so photoView has its measured size
                    // when the thumbnail is fitted. The listener then removes itself, so it runs
                    // once per grant.
                    photoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            AlbumLoader.loadLatestThumbnail(photoView);
                            view.removeOnLayoutChangeListener(this);
                        }
                    });
                    // Forces a layout pass so the listener above fires even when nothing else
                    // would lay out the view again.
                    photoView.requestLayout();
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only an activity that implements RotationListener learns of this fragment; with any
        // other host the buttons are not rotated.
        if(getActivity() instanceof RotationAnimator.RotationListener) {
            ((RotationAnimator.RotationListener) getActivity()).onRotatableAttached(this);
        }
    }

    public void loadImage(URI imageUri) {
        // Does nothing unless storage permission is granted, a URI is given and the view has been
        // created. Glide is bound to the application context, and fitCenter scales the image to
        // fit inside the button.
        if(PermissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && imageUri != null && photoView != null) {
            Glide.with(App.getAppContext())
                    .load(imageUri.toString())
                    .fitCenter()
                    .into(photoView);
        }
    }

    public void setListener(CameraControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener even the advanced button does nothing, so toggling also depends on
        // setListener having been called.
        if(listener != null) {
            if(v.getId() == R.id.btAdvanced) {
                toggleControls();
            } else {
                // The snap button maps to index 2 and the filters button to index 4. Any other id
                // falls through without effect.
                switch (v.getId()) {
                    case R.id.ibControl0:
                        listener.onControl0Clicked(v);
                        break;
                    case R.id.ibControl1:
                        listener.onControl1Clicked(v);
                        break;
                    case R.id.ibSnap:
                        listener.onControl2Clicked(v);
                        break;
                    case R.id.ibControl3:
                        listener.onControl3Clicked(v);
                        break;
                    case R.id.ibFilters:
                        listener.onControl4Clicked(v);
                        break;
                }
            }
        }
    }

    /**
     * Applies the current flag first. True gives a transparent background and makes the holders
     * INVISIBLE, which keeps their layout space so the other buttons do not shift. False paints
     * the background black and shows the holders. The method then reports the applied state and
     * inverts the flag.
     */
    private void toggleControls() {
        if(controlsHidden) {
            rootView.setBackgroundColor(getResources().getColor(R.color.transparent));
            holder1.setVisibility(View.INVISIBLE);
            holder3.setVisibility(View.INVISIBLE);
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.black));
            holder1.setVisibility(View.VISIBLE);
            holder3.setVisibility(View.VISIBLE);
        }
        if(listener != null) {
            listener.onControlsToggled(controlsHidden);
        }
        controlsHidden = !controlsHidden;

    }

    @Override
    public View[] getRotatableViews() {
        // The advanced button and the holders are left out, so only these five views are turned.
        return new View[] {photoView, control1, control3, snapButton, filtersButton};
    }

    public interface CameraControlListener {
        void onControlsToggled(boolean hidden);
        void onControl0Clicked(View v);
        void onControl1Clicked(View v);
        void onControl2Clicked(View v);
        void onControl3Clicked(View v);
        void onControl4Clicked(View v);

    }
}
