/*
 * Wraps a single StaticWidget from its layout and passes resets to it: resetFilter calls the
 * widget's updateProgress. The widget is found in onCreateView, so resetFilter must be called only
 * after the view exists.
 */
package com.zenrelix.selfie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.selfie.R;
import com.zenrelix.selfie.ui.custom.StaticWidget;

public class StaticFilterControlFragment extends Fragment
{

	private StaticWidget widget;

	public StaticFilterControlFragment() { }

	public static StaticFilterControlFragment newInstance()
	{
		return new StaticFilterControlFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_static_filter_control, container, false);
		widget = root.findViewById(R.id.staticWidget);
		return root;
	}


	public void resetFilter()
	{
		widget.updateProgress();
	}
}
