/*
 * Abstract binding for the main tabbed layout that exposes its bottom navigation, coordinator and
 * pager. The static inflate overloads go through ViewDataBinding.inflateInternal with
 * R.layout.activity_main_tabbed, and the bind overloads go through ViewDataBinding.bind. Each
 * version without a component supplies DataBindingUtil.getDefaultComponent(), and the concrete
 * subclass then fills the three fields.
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

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nk.gateway.R;

/**
 * Binding for R.layout.activity_main_tabbed. Each field holds one view from that layout and is set
 * once in the constructor.
 */
public abstract class ActivityMainTabbedBinding extends ViewDataBinding {
  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final CoordinatorLayout mainCoordinator;

  @NonNull
  public final ViewPager2 pagerFragmentHolder;

  /**
   * Parameters follow the field names' alphabetical order, so the subclass passes bindings[2],
   * bindings[0] and bindings[1] rather than going in index order.
   */
  protected ActivityMainTabbedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView bottomNavigation, CoordinatorLayout mainCoordinator,
      ViewPager2 pagerFragmentHolder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigation = bottomNavigation;
    this.mainCoordinator = mainCoordinator;
    this.pagerFragmentHolder = pagerFragmentHolder;
  }

  /**
   * root may be null; LayoutInflater then ignores attachToRoot and applies no layout params from a
   * parent.
   */
  @NonNull
  public static ActivityMainTabbedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainTabbedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainTabbedBinding>inflateInternal(inflater, R.layout.activity_main_tabbed, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainTabbedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainTabbedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given here, so layout_ attributes on the root are not turned into layout
    // params.
    return ViewDataBinding.<ActivityMainTabbedBinding>inflateInternal(inflater, R.layout.activity_main_tabbed, null, false, component);
  }

  public static ActivityMainTabbedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainTabbedBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed is fixed, so the mapper is asked for a main tabbed binding whatever
    // view is given.
    return (ActivityMainTabbedBinding)bind(component, view, R.layout.activity_main_tabbed);
  }
}
