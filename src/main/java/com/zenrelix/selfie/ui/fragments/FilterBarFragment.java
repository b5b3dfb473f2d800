/*
 * Hosts a row of category buttons and a stripe of preview cells that pick either the primary
 * filter or the secondary effect in the shared FilterManager singleton, depending on which factory
 * method built the fragment. A tap on a category or a cell writes the choice to the manager, and
 * the manager's change callbacks move the stripe selection. The renderer, listener, point
 * transform and PreviewListener are plain fields rather than saved arguments. A fragment recreated
 * by the system through the empty constructor therefore has none of them, so onViewCreated and
 * onResume skip their work. Done and Cancel taps are forwarded to the FilterBarListener.
 */
package com.zenrelix.selfie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenrelix.camera.edit.PreviewListener;
import com.zenrelix.camera.render.PreviewRenderer;
import com.zenrelix.camera.camera2.support.PointTransform;
import com.zenrelix.camera.filters.FilterCategory;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.camera.ui.StripeLayout;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.helpers.RotationAnimator;
import com.zenrelix.selfie.ui.custom.BarCategories;
import com.zenrelix.selfie.ui.custom.ButtonTypeFaced;

import java.lang.ref.WeakReference;

/**
 * Container for the stripes
 */
public class FilterBarFragment extends Fragment implements View.OnClickListener, View.OnLayoutChangeListener, FilterManager.FilterListener, StripeLayout.OnItemClickListener, BarCategories.OnCategoryClickListener {
  /**
   * Argument key for whether the Cancel button is shown; it is the only value kept in the
   * arguments Bundle, so it alone survives recreation.
   */
  private static final String KEY_CANCEL = "cancel_visible";

  /**
   * Receives the Done and Cancel taps; both calls are skipped when no listener was given.
   */
  public interface FilterBarListener {
    void onDone();
    void onCancel();
  }

  /**
   * Mode values; the same ints are also handed to BarCategories.setType and StripeLayout.setType
   * as their type.
   */
  private static final int FILTERS = 0;
  private static final int EFFECTS = 1;

  private StripeLayout stripeLayout;
  private PreviewRenderer previewRenderer;
  private TextView nameLabel;
  /**
   * FILTERS or EFFECTS; selects the category list, the manager setter and the manager callback
   * this fragment uses, and a default-constructed fragment keeps 0, which is FILTERS.
   */
  private int mode;
  private PointTransform pointTransform;
  private FilterBarListener listener;
  /**
   * Held weakly so this fragment does not keep the preview listener alive; it must be set through
   * setRendererListener before onViewCreated for the stripe to be wired up.
   */
  private WeakReference<PreviewListener> listenerRef;

  public FilterBarFragment() {

  }

