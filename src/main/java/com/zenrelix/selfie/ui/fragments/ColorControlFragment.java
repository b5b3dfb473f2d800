/*
 * Drives six colour sliders whose user changes are scaled and passed to matching
 * FilterParamListener setters, after which the preview is refreshed through Refreshable. After the
 * first layout every slider is reset to its midpoint and a neutral colour matrix is sent, so the
 * sliders and the filter start in step.
 */
package com.zenrelix.selfie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.camera.edit.FilterParamListener;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.ui.custom.FancyBrushView;
import com.zenrelix.selfie.ui.custom.FancySeekBar;
import com.zenrelix.selfie.ui.custom.Refreshable;

/**
 * This fragment hosts six seek bar for controlling color adjustments on imaging results
 */
public class ColorControlFragment extends Fragment implements FancySeekBar.SeekBarChangeListener
{


	private FancyBrushView brightnessSlider;
	private FancyBrushView saturationSlider;
	private FancyBrushView contrastSlider;
	private FancyBrushView sharpenSlider;
	private FancyBrushView vibranceSlider;
	private FancyBrushView hueSlider;
	private FilterParamListener colorAdjuster;
	private Refreshable previewRefresher;

	public ColorControlFragment() { }

	public static ColorControlFragment newInstance(FilterParamListener colorAdjuster, Refreshable previewRefresher)
	{
		ColorControlFragment controlFragment = new ColorControlFragment();
		controlFragment.previewRefresher = previewRefresher;
		controlFragment.setColorAdjuster(colorAdjuster);
		return controlFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_color_control, container, false);
		brightnessSlider = root.findViewById(R.id.sbBrightness);
		saturationSlider = root.findViewById(R.id.sbSaturation);
		contrastSlider = root.findViewById(R.id.sbContrast);
		sharpenSlider = root.findViewById(R.id.sbSharpen);
		vibranceSlider = root.findViewById(R.id.sbVibrance);
		hueSlider = root.findViewById(R.id.sbHue);
		brightnessSlider.setOnFancySeekBarChangeListener(this);
		saturationSlider.setOnFancySeekBarChangeListener(this);
		contrastSlider.setOnFancySeekBarChangeListener(this);
		sharpenSlider.setOnFancySeekBarChangeListener(this);
		vibranceSlider.setOnFancySeekBarChangeListener(this);
		hueSlider.setOnFancySeekBarChangeListener(this);
		// One-shot listener: it resets the sliders after the first layout and then removes itself,
		// so later layout passes do not wipe the user's adjustments.
		root.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
				int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				updateSliders();
				v.removeOnLayoutChangeListener(this);
			}
		});
		return root;
	}

	/**
	 * Works only while the fragment is visible. onProgressChanged ignores changes that do not come
	 * from the user, so the neutral values are sent here directly, and they match the slider
	 * scaling: 50 times 2 is 100 for the first five and 50 times 3.6 is 180 for hue.
	 */
	public void updateSliders()
	{
		if (isVisible())
		{
			brightnessSlider.setProgress(50);
			contrastSlider.setProgress(50);
			saturationSlider.setProgress(50);
			sharpenSlider.setProgress(50);
			vibranceSlider.setProgress(50);
			hueSlider.setProgress(50);
			colorAdjuster.setColorMatrix(100f, 100f, 100f, 100f, 100f, 180f);
		}
	}

	public void setColorAdjuster(FilterParamListener colorAdjuster)
	{
		this.colorAdjuster = colorAdjuster;
	}

	@Override
	public void onProgressChanged(View view, int progress, boolean fromUser)
	{
		// Programmatic changes, such as those from updateSliders, are dropped here; only user
		// drags reach the filter.
		if (colorAdjuster != null && fromUser)
		{
			switch (view.getId())
			{
				case R.id.sbBrightness:
					// Progress is doubled, so for example 75 becomes a brightness of 150 and the
					// midpoint 50 becomes 100.
					colorAdjuster.setBrightness((int) (progress * 2f));
					break;
				case R.id.sbContrast:
					colorAdjuster.setContrast((int) (progress * 2f));
					break;
				case R.id.sbSaturation:
					colorAdjuster.setSaturation((int) (progress * 2f));
					break;
				case R.id.sbSharpen:
					colorAdjuster.setSharpen((int) (progress * 2f));
					break;
				case R.id.sbVibrance:
					colorAdjuster.setVibrance((int) (progress * 2f));
					break;
				case R.id.sbHue:
					// Hue uses a factor of 3.6, so for example 25 becomes 90 and 50 becomes 180.
					colorAdjuster.setHue((int) (progress * 3.6f));
				default:
					break;
			}
			// The preview is refreshed once after each forwarded user change.
			if (previewRefresher != null)
			{
				previewRefresher.refresh();
			}
		}
	}

	@Override
	public void onStartTracking(View view)
	{

	}

	@Override
	public void onStopTracking(View view)
	{

	}


}
