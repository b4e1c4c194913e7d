/*
 * Abstract holder for the overflow screen, whose one field is the child binding of the included
 * web component. The static inflate methods create the layout R.layout.fragment_more_overflow, and
 * bind attaches to an already inflated root. The overloads without a component supply
 * DataBindingUtil's default component and forward to the deprecated ones, which do the work.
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
 * Binding for R.layout.fragment_more_overflow. Each field holds one view from that layout and is
 * set once in the constructor.
 */
public abstract class FragmentMoreOverflowBinding extends ViewDataBinding {
  @NonNull
  public final RefreshWebComponentBinding mediator;

  /**
   * _localFieldCount sizes the table of observed fields. The subclass passes 1, for the mediator.
   */
  protected FragmentMoreOverflowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RefreshWebComponentBinding mediator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mediator = mediator;
  }

  @NonNull
  public static FragmentMoreOverflowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMoreOverflowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the view joins root. Otherwise root only supplies layout params.
    return ViewDataBinding.<FragmentMoreOverflowBinding>inflateInternal(inflater, R.layout.fragment_more_overflow, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMoreOverflowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMoreOverflowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add the returned root to a tree.
    return ViewDataBinding.<FragmentMoreOverflowBinding>inflateInternal(inflater, R.layout.fragment_more_overflow, null, false, component);
  }

  public static FragmentMoreOverflowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMoreOverflowBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which layout the view must come from before the cast.
    return (FragmentMoreOverflowBinding)bind(component, view, R.layout.fragment_more_overflow);
  }
}
