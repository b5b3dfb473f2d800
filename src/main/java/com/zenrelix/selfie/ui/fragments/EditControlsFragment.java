/*
 * Shows a row of editing tool buttons and turns each click into a call to the matching open method
 * of EditControlsListener. The listener is set through newInstance, not arguments, and onClick
 * calls it without a null check, so it must be set before any button is clicked.
 */
package com.zenrelix.selfie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.selfie.R;

public class EditControlsFragment extends Fragment implements View.OnClickListener
{
	private EditControlsListener listener;

	public static EditControlsFragment newInstance(EditControlsListener listener)
	{
		EditControlsFragment editControlsFragment = new EditControlsFragment();
		editControlsFragment.setListener(listener);
		return editControlsFragment;
	}

	public EditControlsFragment() { }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_edit_controls, container, false);
		view.findViewById(R.id.ibColors).setOnClickListener(this);
		view.findViewById(R.id.ibCrop).setOnClickListener(this);
		view.findViewById(R.id.ibTransform).setOnClickListener(this);
		view.findViewById(R.id.ibBlur).setOnClickListener(this);
		view.findViewById(R.id.ibSmudge).setOnClickListener(this);
		view.findViewById(R.id.ibMosaic).setOnClickListener(this);
		view.findViewById(R.id.ibLiquify).setOnClickListener(this);
		view.findViewById(R.id.ibFocus).setOnClickListener(this);
		view.findViewById(R.id.ibBlemish).setOnClickListener(this);
		view.findViewById(R.id.ibWhite).setOnClickListener(this);
		// Scroll bars are turned off on the root container in both directions.
		view.findViewById(R.id.root).setVerticalScrollBarEnabled(false);
		view.findViewById(R.id.root).setHorizontalScrollBarEnabled(false);
		return view;
	}

	@Override
	public void onClick(View view)
	{
		// Each of the ten button ids maps to exactly one listener method; the order of the cases
		// does not matter.
		switch (view.getId())
		{
			case R.id.ibColors:
				listener.openColors();
				break;
			case R.id.ibCrop:
				listener.openCrop();
				break;
			case R.id.ibTransform:
				listener.openTransform();
				break;
			case R.id.ibBlur:
				listener.openBlur();
				break;
			case R.id.ibSmudge:
				listener.openSmudge();
				break;
			case R.id.ibMosaic:
				listener.openMosaic();
				break;
			case R.id.ibBlemish:
				listener.openBlemish();
				break;
			case R.id.ibFocus:
				listener.openFocus();
				break;
			case R.id.ibWhite:
				listener.openWhite();
				break;
			case R.id.ibLiquify:
				listener.openLiquify();
				break;
		}
	}

	public void setListener(EditControlsListener listener)
	{
		this.listener = listener;
	}

	/**
	 * One callback for each tool button registered in onCreateView.
	 */
	public interface EditControlsListener
	{

		void openCrop();

		void openColors();

		void openTransform();

		void openBlur();

		void openSmudge();

		void openBlemish();

		void openMosaic();

		void openWhite();

		void openFocus();

		void openLiquify();
	}
}
