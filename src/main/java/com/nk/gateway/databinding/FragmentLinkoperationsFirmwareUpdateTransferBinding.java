/*
 * Gives typed access to the firmware-transfer screen: the shared action-buttons include, an
 * included image-template binding for progress, the ConstraintLayout root, and done and retry
 * Buttons. The static inflate and bind methods both resolve the concrete binding through
 * ViewDataBinding using this layout's resource id. The overloads without a component argument
 * supply DataBindingUtil.getDefaultComponent() and hand off to the component-taking overloads.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nk.gateway.R;

public abstract class FragmentLinkoperationsFirmwareUpdateTransferBinding extends ViewDataBinding {
  @NonNull
  public final FragmentLinkoperationsFirmwareUpdateActionBtnsBinding actionButtons;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Button doneButton;

  /**
   * A nested binding, not a plain view. Its own views and lifecycle are handled by the child
   * binding.
   */
  @NonNull
  public final ImageTemplateLayoutBinding operationProgress;

  @NonNull
  public final Button retryButton;

  /**
   * The view arguments follow field order, not slot order. The Impl maps slot 3 to doneButton and
   * slot 2 to operationProgress.
   */
  protected FragmentLinkoperationsFirmwareUpdateTransferBinding(Object _bindingComponent,
      View _root, int _localFieldCount,
      FragmentLinkoperationsFirmwareUpdateActionBtnsBinding actionButtons,
      ConstraintLayout container, Button doneButton, ImageTemplateLayoutBinding operationProgress,
      Button retryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButtons = actionButtons;
    this.container = container;
    this.doneButton = doneButton;
    this.operationProgress = operationProgress;
    this.retryButton = retryButton;
  }

  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateTransferBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true, the tree is added to root. Otherwise root only supplies layout
    // parameters, if it is non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateTransferBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLinkoperationsFirmwareUpdateTransferBinding>inflateInternal(inflater, R.layout.fragment_linkoperations_firmware_update_transfer, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateTransferBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateTransferBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Produces a detached tree with no parent layout parameters.
    return ViewDataBinding.<FragmentLinkoperationsFirmwareUpdateTransferBinding>inflateInternal(inflater, R.layout.fragment_linkoperations_firmware_update_transfer, null, false, component);
  }

  public static FragmentLinkoperationsFirmwareUpdateTransferBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLinkoperationsFirmwareUpdateTransferBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an existing view inflated from this layout. The result is cast to the abstract type.
    return (FragmentLinkoperationsFirmwareUpdateTransferBinding)bind(component, view, R.layout.fragment_linkoperations_firmware_update_transfer);
  }
}
