/*
 * Holds the three views of R.layout.fragment_step (an image, a title and a details text) and
 * offers factories that inflate the layout or attach to a view that is already inflated. Each
 * overload without a component passes DataBindingUtil.getDefaultComponent() to the deprecated
 * form. That form calls inflateInternal or bind with R.layout.fragment_step and casts the result
 * to this type.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nk.gateway.R;

/**
 * Binding for R.layout.fragment_step, one page of the tutorial.
 */
public abstract class FragmentStepBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewImage;

  @NonNull
  public final TextView textViewDetails;

  @NonNull
  public final TextView textViewTitle;

  /**
   * The parameters follow the alphabetical order of the field names, not the order of the views.
   * FragmentStepBindingImpl therefore passes bindings[1], bindings[3] and then bindings[2].
   */
  protected FragmentStepBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewImage, TextView textViewDetails, TextView textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewImage = imageViewImage;
    this.textViewDetails = textViewDetails;
    this.textViewTitle = textViewTitle;
  }

  @NonNull
  public static FragmentStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStepBinding>inflateInternal(inflater, R.layout.fragment_step, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because root is null and attachToRoot is false, the returned view has no parent and gets no
    // layout params from one.
    return ViewDataBinding.<FragmentStepBinding>inflateInternal(inflater, R.layout.fragment_step, null, false, component);
  }

  /**
   * The view must be the root of a fragment_step layout, because the lookup uses
   * R.layout.fragment_step.
   */
  public static FragmentStepBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStepBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentStepBinding)bind(component, view, R.layout.fragment_step);
  }
}
