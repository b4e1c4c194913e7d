/*
 * Abstract holder for the not-available screen, exposing the included web component's child
 * binding as its one final field. inflate creates R.layout.fragment_not_available, and bind
 * attaches to an existing root. The component-free overloads fetch DataBindingUtil's default
 * component and delegate to the deprecated overloads, which call inflateInternal or the base bind.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nk.gateway.R;

/**
 * Binding for R.layout.fragment_not_available. Each field holds one view from that layout and is
 * set once in the constructor.
 */
public abstract class FragmentNotAvailableBinding extends ViewDataBinding {
  @NonNull
  public final RefreshWebComponentBinding mediator;

  /**
   * The subclass passes 1 as _localFieldCount, for the single observed mediator binding.
   */
  protected FragmentNotAvailableBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RefreshWebComponentBinding mediator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mediator = mediator;
  }

  @NonNull
  public static FragmentNotAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the view is added to root. Otherwise root only supplies layout
    // params.
    return ViewDataBinding.<FragmentNotAvailableBinding>inflateInternal(inflater, R.layout.fragment_not_available, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNotAvailableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller adds the returned root to a tree.
    return ViewDataBinding.<FragmentNotAvailableBinding>inflateInternal(inflater, R.layout.fragment_not_available, null, false, component);
  }

  public static FragmentNotAvailableBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNotAvailableBinding bind(@NonNull View view, @Nullable Object component) {
    // Passing the layout id lets the base bind check which layout the view belongs to before the
    // cast.
    return (FragmentNotAvailableBinding)bind(component, view, R.layout.fragment_not_available);
  }
}
