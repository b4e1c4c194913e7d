/*
 * Abstract binding for the pairing layout that holds ten of its views: three buttons, two text
 * views, an image, a plain view, a LinearLayout, a PulsatorLayout and a coordinator. The inflate
 * and bind overloads without a component fall back to DataBindingUtil.getDefaultComponent() and
 * end in ViewDataBinding.inflateInternal or bind with R.layout.activity_pair. A concrete subclass
 * supplies the views through the protected constructor.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import com.nk.gateway.R;

/**
 * Binding for R.layout.activity_pair.
 */
public abstract class ActivityPairBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View bigCenterOverlay;

  @NonNull
  public final Button buttonGoBack;

  @NonNull
  public final Button buttonInstructions;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final ImageView centerImageOverlay;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final CoordinatorLayout mainCoordinator;

  @NonNull
  public final LinearLayout pairButtons;

  @NonNull
  public final PulsatorLayout pulsatorLayout;

  @NonNull
  public final TextView textViewPairOkInfo;

  /**
   * Ten views, passed in the fields' alphabetical order. A subclass must cast each bindings array
   * entry to the type at its position here, and the casts would not catch two entries of the same
   * type being swapped, such as two of the three Buttons.
   */
  protected ActivityPairBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bigCenterOverlay, Button buttonGoBack, Button buttonInstructions, Button buttonRetry,
      ImageView centerImageOverlay, TextView headingText, CoordinatorLayout mainCoordinator,
      LinearLayout pairButtons, PulsatorLayout pulsatorLayout, TextView textViewPairOkInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bigCenterOverlay = bigCenterOverlay;
    this.buttonGoBack = buttonGoBack;
    this.buttonInstructions = buttonInstructions;
    this.buttonRetry = buttonRetry;
    this.centerImageOverlay = centerImageOverlay;
    this.headingText = headingText;
    this.mainCoordinator = mainCoordinator;
    this.pairButtons = pairButtons;
    this.pulsatorLayout = pulsatorLayout;
    this.textViewPairOkInfo = textViewPairOkInfo;
  }

  @NonNull
  public static ActivityPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null, in which case LayoutInflater ignores attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPairBinding>inflateInternal(inflater, R.layout.activity_pair, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root's layout_ attributes yield no layout params until the view is
    // added somewhere.
    return ViewDataBinding.<ActivityPairBinding>inflateInternal(inflater, R.layout.activity_pair, null, false, component);
  }

  public static ActivityPairBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPairBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is fixed, so the result is always requested as an activity_pair binding,
    // whichever view is passed.
    return (ActivityPairBinding)bind(component, view, R.layout.activity_pair);
  }
}