  /**
   * Builds a fragment in FILTERS mode that edits the primary effect; renderer and listener live
   * only in fields, so only showCancel survives recreation.
   */
  public static FilterBarFragment newInstance(PreviewRenderer previewRenderer, FilterBarListener listener, boolean showCancel) {
    FilterBarFragment fragment = new FilterBarFragment();
    fragment.previewRenderer = previewRenderer;
    fragment.mode = FILTERS;
    fragment.listener = listener;
    Bundle args = new Bundle();
    args.putBoolean(KEY_CANCEL, showCancel);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Same as newInstance but in EFFECTS mode, driving the secondary effect and the effect
   * categories.
   */
  public static FilterBarFragment newSecondaryInstance(PreviewRenderer previewRenderer, FilterBarListener listener, boolean showCancel) {
    FilterBarFragment fragment = new FilterBarFragment();
    fragment.previewRenderer = previewRenderer;
    fragment.mode = EFFECTS;
    fragment.listener = listener;
    Bundle args = new Bundle();
    args.putBoolean(KEY_CANCEL, showCancel);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_filter_bar, container, false);

    BarCategories categoriesView = view.findViewById(R.id.fcCategories);
    ButtonTypeFaced done = view.findViewById(R.id.btDone);

    Button cancel = view.findViewById(R.id.btCancel);
    // With no arguments or no key, the Cancel button keeps the visibility set in the layout.
    if (getArguments() != null) {
      if (getArguments().containsKey(KEY_CANCEL)) {
        boolean showCancel = getArguments().getBoolean(KEY_CANCEL);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
      }
    }

    stripeLayout = view.findViewById(R.id.slPreview);
    nameLabel = view.findViewById(R.id.tvCellName);

    // Any mode other than the two constants leaves the categories view unfilled.
    switch (mode) {
      case FILTERS:
        categoriesView.setCategories(FilterCategory.getFilterCategories());
        categoriesView.setType(FILTERS);
        break;
      case EFFECTS:
        categoriesView.setCategories(FilterCategory.getEffectCategories());
        categoriesView.setType(EFFECTS);
        break;
    }
    // The layout-change listener defers the FilterManager registration until the stripe is first
    // laid out, as handled in onLayoutChange.
    stripeLayout.setOnItemClickListener(this);
    stripeLayout.addOnLayoutChangeListener(this);
    categoriesView.setOnCategoryClickListener(this);
    done.setOnClickListener(this);
    cancel.setOnClickListener(this);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Without a live PreviewListener the stripe gets no renderer and no effects, and the name
    // label stays unset; otherwise the frame listener and stripe are attached before the effects
    // are loaded.
    if (listenerRef != null && listenerRef.get() != null) {
      listenerRef.get().setFrameListener(previewRenderer);
      listenerRef.get().attachStripe(stripeLayout);

      stripeLayout.setType(mode);
      stripeLayout.setPreviewRenderer(previewRenderer);

      // Loads the stripe with the primary or secondary effects taken from a copy of the manager's
      // state.
      switch (mode) {
        case FILTERS:
          // pointTransform is still null here unless updatePointTransform was called first.
          stripeLayout.updateFilters(FilterManager.getInstance().copyState().getPrimaryEffects(), pointTransform);
          break;
        case EFFECTS:
          stripeLayout.updateFilters(FilterManager.getInstance().copyState().getSecondaryEffects(), pointTransform);
          break;
      }
      // Read back from the stripe after updateFilters, so the label matches what was just loaded.
      nameLabel.setText(stripeLayout.getName());
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The stripe already exists here because onCreateView runs before onActivityCreated.
    if (getActivity() instanceof RotationAnimator.RotationListener) {
      ((RotationAnimator.RotationListener)getActivity()).onRotatableAttached(stripeLayout);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The renderer runs only while this fragment is resumed; previewRenderer is null unless a
    // factory method created the fragment, and then there is nothing to run.
    if (previewRenderer != null) {
      previewRenderer.startDefault();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Mirrors onResume so rendering stops whenever the fragment leaves the foreground.
    if (previewRenderer != null) {
      previewRenderer.stop();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the addListener in onLayoutChange, so manager callbacks stop reaching a stripe
    // whose view is destroyed.
    FilterManager.getInstance().removeListener(this);
  }

  /**
   * Moves the stripe selection to the given index; ignored before onCreateView has set the stripe.
   */
  private void setStripeValue(int value) {
    if (stripeLayout != null) {
      stripeLayout.selectIndex(value);
    }
  }

  /**
   * Stores the transform for later loads and, only when the fragment is visible, rebuilds the
   * stripe from its start at once; when hidden, the stored value is used by the next updateFilters
   * or refreshPreview.
   */
  public void updatePointTransform(PointTransform state) {
    pointTransform = state;
    if (isVisible()) {
      stripeLayout.rebuildFromStart(state);
    }
  }

  /**
   * Needs the view to exist, since stripeLayout is used without a null check.
   */
  public void refreshPreview() {
    stripeLayout.refreshPreview(pointTransform);
  }

  /**
   * Has effect only if called before onViewCreated, which is where the reference is read.
   */
  public void setRendererListener(PreviewListener rendererListener) {
    listenerRef = new WeakReference<>(rendererListener);
  }

  @Override
  public void onItemClick(FilterCategory category, int index, int position) {
    switch (mode) {
      case FILTERS:
        FilterManager.getInstance().setPrimaryEffect(category, index);
        break;
      case EFFECTS:
        FilterManager.getInstance().setSecondaryEffect(category, index);
        break;
    }
    nameLabel.setText(stripeLayout.getName());
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    // The fragment registers with the manager only after the stripe's first layout, so selection
    // callbacks reach a stripe that has been laid out. Removing the listener makes this happen
    // once per view. A fragment recreated without a renderer has an empty stripe and stays out.
    if (previewRenderer != null) {
      FilterManager.getInstance().addListener(this);
    }
    stripeLayout.removeOnLayoutChangeListener(this);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returning false leaves the touch event unconsumed.
    return false;
  }

  @Override
  public void onCategorySelected(FilterCategory category) {
    // Choosing a category reloads the stripe and resets the selection to index 0 of that category,
    // then hands the stripe to a rotating activity again.
    stripeLayout.updateFilters(category, pointTransform);
    switch (mode) {
      case FILTERS:
        FilterManager.getInstance().setPrimaryEffect(category, 0);
        break;
      case EFFECTS:
        FilterManager.getInstance().setSecondaryEffect(category, 0);
        break;
    }
    nameLabel.setText(stripeLayout.getName());
    if (getActivity() instanceof RotationAnimator.RotationListener) {
      ((RotationAnimator.RotationListener)getActivity()).onRotatableAttached(stripeLayout);
    }
  }

  @Override
  public void onPrimaryEffectChanged(FilterCategory category, int index, int defaultIndex) {
    // Only the callback matching this fragment's mode moves the stripe, so a primary change leaves
    // an effects bar alone and the reverse.
    if (mode == FILTERS) {
      setStripeValue(index);
    }
  }

  @Override
  public void onSecondaryEffectChanged(FilterCategory category, int index, int defaultIndex) {
    if (mode == EFFECTS) {
      setStripeValue(index);
    }
  }

  @Override
  public void onRegionChanged(TouchPoint region) {}

  // All those are intently empty
  @Override
  public void onContrastChanged(int value) {}

  @Override
  public void onOpacityChanged(int value) {}

  @Override
  public void onSaturationChanged(int value) {}

  @Override
  public void onExposureChanged(float value) {}

  @Override
  public void onStrengthModeChanged(int strength, int mode) {}

  @Override
  public void onClick(View view) {
    // Views other than Done and Cancel fall to default and do nothing.
    switch (view.getId()) {
      case R.id.btDone:
        if (listener != null) {
          listener.onDone();
        }
        break;
      case R.id.btCancel:
        if (listener != null) {
          listener.onCancel();
        }
        break;
      default:
        break;
    }
  }
}
