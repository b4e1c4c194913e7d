/*
 * Holds the five views of R.layout.refresh_web_component, the block that fragment_viewer and
 * fragment_workout_log expose as mediator. The views are a container ConstraintLayout, a loading
 * ProgressBar, a SwipeRefreshLayout, a logo ImageView and a WebView. Static inflate methods create
 * the binding from the layout id, and bind methods create it from a view that is already inflated.
 * Overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nk.gateway.R;

/**
 * Binding for R.layout.refresh_web_component, the web page block that every web screen
 * includes.
 */
public abstract class RefreshWebComponentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayoutViewerContainer;

  @NonNull
  public final ProgressBar progressBarWebViewLoader;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ImageView splashLogo;

  @NonNull
  public final WebView webViewViewer;

  /**
   * A subclass must pass the views in this parameter order. Each field is final and is set only
   * here.
   */
  protected RefreshWebComponentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayoutViewerContainer, ProgressBar progressBarWebViewLoader,
      SwipeRefreshLayout refreshLayout, ImageView splashLogo, WebView webViewViewer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayoutViewerContainer = constraintLayoutViewerContainer;
    this.progressBarWebViewLoader = progressBarWebViewLoader;
    this.refreshLayout = refreshLayout;
    this.splashLogo = splashLogo;
    this.webViewViewer = webViewViewer;
  }

  @NonNull
  public static RefreshWebComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true, the inflated view is added to root. Otherwise root only supplies
   * layout params.
   */
  @NonNull
  @Deprecated
  public static RefreshWebComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RefreshWebComponentBinding>inflateInternal(inflater, R.layout.refresh_web_component, root, attachToRoot, component);
  }

  @NonNull
  public static RefreshWebComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RefreshWebComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the returned view is detached.
    return ViewDataBinding.<RefreshWebComponentBinding>inflateInternal(inflater, R.layout.refresh_web_component, null, false, component);
  }

  public static RefreshWebComponentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes that view is the root of a refresh_web_component layout.
   */
  @Deprecated
  public static RefreshWebComponentBinding bind(@NonNull View view, @Nullable Object component) {
    return (RefreshWebComponentBinding)bind(component, view, R.layout.refresh_web_component);
  }
}
