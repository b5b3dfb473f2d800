/*
 * Edit-screen toolbar that forwards undo, redo, revert, save and share taps to an EditCallbacks
 * handler, while cancel, the second revert and apply go straight to a click listener passed in at
 * creation. Three groups change places: the first group shows while the apply button is hidden and
 * the second while it is visible, as reported through onVisibilityChanged. The share group opens
 * and closes from the share button. The Facebook and Instagram buttons appear only when the
 * matching app is detected.
 */
package com.zenrelix.selfie.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.camera.editor.EditCallbacks;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.share.BitmapExporter;
import com.zenrelix.selfie.share.InstagramShare;
import com.zenrelix.selfie.ui.custom.JackView;

public class OperationsFragment extends Fragment implements View.OnClickListener, JackView.ApplyButtonVisibilityListener {

  /**
   * Set by setActionHandler; onClick uses it without a check, so it must be set before any button
   * is tapped.
   */
  private EditCallbacks callbacks;
  private ViewGroup shareGroup;
  private ViewGroup firstGroup;
  private ViewGroup secondGroup;
  /**
   * Receives the cancel, second revert and apply taps directly; a recreated fragment has it null.
   */
  private View.OnClickListener confirmListener;
  /**
   * True when at least one social share button was shown; decides whether the share button opens
   * the share group.
   */
  private boolean hasSocialShare = false;

  public OperationsFragment() {
    // Required empty public constructor
  }

  public static OperationsFragment newInstance(EditCallbacks handler, View.OnClickListener listener) {
    OperationsFragment operationsFragment = new OperationsFragment();
    operationsFragment.confirmListener = listener;
    operationsFragment.setActionHandler(handler);
    return operationsFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_operations, container, false);
    firstGroup = view.findViewById(R.id.llFirst);
    secondGroup = view.findViewById(R.id.rlSecond);
    shareGroup = view.findViewById(R.id.llShare);

    // These share buttons are only ever made visible here, so otherwise they keep their layout
    // visibility.
    if (BitmapExporter.isFacebookInstalled()) {
      view.findViewById(R.id.ibShareFacebook).setVisibility(View.VISIBLE);
      hasSocialShare = true;
    }

    if (InstagramShare.isInstagramInstalled()) {
      view.findViewById(R.id.ibShareInstagram).setVisibility(View.VISIBLE);
      hasSocialShare = true;
    }

    view.findViewById(R.id.ibRevert).setOnClickListener(this);
    view.findViewById(R.id.ibUndo).setOnClickListener(this);
    view.findViewById(R.id.ibRedo).setOnClickListener(this);
    view.findViewById(R.id.ibSave).setOnClickListener(this);
    view.findViewById(R.id.ibShare).setOnClickListener(this);
    view.findViewById(R.id.ibShareInstagram).setOnClickListener(this);
    view.findViewById(R.id.ibShareFacebook).setOnClickListener(this);
    view.findViewById(R.id.ibShareOther).setOnClickListener(this);

    view.findViewById(R.id.ibCancel).setOnClickListener(confirmListener);
    view.findViewById(R.id.ibRevert2).setOnClickListener(confirmListener);
    view.findViewById(R.id.ibApply).setOnClickListener(confirmListener);
    return view;
  }

  @Override
  public void onClick(View v) {
    // Every action except the share toggle also hides the share group.
    switch (v.getId()) {
      case R.id.ibRevert:
        callbacks.onRevert();
        shareGroup.setVisibility(View.GONE);
        break;
      case R.id.ibUndo:
        callbacks.onUndo();
        shareGroup.setVisibility(View.GONE);
        break;
      case R.id.ibRedo:
        callbacks.onRedo();
        shareGroup.setVisibility(View.GONE);
        break;
      case R.id.ibSave:
        callbacks.onSave(false);
        shareGroup.setVisibility(View.GONE);
        break;
      case R.id.ibShare:
        // With no social app, share goes straight to onShare(0), the same call ibShareOther makes.
        if (hasSocialShare) {
          if (shareGroup.getVisibility() == View.VISIBLE) {
            shareGroup.setVisibility(View.GONE);
          } else {
            shareGroup.setVisibility(View.VISIBLE);
          }
        } else {
          callbacks.onShare(0);
        }
        break;
      case R.id.ibShareFacebook:
        // Share targets passed on: 1 for Facebook, 2 for Instagram, 0 for any other app.
        callbacks.onShare(1);
        shareGroup.setVisibility(View.GONE);
        break;
      case R.id.ibShareInstagram:
        callbacks.onShare(2);
        shareGroup.setVisibility(View.GONE);
        break;
      case R.id.ibShareOther:
        callbacks.onShare(0);
        shareGroup.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  public void setActionHandler(EditCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  @Override
  public void onVisibilityChanged(int visibility) {
    // Skipped until onCreateView has found all three groups.
    if (secondGroup != null && firstGroup != null && shareGroup != null) {
      // A hidden apply button shows the first group; a visible one shows the second group, closes
      // the share group and hides the first while keeping its space.
      if (visibility != View.VISIBLE) {
        secondGroup.setVisibility(View.INVISIBLE);
        firstGroup.setVisibility(View.VISIBLE);
      } else {
        secondGroup.setVisibility(View.VISIBLE);
        shareGroup.setVisibility(View.GONE);
        firstGroup.setVisibility(View.INVISIBLE);
      }
    }
  }
}
