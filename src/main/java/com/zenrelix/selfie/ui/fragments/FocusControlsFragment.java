/*
 * Drives a focus mode on the shared FilterManager, where a screen toggle swaps between face and
 * area switches (mode off) and two widgets (mode on). Turning the mode on saves the manager state
 * to Prefs and then zeroes saturation and the mode. Turning it off restores saturation, strength,
 * mode and region from that saved state, so the save must happen before the manager is altered.
 * The switches encode strength 2 (face) or 3 (area) with mode 0 or 1, and updateToggleStates maps
 * the manager state back onto them. Each swap triggers a relayout, and its completion is counted
 * and reported to the FocusControlsListener.
 */
package com.zenrelix.selfie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.filters.FilterState;
import com.zenrelix.camera.imaging.Prefs;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.helpers.RotationAnimator;
import com.zenrelix.selfie.tutorial.TutorialStep;
import com.zenrelix.selfie.ui.custom.MTSwitch;
import com.zenrelix.selfie.ui.custom.ScreenToggle;
import com.zenrelix.selfie.ui.custom.magicwidget.MagicWidgetStatic;

public class FocusControlsFragment extends Fragment implements RotationAnimator.RotatableHost, MTSwitch.MTSwitchStateListener, ScreenToggle.ToggleListener {
  public static String FRAGMENT_TAG = "focusfragment";

  /**
   * The two calls bracket one swap: onToggleStarted before the relayout, onToggleFinished once the
   * counted views have been laid out.
   */
  public interface FocusControlsListener {
    void onToggleStarted(boolean willShowSwitches);
    void onToggleFinished(boolean hasShownSwitches);
  }

  private View rootView;
  private MTSwitch faceSwitch;
  private MTSwitch areaSwitch;
  private ScreenToggle screenToggle;
  private MagicWidgetStatic widgetLeft;
  private MagicWidgetStatic widgetRight;
  private FocusControlsListener listener;
  /**
   * True after showSwitches, false after showWidgets, and false before either has run.
   */
  private boolean switchesVisible;
  /**
   * Set by the first layout of the root view; reapplyIfReady does nothing until then.
   */
  private boolean layoutReady = false;

  public FocusControlsFragment() {

  }

  public static FocusControlsFragment newInstance(FocusControlsListener listener) {
    FocusControlsFragment fragment = new FocusControlsFragment();
    fragment.listener = listener;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_filter_focus_controls, container, false);
    faceSwitch = rootView.findViewById(R.id.mtsFace);
    areaSwitch = rootView.findViewById(R.id.mtsArea);
    screenToggle = rootView.findViewById(R.id.ivScreen);

    widgetLeft = rootView.findViewById(R.id.csbql);
    widgetRight = rootView.findViewById(R.id.csbqr);

    faceSwitch.setOnStateChangeListener(this);
    areaSwitch.setOnStateChangeListener(this);

    screenToggle.setOnScreenToggleListener(this);

    // One-shot listener: on the first layout it applies only the saved strength and mode, removes
    // itself, and sets layoutReady.
    rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // when all layouts are in place
        FilterState state = Prefs.loadPreviousState();
        FilterManager.getInstance().setStrengthAndMode(state.getStrength(), state.getMode());

