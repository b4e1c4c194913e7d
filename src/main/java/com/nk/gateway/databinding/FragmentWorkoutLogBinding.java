/*
 * Holds the views of R.layout.fragment_workout_log: the included refresh_web_component binding as
 * mediator, and a TextView named textViewNotAvailable. The inflate overloads without a component
 * pass DataBindingUtil.getDefaultComponent() to the deprecated ones, which call inflateInternal
 * with R.layout.fragment_workout_log. bind casts whatever ViewDataBinding.bind returns for that
 * layout id.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nk.gateway.R;

/**
 * Binding for R.layout.fragment_workout_log. Each field holds one view from that layout and is set
 * once in the constructor.
 */
public abstract class FragmentWorkoutLogBinding extends ViewDataBinding {
  /**
   * This is the included layout's binding, so its views are reached as mediator.webViewViewer and
   * the like.
   */
  @NonNull
  public final RefreshWebComponentBinding mediator;

  @NonNull
  public final TextView textViewNotAvailable;

  /**
   * The parameters follow the field order. FragmentWorkoutLogBindingImpl passes bindings[1] and
   * then bindings[2] to match.
   */
  protected FragmentWorkoutLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RefreshWebComponentBinding mediator, TextView textViewNotAvailable) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mediator = mediator;
    this.textViewNotAvailable = textViewNotAvailable;
  }

  @NonNull
  public static FragmentWorkoutLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWorkoutLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkoutLogBinding>inflateInternal(inflater, R.layout.fragment_workout_log, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWorkoutLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWorkoutLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because root is null and attachToRoot is false, the returned view is detached and has no
    // parent layout params.
    return ViewDataBinding.<FragmentWorkoutLogBinding>inflateInternal(inflater, R.layout.fragment_workout_log, null, false, component);
  }

  public static FragmentWorkoutLogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWorkoutLogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of a fragment_workout_log layout.
    return (FragmentWorkoutLogBinding)bind(component, view, R.layout.fragment_workout_log);
  }
}
