/*
 * Gives typed access to the views of activity_linkoperations_session_import: its page pager and
 * its coordinator root. New trees come from the inflate overloads, and existing ones are wrapped
 * by bind. Both routes delegate to the data binding library, which creates this layout's concrete
 * subclass. The shorter overloads use DataBindingUtil's default component, and the deprecated ones
 * accept a component from the caller.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.nk.gateway.R;

/**
 * View holder for activity_linkoperations_session_import: the pager of the screen's pages, and the
 * root, which also hosts the screen's snackbars.
 */
public abstract class ActivityLinkoperationsSessionImportBinding extends ViewDataBinding {
  /**
   * Final, so the pager reference cannot be swapped after construction; page adapters are set on
   * it, not on the binding.
   */
  @NonNull
  public final ViewPager2 pagerFragmentHolder;

  @NonNull
  public final CoordinatorLayout scanContainer;

  protected ActivityLinkoperationsSessionImportBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ViewPager2 pagerFragmentHolder, CoordinatorLayout scanContainer) {
    // The superclass records the root view and how many observed local fields the concrete
    // subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.pagerFragmentHolder = pagerFragmentHolder;
    this.scanContainer = scanContainer;
  }

  @NonNull
  public static ActivityLinkoperationsSessionImportBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the default component, which is null unless set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLinkoperationsSessionImportBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When attachToRoot is false, root is used only to build layout parameters, and the tree is
    // not added to it.
    return ViewDataBinding.<ActivityLinkoperationsSessionImportBinding>inflateInternal(inflater, R.layout.activity_linkoperations_session_import, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLinkoperationsSessionImportBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLinkoperationsSessionImportBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so nothing is attached; the caller places getRoot(), typically as
    // the activity's content view.
    return ViewDataBinding.<ActivityLinkoperationsSessionImportBinding>inflateInternal(inflater, R.layout.activity_linkoperations_session_import, null, false, component);
  }

  /**
   * The view must be the root of activity_linkoperations_session_import. The result is cast to this type.
   */
  public static ActivityLinkoperationsSessionImportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLinkoperationsSessionImportBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes this layout's id so the library builds the matching binding, and the cast returns it
    // as this type.
    return (ActivityLinkoperationsSessionImportBinding)bind(component, view, R.layout.activity_linkoperations_session_import);
  }
}
