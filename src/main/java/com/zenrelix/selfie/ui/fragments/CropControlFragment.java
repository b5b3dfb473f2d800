/*
 * Reports which of four crop buttons was tapped, as an int code 0 to 3 passed to
 * CropControlListener. The listener is set through newInstance and is used in onClick without a
 * null check, so it must be set before any button is clicked.
 */
package com.zenrelix.selfie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.selfie.R;

public class CropControlFragment extends Fragment implements View.OnClickListener
{

	public CropControlListener listener;

	public static CropControlFragment newInstance(CropControlListener listener)
	{
		CropControlFragment cropControlFragment = new CropControlFragment();
		cropControlFragment.setListener(listener);

		return cropControlFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_crop_control, container, false);
		root.findViewById(R.id.ibCropFree).setOnClickListener(this);
		root.findViewById(R.id.ibCrop43).setOnClickListener(this);
		root.findViewById(R.id.ibCrop169).setOnClickListener(this);
		root.findViewById(R.id.ibCropSquare).setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View v)
	{
		// Each button id maps to a fixed code: ibCropFree 0, ibCrop43 1, ibCrop169 2 and
		// ibCropSquare 3; other ids are ignored.
		switch (v.getId())
		{
			case R.id.ibCropFree:
				listener.onCropRatioSelected(0);
				break;
			case R.id.ibCrop43:
				listener.onCropRatioSelected(1);
				break;
			case R.id.ibCrop169:
				listener.onCropRatioSelected(2);
				break;
			case R.id.ibCropSquare:
				listener.onCropRatioSelected(3);
				break;
		}

	}

	public void setListener(CropControlListener listener)
	{
		this.listener = listener;
	}

	public interface CropControlListener
	{
		void onCropRatioSelected(int ratio);
	}
}
