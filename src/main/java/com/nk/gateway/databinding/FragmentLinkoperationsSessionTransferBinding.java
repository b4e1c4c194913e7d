/*
 * Gives typed access to the session-transfer screen's views: the shared action-buttons include
 * plus eleven plain views covering the progress container, import text and progress bar, images, a
 * note, and workout-log and retry buttons. The static inflate and bind methods resolve the
 * concrete binding through ViewDataBinding from this layout's resource id. Each overload that
 * lacks a component argument supplies DataBindingUtil.getDefaultComponent() and hands off to the
 * component-taking overload. Unlike the other screens here, the root layout has no public field.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nk.gateway.R;

public abstract class FragmentLinkoperationsSessionTransferBinding extends ViewDataBinding {
  @NonNull
  public final FragmentLinkoperationsFirmwareUpdateActionBtnsBinding actionButtons;

  @NonNull
  public final Button btnGoToWorkoutLog;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView importFrom;

  @NonNull
  public final ProgressBar importProgress;

  @NonNull
  public final TextView importSuccess;

  @NonNull
  public final ImageView innerCenter;

  @NonNull
  public final TextView note;

  @NonNull
  public final ImageView outerCenter;

  /**
   * Holds the transfer progress views. The Impl gives it slot 3, just after importSuccess in slot
   * 2.
   */
  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final TextView transferProgress;

  /**
   * The view parameters arrive in alphabetical field order, not slot order. For example,
   * btnGoToWorkoutLog is second here but comes from slot 11 in the Impl.
   */
  protected FragmentLinkoperationsSessionTransferBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      FragmentLinkoperationsFirmwareUpdateActionBtnsBinding actionButtons, Button btnGoToWorkoutLog,
      ImageView image, TextView importFrom, ProgressBar importProgress, TextView importSuccess,
      ImageView innerCenter, TextView note, ImageView outerCenter, LinearLayout progressContainer,
      Button retryButton, TextView transferProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButtons = actionButtons;
    this.btnGoToWorkoutLog = btnGoToWorkoutLog;
    this.image = image;
    this.importFrom = importFrom;
    this.importProgress = importProgress;
    this.importSuccess = importSuccess;
    this.innerCenter = innerCenter;
    this.note = note;
    this.outerCenter = outerCenter;
    this.progressContainer = progressContainer;
    this.retryButton = retryButton;
    this.transferProgress = transferProgress;
  }

  @NonNull
  public static FragmentLinkoperationsSessionTransferBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the inflated tree stays detached. root, when non-null, only
    // provides layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLinkoperationsSessionTransferBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Every inflate path ends here or in the two-argument variant below, always with
    // R.layout.fragment_linkoperations_session_transfer.
    return ViewDataBinding.<FragmentLinkoperationsSessionTransferBinding>inflateInternal(inflater, R.layout.fragment_linkoperations_session_transfer, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLinkoperationsSessionTransferBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLinkoperationsSessionTransferBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Uses a null parent, so no parent layout parameters are applied and the tree is not attached.
    return ViewDataBinding.<FragmentLinkoperationsSessionTransferBinding>inflateInternal(inflater, R.layout.fragment_linkoperations_session_transfer, null, false, component);
  }

  public static FragmentLinkoperationsSessionTransferBinding bind(@NonNull View view) {
    // Fills in the default component and lets the two-argument overload perform the lookup.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLinkoperationsSessionTransferBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Finds the binding for this layout on an existing view and casts it to the abstract type.
    return (FragmentLinkoperationsSessionTransferBinding)bind(component, view, R.layout.fragment_linkoperations_session_transfer);
  }
}
