/*
 * Shows a drawer panel with back, share, contact and rate entries, an image-size seek bar and an
 * embedded collage fragment. The seek bar snaps to three stops, 0, 50 and 100, which map to
 * quality indices 0, 1 and 2, and each change is written straight to Prefs. refreshSize records
 * the stored index on resume so hasSizeChanged can later tell whether the quality differs from
 * that snapshot. The size label reads image sizes for cameraId, so setCameraId should run before
 * the fragment resumes.
 */
package com.zenrelix.selfie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrelix.camera.camera2.support.PreviewGeometry;
import com.zenrelix.camera.imaging.Prefs;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.helpers.AppActions;
import com.zenrelix.selfie.ui.collage.CollageAdapter;
import com.zenrelix.selfie.ui.custom.FancySeekBar;

/** Configures the screen/standard size of the resulting image
 *
 */
public class FilterSizeFragment extends Fragment implements View.OnClickListener, FancySeekBar.SeekBarChangeListener {
  private CollageAdapter.OnCollageClickListener listener;
  /**
   * Quality index read from Prefs at the last refreshSize; hasSizeChanged compares against it.
   */
  private int savedSizeIndex;
  /**
   * Camera whose image sizes the label shows; stays 0 until setCameraId is called.
   */
  private int cameraId;
  private FancySeekBar sizeSeekBar;
  private TextView sizeLabel;

  public FilterSizeFragment() {
  }

  public static FilterSizeFragment newInstance(CollageAdapter.OnCollageClickListener listener) {
    FilterSizeFragment fragment = new FilterSizeFragment();
    // The listener is kept in a field and handed on to the nested CollageFragment, so a recreated
    // fragment passes null.
    fragment.listener = listener;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_nav_drawer, container, false);
    view.findViewById(R.id.nvmBack).setOnClickListener(this);
    view.findViewById(R.id.nvmShare).setOnClickListener(this);
    view.findViewById(R.id.nvmContact).setOnClickListener(this);
    view.findViewById(R.id.nvmRateUs).setOnClickListener(this);
    sizeSeekBar = view.findViewById(R.id.seekBar);
    sizeSeekBar.setOnFancySeekBarChangeListener(this);
    sizeLabel = view.findViewById(R.id.tvSeek);

    // Each onCreateView commits a new CollageFragment, built with the listener and the value 2,
    // into the nvmCollage container.
    CollageFragment fragment = CollageFragment.newInstance(listener, 2);
    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.nvmCollage, fragment).commit();
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // refreshSize labels the stored quality and snaps the bar to its stop, then the label is
    // refreshed again from the bar; e.g. stored 1 sets progress 50, and reading 50 back gives the
    // same medium label.
    refreshSize();
    updateSizeLabel(sizeSeekBar.getProgress());
  }

  public void refreshSize() {
    savedSizeIndex = Prefs.getImageQuality();
    // Index times 50 gives the seek bar stop: 0 to 0, 1 to 50, 2 to 100.
    updateSizeLabel(savedSizeIndex * 50);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.nvmBack:
        // Every menu action ends with onBackPressed, so the panel goes back after the action is
        // started.
        getActivity().onBackPressed();
        break;
      case R.id.nvmRateUs:
        AppActions.rateApp(getContext());
        getActivity().onBackPressed();
        break;
      case R.id.nvmContact:
        AppActions.contactUs(getContext());
        getActivity().onBackPressed();
        break;
      case R.id.nvmShare:
        AppActions.shareApp(getContext());
        getActivity().onBackPressed();
        break;
      default:
        break;
    }
  }

  @Override
  public void onProgressChanged(View v, int progress, boolean fromUser) {
    // Raw progress is snapped and turned into an index, and only that index is saved; e.g.
    // progress 60 saves 1.
    int newQuality = updateSizeLabel(progress);
    Prefs.setImageQuality(newQuality);
  }

  /** Adjusts the label value according to the progress
   *
   * @param progress The progress to be assessed and the related label to be selected
   * @return The resulting image quality index
   */
  private int updateSizeLabel(int progress) {
    // Below 25 is small (index 0), 25 to 75 inclusive is medium (index 1), above 75 is high (index
    // 2); e.g. 80 shows label_high and moves the bar to 100.
    int result = 0;
    if (progress < 25) {
      // Label text is the size name plus the area of that quality's image size for cameraId,
      // formatted with mp_format.
      sizeLabel.setText(getString(R.string.label_small) + " " + String.format(getString(R.string.mp_format), PreviewGeometry.area(Prefs.getImageSize(0, cameraId))));
      sizeSeekBar.setProgress(0);
    } else if (progress >= 25 && progress <= 75) {
      sizeLabel.setText(getString(R.string.label_medium) + " " + String.format(getString(R.string.mp_format), PreviewGeometry.area(Prefs.getImageSize(1, cameraId))));
      sizeSeekBar.setProgress(50);
      result = 1;
    } else {
      sizeLabel.setText(getString(R.string.label_high) + " " + String.format(getString(R.string.mp_format), PreviewGeometry.area(Prefs.getImageSize(2, cameraId))));
      sizeSeekBar.setProgress(100);
      result = 2;
    }
    return result;
  }

  @Override
  public void onStartTracking(View v) {
  }

  @Override
  public void onStopTracking(View v) {
  }

  /** Determines whether the settings need to be reapplied
   *
   * @return The result of the check
   */
  public boolean hasSizeChanged() {
    // False right after refreshSize and true once the bar has been moved to a different stop.
    return Prefs.getImageQuality() != savedSizeIndex;
  }

  /**
   * Set before onResume so the labels use this camera's sizes.
   */
  public void setCameraId(int cameraId) {
    this.cameraId = cameraId;
  }
}
