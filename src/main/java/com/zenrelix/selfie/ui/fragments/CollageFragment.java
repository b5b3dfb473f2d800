/*
 * Shows a horizontal list of collage choices through CollageAdapter, with the layout picked by the
 * style passed to newInstance. Style 0 uses the large layout and hides the "none" button, while
 * styles 1 and 2 wire that button to report -1 to the listener. The listener and style live in
 * fields set by newInstance rather than in arguments.
 */
package com.zenrelix.selfie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.selfie.R;
import com.zenrelix.selfie.ui.collage.CollageAdapter;

public class CollageFragment extends Fragment implements View.OnClickListener
{

	private View rootView;
	private int collageStyle;
	private CollageAdapter.OnCollageClickListener listener;

	public static CollageFragment newInstance(CollageAdapter.OnCollageClickListener listener, int style)
	{
		CollageFragment collageFragment = new CollageFragment();
		collageFragment.setListener(listener);
		collageFragment.collageStyle = style;
		return collageFragment;
	}

	public CollageFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		switch (collageStyle)
		{
			case 0:
				rootView = inflater.inflate(R.layout.fragment_collage_large, container, false);
				rootView.findViewById(R.id.btCollageNone).setVisibility(View.GONE);
				break;
			case 1:
				rootView = inflater.inflate(R.layout.fragment_collage_small, container, false);
				rootView.findViewById(R.id.btCollageNone).setOnClickListener(this);
				break;
			case 2:
				rootView = inflater.inflate(R.layout.fragment_collage_nav_drawer, container, false);
				rootView.findViewById(R.id.btCollageNone).setOnClickListener(this);
				break;
		}
		
		// The same listener and style are given to the adapter, so list clicks reach the same
		// listener as the "none" button.
		RecyclerView list = rootView.findViewById(R.id.rvCollage);
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		list.setLayoutManager(manager);
		CollageAdapter collageAdapter = new CollageAdapter(listener, collageStyle);
		list.setAdapter(collageAdapter);
		return rootView;
	}

	public void setListener(CollageAdapter.OnCollageClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btCollageNone:
				if (listener != null)
				{
					// -1 tells the listener that no collage was picked.
					listener.onCollageSelected(-1);
				}
				break;
		}
	}



}
