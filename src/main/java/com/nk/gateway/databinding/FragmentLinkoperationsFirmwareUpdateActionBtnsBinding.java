/*
 * Exposes the back and close buttons of fragment_linkoperations_firmware_update_action_btns as
 * final typed fields. Callers create the views through an inflate overload, or wrap an already
 * inflated tree with bind. Each path reaches ViewDataBinding, which asks the data binding library
 * for this layout's concrete subclass. The overloads without a component argument fill in
 * DataBindingUtil's default component.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nk.gateway.R;

/**
 * View holder for fragment_linkoperations_firmware_update_action_btns, the back and close
 * buttons at the top of the update and import pages.
 */
public abstract class FragmentLinkoperationsFirmwareUpdateActionBtnsBinding extends ViewDataBinding {
  /**
   * Click listeners are attached by the owner of the binding; the binding only holds the
   * reference.
   */
  @NonNull
  public final Button backButton;

  @NonNull
  public final Button closeButton;

  /**
   * Reached only through the concrete subclass, which finds both buttons in the tree before
   * calling it.
   */
  protected FragmentLinkoperationsFirmwareUpdateActionBtnsBinding(Object _bindingComponent,
      View _root, int _localFieldCount, Button backButton, Button closeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.closeButton = closeButton;
  }

  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateActionBtnsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever was last set on DataBindingUtil, or null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateActionBtnsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // In a fragment, root is the container and attachToRoot is normally false, so the fragment
    // manager adds the view itself.
    return ViewDataBinding.<FragmentLinkoperationsFirmwareUpdateActionBtnsBinding>inflateInternal(inflater, R.layout.fragment_linkoperations_firmware_update_action_btns, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateActionBtnsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateActionBtnsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the top view's layout attributes are not applied until the caller adds the
    // tree to a parent.
    return ViewDataBinding.<FragmentLinkoperationsFirmwareUpdateActionBtnsBinding>inflateInternal(inflater, R.layout.fragment_linkoperations_firmware_update_action_btns, null, false, component);
  }

  /**
   * The view must be the root of fragment_linkoperations_firmware_update_action_btns. The result is cast to this type.
   */
  public static FragmentLinkoperationsFirmwareUpdateActionBtnsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLinkoperationsFirmwareUpdateActionBtnsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding to build for the view; the cast narrows the
    // result.
    return (FragmentLinkoperationsFirmwareUpdateActionBtnsBinding)bind(component, view, R.layout.fragment_linkoperations_firmware_update_action_btns);
  }
}
