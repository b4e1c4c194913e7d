/*
 * Gives typed access to the four views of the splash_screen layout: a ConstraintLayout, a logo
 * ImageView, a ProgressBar and a TextView. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.splash_screen, and each bind overload ends in
 * ViewDataBinding.bind, so a caller receives a binding whose final view fields are already filled.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nk.gateway.R;

public abstract class SplashScreenBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView nkLogo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textView;

  protected SplashScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayout, ImageView nkLogo, ProgressBar progressBar,
      TextView textView) {
    // The view references are assigned only after the base class has stored the component and
    // root, and they are final, so they stay fixed for the binding's lifetime.
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout = constraintLayout;
    this.nkLogo = nkLogo;
    this.progressBar = progressBar;
    this.textView = textView;
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated splash view is added to root; with false, root only
    // supplies layout parameters.
    return ViewDataBinding.<SplashScreenBinding>inflateInternal(inflater, R.layout.splash_screen, root, attachToRoot, component);
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false mean the inflated view is detached and has no parent layout
    // parameters, so the caller must add it to a container.
    return ViewDataBinding.<SplashScreenBinding>inflateInternal(inflater, R.layout.splash_screen, null, false, component);
  }

  public static SplashScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SplashScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated splash_screen layout, because the lookup is keyed
    // by that layout id.
    return (SplashScreenBinding)bind(component, view, R.layout.splash_screen);
  }
}
