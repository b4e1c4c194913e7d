/*
 * Holds typed references to the views of fragment_scan_nk_devices: the instruction and retry
 * buttons, the device list with its header and container, and the nested binding of the included
 * search layout. Callers inflate the layout with an inflate overload or wrap an existing tree with
 * bind. Both routes go through ViewDataBinding, which creates the concrete subclass and passes in
 * the found views and the included binding. The deprecated overloads take a binding component, and
 * the rest use DataBindingUtil's default.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nk.gateway.R;

/**
 * View holder for fragment_scan_nk_devices. searchContainer is the binding of the included
 * image_template_layout, shown while scanning; listContainer holds the list of found devices.
 */
public abstract class FragmentScanNkDevicesBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonInstructions;

  @NonNull
  public final Button buttonRetry;

  /**
   * The container around the list, so the list and its header can be shown or hidden together
   * while searchContainer shows the scan state.
   */
  @NonNull
  public final LinearLayout listContainer;

  /**
   * Rows come from an adapter the owner sets; the binding keeps only the view.
   */
  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView scanDeviceListHeader;

  /**
   * Typed as the included layout's own binding, so its heading, note and images are reached as
   * searchContainer.headingText and so on.
   */
  @NonNull
  public final ImageTemplateLayoutBinding searchContainer;

  /**
   * The concrete subclass passes every view and the already built ImageTemplateLayoutBinding of
   * the include; the superclass keeps the root and local field count.
   */
  protected FragmentScanNkDevicesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonInstructions, Button buttonRetry, LinearLayout listContainer, ListView listView,
      TextView scanDeviceListHeader, ImageTemplateLayoutBinding searchContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonInstructions = buttonInstructions;
    this.buttonRetry = buttonRetry;
    this.listContainer = listContainer;
    this.listView = listView;
    this.scanDeviceListHeader = scanDeviceListHeader;
    this.searchContainer = searchContainer;
  }

  @NonNull
  public static FragmentScanNkDevicesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the default component, null unless set on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScanNkDevicesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When attachToRoot is false, as in a fragment's onCreateView, root only supplies layout
    // parameters.
    return ViewDataBinding.<FragmentScanNkDevicesBinding>inflateInternal(inflater, R.layout.fragment_scan_nk_devices, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScanNkDevicesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScanNkDevicesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Without a parent nothing is attached, and the top view's layout attributes wait until the
    // caller adds the tree.
    return ViewDataBinding.<FragmentScanNkDevicesBinding>inflateInternal(inflater, R.layout.fragment_scan_nk_devices, null, false, component);
  }

  /**
   * The view must be the root of fragment_scan_nk_devices. The result is cast to this type.
   */
  public static FragmentScanNkDevicesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentScanNkDevicesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library picks the binding registered for this layout id; the cast returns it as this
    // type.
    return (FragmentScanNkDevicesBinding)bind(component, view, R.layout.fragment_scan_nk_devices);
  }
}
