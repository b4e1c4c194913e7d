/*
 * Gives typed access to the views of image_template_layout, the shared block of headings, overlay
 * image, backdrop and note. The binding is created either standalone through inflate, or nested
 * when an including layout's binding builds it, as FragmentScanNkDevicesBinding does for
 * searchContainer. Every path delegates to ViewDataBinding, which creates the concrete subclass
 * for this layout. Overloads without a component argument use DataBindingUtil's default one.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nk.gateway.R;

/**
 * View holder for image_template_layout: headings, a centre image over a large backdrop, and a
 * note. Included by the scan, update-check and update-transfer screens.
 */
public abstract class ImageTemplateLayoutBinding extends ViewDataBinding {
  /**
   * Declared as plain View, so only view-level properties such as background and visibility can be
   * set through it without a cast.
   */
  @NonNull
  public final View bigCenterOverlay;

  @NonNull
  public final TextView bolderHeading;

  /**
   * Drawn over bigCenterOverlay; the screens that include the layout set its image.
   */
  @NonNull
  public final ImageView centerImageOverlay;

  /**
   * The LinearLayout holding the template's views, which an including screen can show or hide as a
   * unit.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final TextView operationNoteText;

  /**
   * The concrete subclass finds the six views before calling this; the superclass stores the root
   * and the local field count.
   */
  protected ImageTemplateLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bigCenterOverlay, TextView bolderHeading, ImageView centerImageOverlay,
      LinearLayout container, TextView headingText, TextView operationNoteText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bigCenterOverlay = bigCenterOverlay;
    this.bolderHeading = bolderHeading;
    this.centerImageOverlay = centerImageOverlay;
    this.container = container;
    this.headingText = headingText;
    this.operationNoteText = operationNoteText;
  }

  @NonNull
  public static ImageTemplateLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one was set on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ImageTemplateLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot true the new tree joins root; otherwise root only shapes its layout
    // parameters.
    return ViewDataBinding.<ImageTemplateLayoutBinding>inflateInternal(inflater, R.layout.image_template_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ImageTemplateLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ImageTemplateLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is used, so the caller adds getRoot() wherever the template is wanted.
    return ViewDataBinding.<ImageTemplateLayoutBinding>inflateInternal(inflater, R.layout.image_template_layout, null, false, component);
  }

  /**
   * The view must be the root of image_template_layout. The result is cast to this type.
   */
  public static ImageTemplateLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ImageTemplateLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects the matching binding in the library, and the cast narrows the returned
    // binding.
    return (ImageTemplateLayoutBinding)bind(component, view, R.layout.image_template_layout);
  }
}
