/*
 * Shows the camera toolbar of toggle buttons for switching camera, flash, timer, grid, continuous
 * shooting and settings. onCreateView inflates the layout, registers this fragment as the toggle
 * listener of every button and fills the timer, grid, continuous and settings buttons straight
 * away. The host fills the switch-camera and flash buttons later through setCameraInfo and
 * setFlashModes, which touch the buttons and so must come after onCreateView. Each toggle goes
 * through onToggle, which saves the new state in Prefs where needed, refreshes the button's label
 * and forwards the change to CameraControlsListener. The advanced field is shared by setAdvanced
 * and setFlashModes, so flash modes that arrive after advanced mode is on are hidden the same way.
 */
package com.zenrelix.selfie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.zenrelix.camera.camera2.api.CameraApi;
import com.zenrelix.camera.editor.AbstractCameraActivity;
import com.zenrelix.camera.imaging.Prefs;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.helpers.RotationAnimator;
import com.zenrelix.selfie.ui.custom.ToggleImageButton;

import java.util.ArrayList;
import java.util.List;

public class CameraControlsFragment extends Fragment implements RotationAnimator.RotatableHost, ToggleImageButton.ToggleListener
{

	private View view;
	private ToggleImageButton switchCameraButton;
	private ToggleImageButton flashButton;
	private ToggleImageButton timerButton;
	private ToggleImageButton gridButton;
	private ToggleImageButton continuousButton;
	private ToggleImageButton settingsButton;
	private View background;

	/**
	 * The listener is stored in a field, not in the arguments bundle, so a fragment rebuilt
	 * through the empty constructor has a null listener and onToggle then returns without doing
	 * anything.
	 */
	public static CameraControlsFragment newInstance(CameraControlsListener listener)
	{
		CameraControlsFragment controlsFragment = new CameraControlsFragment();
		controlsFragment.listener = listener;
		return controlsFragment;
	}

	private CameraControlsListener listener;
	/**
	 * Index of the camera in use, set by both setFlashModes and setCameraInfo, and used as the key
	 * for reading and saving the flash mode in Prefs.
	 */
	private int cameraIndex;


