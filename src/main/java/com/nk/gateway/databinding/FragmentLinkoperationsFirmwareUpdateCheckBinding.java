/*
 * Abstract holder for the firmware-update check screen. It exposes the root ConstraintLayout and
 * the child bindings of its two included layouts as final fields, each set once in the
 * constructor. Its static inflate and bind methods create an instance for
 * R.layout.fragment_linkoperations_firmware_update_check or attach one to an existing view. The
 * overloads without a component fetch DataBindingUtil's default component and forward to the
 * deprecated overloads, which do the work through inflateInternal or the base class bind.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nk.gateway.R;

/**
 * View holder for fragment_linkoperations_firmware_update_check. actionButtons and
 * operationProgress are bindings of included layouts.
 */
public abstract class FragmentLinkoperationsFirmwareUpdateCheckBinding extends ViewDataBinding {
  /**
   * Child binding of the included button header; its backButton and closeButton are reached
   * through this field.
   */
  @NonNull
  public final FragmentLinkoperationsFirmwareUpdateActionBtnsBinding actionButtons;

  /**
   * The root view of this layout itself, not of an included one.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Child binding of the included image_template_layout.
   */
  @NonNull
  public final ImageTemplateLayoutBinding operationProgress;

  /**
   * The parameter order must match the order in which the subclass passes views from its bindings
   * array.
   */
  protected FragmentLinkoperationsFirmwareUpdateCheckBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentLinkoperationsFirmwareUpdateActionBtnsBinding actionButtons,
      ConstraintLayout container, ImageTemplateLayoutBinding operationProgress) {
    // _localFieldCount sizes the base class table of observed fields. The subclass passes 2, one
    // for each included binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButtons = actionButtons;
    this.container = container;
    this.operationProgress = operationProgress;
  }

  /**
   * With attachToRoot true, the inflated view is added to root. Otherwise root only supplies
   * layout params.
   */
  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateCheckBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateCheckBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // root and attachToRoot pass through unchanged. The returned binding belongs to the inflated
    // layout, not to the parent.
    return ViewDataBinding.<FragmentLinkoperationsFirmwareUpdateCheckBinding>inflateInternal(inflater, R.layout.fragment_linkoperations_firmware_update_check, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateCheckBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLinkoperationsFirmwareUpdateCheckBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching. The root's layout attributes therefore get no
    // parent params, and the caller must add the returned view to a tree.
    return ViewDataBinding.<FragmentLinkoperationsFirmwareUpdateCheckBinding>inflateInternal(inflater, R.layout.fragment_linkoperations_firmware_update_check, null, false, component);
  }

  /**
   * The view must be the root of fragment_linkoperations_firmware_update_check. The result is cast to this type.
   */
  public static FragmentLinkoperationsFirmwareUpdateCheckBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLinkoperationsFirmwareUpdateCheckBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the base bind which layout the view must come from. The result is then
    // cast to this type.
    return (FragmentLinkoperationsFirmwareUpdateCheckBinding)bind(component, view, R.layout.fragment_linkoperations_firmware_update_check);
  }
}
