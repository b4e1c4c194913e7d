/*
 * Gives typed access to the views of the firmware-update options list layout: an included
 * action-buttons binding, a heading TextView, the ConstraintLayout root and a ListView. Callers
 * get an instance in one of two ways: inflate builds the layout, and bind wraps a view that is
 * already inflated. Both paths pass the layout resource id to ViewDataBinding, which resolves the
 * concrete binding. Each overload without a component argument fills in
 * DataBindingUtil.getDefaultComponent() and hands off to the overload that takes one.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nk.gateway.R;

public abstract class FragmentLinkoperationsFirmwareUpdateOptListBinding extends ViewDataBinding {
  @NonNull
  public final FragmentLinkoperationsFirmwareUpdateActionBtnsBinding actionButtons;

  @NonNull
  public final TextView bolderHeading;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ListView updateOptionsList;

  /**
   * Receives views that the subclass has already located. _localFieldCount is the number of
   * observable slots the base class tracks; the Impl passes 1, for actionButtons.
   */
  protected FragmentLinkoperationsFirmwareUpdateOptListBinding(Object _bindingComponent,
      View _root, int _localFieldCount,
      FragmentLinkoperationsFirmwareUpdateActionBtnsBinding actionButtons, TextView bolderHeading,
      ConstraintLayout container, ListView updateOptionsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButtons = actionButtons;
    this.bolderHeading = bolderHeading;
    this.container = container;
    this.updateOptionsList = updateOptionsList;
  }

  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateOptListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root. When it is false, root is
    // still used to supply layout parameters if it is non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateOptListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLinkoperationsFirmwareUpdateOptListBinding>inflateInternal(inflater, R.layout.fragment_linkoperations_firmware_update_opt_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateOptListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateOptListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the returned tree is detached and gets no layout
    // parameters from a parent.
    return ViewDataBinding.<FragmentLinkoperationsFirmwareUpdateOptListBinding>inflateInternal(inflater, R.layout.fragment_linkoperations_firmware_update_opt_list, null, false, component);
  }

  public static FragmentLinkoperationsFirmwareUpdateOptListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLinkoperationsFirmwareUpdateOptListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for this layout id on an existing view. The result is cast to the
    // abstract type, so callers never see the Impl class.
    return (FragmentLinkoperationsFirmwareUpdateOptListBinding)bind(component, view, R.layout.fragment_linkoperations_firmware_update_opt_list);
  }
}