        rootView.removeOnLayoutChangeListener(this);
        layoutReady = true;
      }
    });

    return rootView;
  }

  /**
   * Restores the previous focus state and makes relevant adjustments to the
   * underlying filter manager.
   */
  private void applySettings() {
    // set the previously chosen settings
    FilterState savedState = Prefs.loadPreviousState();

    FilterManager.getInstance().setContrast(savedState.getContrast());
    FilterManager.getInstance().setOpacity(savedState.getOpacity());
    FilterManager.getInstance().setRegion(savedState.getRegion());
    FilterManager.getInstance().setSaturation(savedState.getSaturation());
    FilterManager.getInstance().setStrengthAndMode(savedState.getStrength(), savedState.getMode());

    if (savedState.isEnabled()) {
      screenToggle.set(true);
      applyFocusMode(true);
    } else {
      screenToggle.set(false);
      applyFocusMode(false);
    }
  }

  /**
   * On activation the enabled, reset state is saved to Prefs before saturation and mode are
   * zeroed, so a later deactivation restores from that saved copy.
   */
  private void applyFocusMode(boolean willActivate) {
    if (willActivate) {
      FilterManager.getInstance().setEnabled(true);
      FilterManager.getInstance().reset();

      persistState();

      FilterManager.getInstance().setSaturation(0);
      FilterState state = FilterManager.getInstance().copyState();
      // Keeps the current strength and forces mode 0.
      FilterManager.getInstance().setStrengthAndMode(state.getStrength(), 0);
      showWidgets();
    } else {
      // Reads the state saved by the last persistState; enabled is cleared before the saved values
      // are written back.
      FilterState state = Prefs.loadPreviousState();
      FilterManager.getInstance().setEnabled(false);
      FilterManager.getInstance().setSaturation(state.getSaturation());
      FilterManager.getInstance().setStrengthAndMode(state.getStrength(), state.getMode());
      FilterManager.getInstance().setRegion(state.getRegion());
      showSwitches();
    }
    // Runs after either branch so the switches and widgets show the manager's new state.
    updateToggleStates();
  }

  public void persistState() {
    // This is the state that loadPreviousState returns to the other methods of this class.
    Prefs.savePreviousState(FilterManager.getInstance().copyState().copy());
  }

  public void reapplyIfReady() {
    if (layoutReady) {
      applySettings();
    }
  }

  /**
   * When focus mode is on, contrast, saturation and strength come from the state's snapshot while
   * the current mode is kept; the state is saved either way.
   */
  public void restoreFilterValues() {
    FilterState state = FilterManager.getInstance().copyState();
    // restore the settings from the non-disabled state, if it was enabled
    if (state.isEnabled()) {
      FilterManager.getInstance().setContrast(state.getSnapshot().getContrast());
      FilterManager.getInstance().setSaturation(state.getSnapshot().getSaturation());
      FilterManager.getInstance().setStrengthAndMode(state.getSnapshot().getStrength(), state.getMode());
    }
    persistState();
  }

  private void updateToggleStates() {
    FilterState state = FilterManager.getInstance().copyState();
    // Strength 2 drives the face switch and 3 the area switch; mode 0 sets state 1, mode 1 sets
    // state 2, and the other switch goes to 0, e.g. strength 3 and mode 1 set area to 2 and face
    // to 0; other strengths leave both switches unchanged.
    if (state.getStrength() == 2) {
      switch (state.getMode()) {
        case 0:
          faceSwitch.setState(1, false);
          break;
        case 1:
          faceSwitch.setState(2, false);
          break;
        default:
          break;
      }
      areaSwitch.setState(0, false);
    } else if (state.getStrength() == 3) {
      switch (state.getMode()) {
        case 0:
          areaSwitch.setState(1, false);
          break;
        case 1:
          areaSwitch.setState(2, false);
          break;
        default:
          break;
      }
      faceSwitch.setState(0, false);
    }
    widgetLeft.setState(state);
    widgetRight.setState(state);
  }

  private void animateSwitch(final boolean willShowSwitches) {
    // Without a listener nothing is reported and no relayout is requested.
    if (listener != null) {
      listener.onToggleStarted(willShowSwitches);

      // Matches the registered views that are not gone: widgetLeft and screenToggle when the
      // widgets show, or both switches and screenToggle when they are hidden.
      int layoutCount = widgetLeft.getVisibility() == View.VISIBLE ? 2 : 3;
      final LayoutCounter counter = new LayoutCounter(layoutCount, new Runnable() {
        @Override
        public void run() {
          listener.onToggleFinished(willShowSwitches);
        }
      });

      widgetLeft.addOnLayoutChangeListener(counter);
      areaSwitch.addOnLayoutChangeListener(counter);
      faceSwitch.addOnLayoutChangeListener(counter);
      screenToggle.addOnLayoutChangeListener(counter);

      // Forces a layout pass so the counted listeners fire.
      rootView.requestLayout();
    }
  }

  /**
   * Runs its action after a set number of layout callbacks; each view removes the counter on its
   * first callback, so one view counts once.
   */
  private class LayoutCounter implements View.OnLayoutChangeListener {
    private int pending;
    private Runnable action;

    LayoutCounter(int counter, Runnable action) {
      this.pending = counter;
      this.action = action;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      v.removeOnLayoutChangeListener(this);
      pending--;
      if (pending == 0) {
        action.run();
      }
    }
  }

  @Override
  public void onToggled(boolean toggledOn) {
    applyFocusMode(toggledOn);
  }

  @Override
  public void onStateChanged(View view, int newState, int oldState, boolean fromTouch) {
    // Only changes reported as coming from touch are written to the manager.
    if (fromTouch) {
      switch (view.getId()) {
        case R.id.mtsArea:
          // Switch state 2 maps to mode 1 and any other state to mode 0; the area switch uses
          // strength 3, the face switch strength 2.
          FilterManager.getInstance().setStrengthAndMode(3, newState == 2 ? 1 : 0);
          break;
        case R.id.mtsFace:
          FilterManager.getInstance().setStrengthAndMode(2, newState == 2 ? 1 : 0);
          break;
        default:
          break;
      }

      updateToggleStates();
    }
  }

  private void showSwitches() {
    areaSwitch.setVisibility(View.VISIBLE);
    faceSwitch.setVisibility(View.VISIBLE);

    widgetLeft.setVisibility(View.GONE);
    widgetRight.setVisibility(View.GONE);
    switchesVisible = true;
    animateSwitch(true);
  }

  private void showWidgets() {
    areaSwitch.setVisibility(View.GONE);
    faceSwitch.setVisibility(View.GONE);

    widgetLeft.setVisibility(View.VISIBLE);
    widgetRight.setVisibility(View.VISIBLE);
    switchesVisible = false;
    animateSwitch(false);
  }

  public boolean isSwitchesVisible() {
    return switchesVisible;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getActivity() instanceof RotationAnimator.RotationListener) {
      ((RotationAnimator.RotationListener)getActivity()).onRotatableAttached(this);
    }
  }

  @Override
  public View[] getRotatableViews() {
    // Returns no views, though the fragment still registers itself with a rotating activity.
    return new View[0];
  }

  /** Connects the tips to screen elements depending on the given tutorial step
   *
   * @param tutorialStep The given tutorial step
   * @param steps The steps that will get populated with the right anchor locations and other info
   */
  public void showTutorialStep(int tutorialStep, TutorialStep ... steps) {
    // Step 0 anchors an image, the screen toggle, and a square around the left widget's handle
    // whose side equals the handle radius, offset by the right and bottom margins; step 1 anchors
    // both switch buttons and the toggle, and both steps need at least three entries.
    switch (tutorialStep) {
      case 0:
        steps[0].setImageResource(R.drawable.tutorial_swipe, getContext());
        steps[1].setAnchorView(screenToggle);
        steps[2].setAnchorRect(widgetLeft.getHandleLocation()[0] + widgetLeft.getX() + ((RelativeLayout.LayoutParams)widgetLeft.getLayoutParams()).rightMargin, widgetLeft.getHandleLocation()[1] + widgetLeft.getY() - ((RelativeLayout.LayoutParams)widgetLeft.getLayoutParams()).bottomMargin, (int)widgetLeft.getHandleRadius(), (int)widgetLeft.getHandleRadius());
        break;
      case 1:
        steps[0].setAnchorRect(areaSwitch.getX() + areaSwitch.getButton().getX(), areaSwitch.getButton().getY(), areaSwitch.getButton().getWidth(), areaSwitch.getButton().getHeight());
        steps[1].setAnchorRect(faceSwitch.getX() + faceSwitch.getButton().getX(), faceSwitch.getButton().getY(), faceSwitch.getButton().getWidth(), faceSwitch.getButton().getHeight());
        steps[2].setAnchorView(screenToggle);
        break;
      default:
        break;
    }
  }
}
