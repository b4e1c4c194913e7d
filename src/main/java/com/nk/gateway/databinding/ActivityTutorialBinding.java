/*
 * Declares the four view fields for the activity_tutorial layout and the static ways to get a
 * binding: inflating the layout, or wrapping a view that was already inflated from it. Each
 * overload without a component argument fetches the library's default component and forwards to
 * the deprecated overload that takes one. That overload leaves the work to ViewDataBinding. A
 * concrete subclass supplies the views through the protected constructor, and the fields never
 * change after that.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.rd.PageIndicatorView;

import com.nk.gateway.R;

/**
 * Binding for R.layout.activity_tutorial.
 */
public abstract class ActivityTutorialBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonTutorial;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final PageIndicatorView viewPageIndicator;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Only subclasses call this. The views arrive already found in the inflated tree, and
   * _localFieldCount tells the parent how many observable fields to watch.
   */
  protected ActivityTutorialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonTutorial, ConstraintLayout mainContainer, PageIndicatorView viewPageIndicator,
      ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonTutorial = buttonTutorial;
    this.mainContainer = mainContainer;
    this.viewPageIndicator = viewPageIndicator;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters, and the caller must add the
    // returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through data binding and returns the binding for its
    // root, typed by the explicit generic argument.
    return ViewDataBinding.<ActivityTutorialBinding>inflateInternal(inflater, R.layout.activity_tutorial, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated root gets no parent layout parameters and
    // stays detached.
    return ViewDataBinding.<ActivityTutorialBinding>inflateInternal(inflater, R.layout.activity_tutorial, null, false, component);
  }

  public static ActivityTutorialBinding bind(@NonNull View view) {
    // Nothing is inflated: view must be the root of a view tree already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTutorialBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the library returns a binding of this type for this layout id.
    return (ActivityTutorialBinding)bind(component, view, R.layout.activity_tutorial);
  }
}
