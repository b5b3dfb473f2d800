/*
 * Shows a single slider whose value is sent to every IntValueListener given to newInstance. The
 * label text must be set with setLabel before the view is created, because onCreateView reads it
 * only once. refresh resets the slider to 25 and pushes that value to the adjusters, and it runs
 * again when the view is created.
 */
package com.zenrelix.selfie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.camera.edit.IntValueListener;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.ui.custom.FancyBrushView;
import com.zenrelix.selfie.ui.custom.FancySeekBar;
import com.zenrelix.selfie.ui.custom.TextViewTypeFaced;

public class SliderControlFragment extends Fragment implements FancySeekBar.SeekBarChangeListener
{

	private FancyBrushView slider;
	private IntValueListener[] adjusters;
	/**
	 * Read only in onCreateView, so changing it later does not update the shown text.
	 */
	private String label;

	public SliderControlFragment() { }

	public static SliderControlFragment newInstance(IntValueListener... adjusters)
	{
		SliderControlFragment controlFragment = new SliderControlFragment();
		controlFragment.adjusters = adjusters;
		return controlFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_slider_control, container, false);
		slider = root.findViewById(R.id.sbSlider);
		TextViewTypeFaced label = root.findViewById(R.id.tvTools);
		slider.setOnFancySeekBarChangeListener(this);
		label.setText(this.label);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		refresh();
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Works only while visible. onProgressChanged is called directly so the adjusters get 25 even
	 * if setProgress does not notify listeners.
	 */
	public void refresh()
	{
		if (isVisible())
		{
			slider.setProgress(25);
			onProgressChanged(slider, 25, false);
		}
	}

	/**
	 * Unlike the colour sliders, every change is forwarded whether or not it came from the user,
	 * unscaled, to each adjuster in array order.
	 */
	@Override
	public void onProgressChanged(View view, int progress, boolean fromUser)
	{
		for (IntValueListener adjuster : adjusters)
		{
			adjuster.onValueChanged(progress);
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