	public CameraControlsFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_camera_controls, container, false);
		switchCameraButton = view.findViewById(R.id.tibSwitchCamera);
		flashButton = view.findViewById(R.id.tibToggleFlash);
		timerButton = view.findViewById(R.id.tibTimer);
		gridButton = view.findViewById(R.id.tibGrid);
		continuousButton = view.findViewById(R.id.tibContinuous);
		settingsButton = view.findViewById(R.id.tibSettings);
		background = view.findViewById(R.id.root);

		switchCameraButton.setOnToggleListener(this);
		flashButton.setOnToggleListener(this);
		timerButton.setOnToggleListener(this);
		gridButton.setOnToggleListener(this);
		continuousButton.setOnToggleListener(this);
		settingsButton.setOnToggleListener(this);

		// Only these four buttons are filled here, because the switch-camera and flash buttons
		// depend on camera data that the host passes in later.
		updateTimerButton();
		updateGridButton();
		updateContinuousButton();
		updateSettingsButton();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Hands this fragment to an activity that handles rotation, so that it can rotate the
		// views returned by getRotatableViews.
		if (getActivity() instanceof RotationAnimator.RotationListener)
		{
			((RotationAnimator.RotationListener) getActivity()).onRotatableAttached(this);
		}
		view.invalidate();
	}

	private void updateSettingsButton()
	{
		settingsButton.setImageResource(R.drawable.ic_settings_nav);
		settingsButton.setText(getString(R.string.label_settings));
	}


	private void updateTimerButton()
	{
		timerButton.setDrawables(R.drawable.ic_timer_off, R.drawable.ic_timer_3,
				R.drawable.ic_timer_5, R.drawable.ic_timer_10);
		// States are delays in milliseconds and pair by position with the drawables; for example
		// Prefs.getDelay() of 5000 becomes "5000", which selects ic_timer_5 and label_timer_5.
		timerButton.setStates("0", "3000", "5000", "10000");
		timerButton.setCurrentState(Long.toString(Prefs.getDelay()));
		timerButton.setText(timerLabel(Prefs.getDelay()));
	}

	private void updateContinuousButton()
	{
		continuousButton.setDrawables(R.drawable.ic_continous_shooting_off, R.drawable.ic_continous_shooting_on);
		continuousButton.setStates(Integer.toString(0), Integer.toString(1));
		// Turns the boolean preference into "1" or "0" so it matches the two states set above.
		String state = (Prefs.isContinuousShot()) ? Integer.toString(1) : Integer.toString(0);
		continuousButton.setCurrentState(state);
		continuousButton.setText(continuousLabel(Integer.parseInt(state)));
	}

	private void updateGridButton()
	{
		gridButton.setDrawables(R.drawable.ic_grid_off, R.drawable.ic_grid_on);
		// State "4" is grid off and "0" is grid on, matching onOffLabel, which treats only 0 as
		// on; the button always starts at "4" and is not read from Prefs.
		gridButton.setStates(Integer.toString(4), Integer.toString(0));
		gridButton.setCurrentState(Integer.toString(4));
		gridButton.setText(onOffLabel(4));
	}


	/**
	 * Only modes equal to the on, auto or off values are shown, in the order the camera reports
	 * them; a null list hides the button with GONE so it takes no space.
	 */
	public void setFlashModes(ArrayList<String> flashModes, int cameraIndex)
	{
		CameraApi.FlashModes modes = new CameraApi.FlashModes();
		this.cameraIndex = cameraIndex;
		if (flashModes == null)
		{
			flashButton.setStates(null);
			flashButton.setVisibility(View.GONE);
		}
		else
		{
			ArrayList<String> displayFlashModes = new ArrayList<>();
			List<Integer> icons = new ArrayList<>();
			String allModes = "";

			for (String flash : flashModes)
			{
				if (flash.equals(modes.getOnValue()))
				{
					displayFlashModes.add(flash);
					icons.add(R.drawable.ic_flash_on);
				}
				else if (flash.equals(modes.getAutoValue()))
				{
					displayFlashModes.add(flash);
					// Auto shares the flash-on icon; only flashLabel tells auto and on apart.
					icons.add(R.drawable.ic_flash_on);
				}
				else if (flash.equals(modes.getOffValue()))
				{
					displayFlashModes.add(flash);
					icons.add(R.drawable.ic_flash_off);
				}
				// Every reported mode, shown or not, is added with a leading space, so ["off",
				// "on", "torch"] is saved as " off on torch".
				allModes += " " + flash;
			}
			Prefs.setFlashModes(allModes);
			// setDrawables takes an int array, so the boxed list is copied over index by index,
			// keeping icons aligned with displayFlashModes.
			int[] iconIds = new int[icons.size()];
			for (int i=0; i < icons.size(); i++)
			{
				iconIds[i] = icons.get(i);
			}
			flashButton.setDrawables(iconIds);
			flashButton.setStates(displayFlashModes.toArray(new String[displayFlashModes.size()]));
			// The saved flash mode is kept per camera, so each camera index restores its own
			// choice.
			flashButton.setCurrentState(Prefs.getFlashMode(cameraIndex));
			flashButton.setText(flashLabel(Prefs.getFlashMode(cameraIndex)));

			// In advanced mode flash stays hidden but keeps its space, matching setAdvanced.
			if (advanced)
			{
				flashButton.setVisibility(View.INVISIBLE);
			}
		}

	}


	/**
	 * With fewer than two cameras the switch button is hidden; otherwise it toggles between the
	 * back and front ids using one drawable for both states.
	 */
	public void setCameraInfo(CameraApi camera, int cameraIndex)
	{
		this.cameraIndex = cameraIndex;
		if (camera.getCameraCount() < 2)
		{
			switchCameraButton.setVisibility(View.GONE);
		}
		else
		{
			switchCameraButton.setDrawables(R.drawable.ic_camera);
			switchCameraButton.setStates(Integer.toString(AbstractCameraActivity.backCameraId),
					Integer.toString(AbstractCameraActivity.frontCameraId));
			switchCameraButton.setCurrentState(Integer.toString(cameraIndex));
			switchCameraButton.setText(cameraLabel(cameraIndex));
		}
	}

	/**
	 * Returns the on label only for 0, the grid-on state; every other value, including 4, gives
	 * off.
	 */
	private String onOffLabel(int state)
	{
		String lbl;
		switch (state)
		{
			case 0:
				lbl = getString(R.string.label_on);
				break;
			default:
				lbl = getString(R.string.label_off);

		}
		return lbl;
	}

	/**
	 * The delay is cast to int for the switch; any value other than 3000, 5000 or 10000 is
	 * labelled off.
	 */
	private String timerLabel(long state)
	{
		String lbl;
		switch ((int)state)
		{
			case 3000:
				lbl = getString(R.string.label_timer_3);
				break;
			case 5000:
				lbl = getString(R.string.label_timer_5);
				break;
			case 10000:
				lbl = getString(R.string.label_timer_10);
				break;
			default:
				lbl = getString(R.string.label_off);

		}
		return lbl;
	}

	/**
	 * 0 means single shot; any other value is labelled as multiple.
	 */
	private String continuousLabel(int state)
	{
		String lbl;
		switch (state)
		{

			case 0:
				lbl = getString(R.string.label_single);
				break;
			default:
				lbl = getString(R.string.label_multiple);

		}
		return lbl;
	}

	/**
	 * state is dereferenced with equals, so it must not be null; any mode other than on or auto is
	 * labelled off.
	 */
	private String flashLabel(String state)
	{
	    CameraApi.FlashModes mode = new CameraApi.FlashModes();
		String lbl;
		if (state.equals(mode.getOnValue()))
		{
			lbl = getString(R.string.label_on);
		}
		else if (state.equals(mode.getAutoValue()))
		{
			lbl = getString(R.string.label_auto);
		}
		else
		{
			lbl = getString(R.string.label_off);
		}
		return lbl;
	}

	/**
	 * An id matching neither camera falls back to the back label.
	 */
	private String cameraLabel(int state)
	{
		String lbl;
		if (state == AbstractCameraActivity.backCameraId)
		{
			lbl = getString(R.string.label_back);
		}
		else if (state == AbstractCameraActivity.frontCameraId)
		{
			lbl = getString(R.string.label_front);
		}
		else
		{
			lbl = getString(R.string.label_back);
		}
		return lbl;
	}


	/**
	 * currentState already holds the button's new state and previousState the one it left; both
	 * are passed unchanged to the listener.
	 */
	@Override
	public void onToggle(View view, String currentState, String previousState)
	{
		if (listener == null) return;
		switch (view.getId())
		{
			case R.id.tibSwitchCamera:
			{

				// The switch is deferred: the half spin runs twice because of repeat count 1, and
				// Prefs, the label and the listener are updated only in onAnimationEnd, so the
				// host switches cameras after the spin has finished.
				Animation spin = AnimationUtils.loadAnimation(view.getContext(),
						R.anim.spin_half_left);
				spin.setInterpolator(new DecelerateInterpolator());
				spin.setRepeatCount(1);
				spin.setRepeatMode(Animation.RESTART);

				spin.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{

					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						Prefs.setDefaultCamera(Integer.parseInt(currentState));
						switchCameraButton.setText(cameraLabel(Integer.parseInt(currentState)));
						listener.onSwitchCamera(currentState, previousState);
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}
				});
				switchCameraButton.getIcon().startAnimation(spin);
				break;
			}
			case R.id.tibToggleFlash:
				Prefs.setFlashMode(currentState, cameraIndex);
				flashButton.setText(flashLabel(currentState));
				listener.onToggleFlash(currentState, previousState);
				break;
			case R.id.tibTimer:
				Prefs.setDelay(Long.parseLong(currentState));
				timerButton.setText(timerLabel(Long.parseLong(currentState)));
				listener.onTimerChanged(currentState, previousState);
				break;
			// Grid is not saved in Prefs; only its label and the listener are updated, which is
			// why updateGridButton always starts at off.
			case R.id.tibGrid:
				gridButton.setText(onOffLabel(Integer.parseInt(currentState)));
				listener.onGridChanged(currentState, previousState);
				break;
			case R.id.tibContinuous:
				// "1" is stored as continuous on, anything else as off.
				Prefs.setContinuousShot(Integer.parseInt(currentState) == 1);
				continuousButton.setText(continuousLabel(Integer.parseInt(currentState)));
				listener.onContinuousChanged(currentState, previousState);
				break;
			case R.id.tibSettings:
				listener.onSettingsClicked(currentState, previousState);
				break;
			default:
				break;
		}
	}

	@Override
	public View[] getRotatableViews()
	{
		// Every toolbar button is returned so the rotation host can turn all their icons together.
		return new View[] { continuousButton, gridButton, switchCameraButton, timerButton,
							flashButton, settingsButton };
	}

	/**
	 * @param advanced true if buttons should be set INVISIBLE (but still occupy space)
	 */
	public void setAdvanced(boolean advanced)
	{
		// Stored so that a later setFlashModes call hides the flash button in the same way.
		this.advanced = advanced;
		if (advanced)
		{
			continuousButton.setVisibility(View.INVISIBLE);
			// The flash button is changed only when it has states, so a hidden button for a camera
			// with no flash list is left as it is.
			if (flashButton.hasStates())
			{
				flashButton.setVisibility(View.INVISIBLE);
			}
			timerButton.setVisibility(View.INVISIBLE);
			gridButton.setVisibility(View.INVISIBLE);
			// Advanced mode keeps the hidden buttons' space and clears the bar's black background.
			background.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		else
		{
			continuousButton.setVisibility(View.VISIBLE);
			if (flashButton.hasStates())
			{
				flashButton.setVisibility(View.VISIBLE);
			}
			timerButton.setVisibility(View.VISIBLE);
			gridButton.setVisibility(View.VISIBLE);
			background.setBackgroundColor(getResources().getColor(R.color.black));

		}
		// The switch-camera and settings buttons stay visible in both modes and are given the flag
		// to handle it themselves.
		switchCameraButton.setAdvanced(advanced);
		settingsButton.setAdvanced(advanced);
	}

	private boolean advanced;

	/**
	 * Replaces the icon and label that updateSettingsButton set, using a drawable and a string
	 * resource id.
	 */
	public void setSettingsButton(int drawable, int label)
	{
		settingsButton.setImageResource(drawable);
		settingsButton.setText(getString(label));
	}


	/**
	 * Every callback gets the current and the previous state string of the toggled button.
	 */
	public interface CameraControlsListener
	{
		void onSwitchCamera(String currentState, String previousState);
		void onToggleFlash(String currentState, String previousState);
		void onTimerChanged(String currentState, String previousState);
		void onGridChanged(String currentState, String previousState);
		void onContinuousChanged(String currentState, String previousState);
		void onSettingsClicked(String currentState, String previousState);
	}
}
