/*
 * Declares the six views of the fragment_data_availability layout: a back button, a container, a
 * list, a switch and two text views. It also supplies the static ways to inflate that layout or
 * bind a view already inflated from it. Convenience overloads fetch the default component and
 * forward to the deprecated overloads that pass a component to ViewDataBinding. A subclass locates
 * the views and passes them to the protected constructor, which stores them in final public
 * fields.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.nk.gateway.R;

/**
 * Binding for R.layout.fragment_data_availability. Each field holds one view from that layout and
 * is set once in the constructor.
 */
public abstract class FragmentDataAvailabilityBinding extends ViewDataBinding {
  @NonNull
  public final Button backButton;

  @NonNull
  public final ConstraintLayout constraintLayoutStreaming;

  /**
   * A RecyclerView shows items only once the caller gives it an adapter and a layout manager; the
   * binding sets neither.
   */
  @NonNull
  public final RecyclerView recyclerViewTeamsList;

  @NonNull
  public final SwitchCompat switchDataPrivacyStatus;

  @NonNull
  public final TextView textViewDataPrivacyDescription;

  @NonNull
  public final TextView textViewDataPrivacyTitle;

  /**
   * Parameters are in alphabetical field order. Both TextView parameters share a type, so passing
   * them in swapped order would still compile but fill the wrong fields.
   */
  protected FragmentDataAvailabilityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button backButton, ConstraintLayout constraintLayoutStreaming,
      RecyclerView recyclerViewTeamsList, SwitchCompat switchDataPrivacyStatus,
      TextView textViewDataPrivacyDescription, TextView textViewDataPrivacyTitle) {
    // _localFieldCount is how many observable fields the parent watches; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.constraintLayoutStreaming = constraintLayoutStreaming;
    this.recyclerViewTeamsList = recyclerViewTeamsList;
    this.switchDataPrivacyStatus = switchDataPrivacyStatus;
    this.textViewDataPrivacyDescription = textViewDataPrivacyDescription;
    this.textViewDataPrivacyTitle = textViewDataPrivacyTitle;
  }

  @NonNull
  public static FragmentDataAvailabilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates with the default component; root only supplies layout parameters when attachToRoot
    // is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDataAvailabilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // ViewDataBinding.inflateInternal inflates the layout id and returns the binding for its root
    // view.
    return ViewDataBinding.<FragmentDataAvailabilityBinding>inflateInternal(inflater, R.layout.fragment_data_availability, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDataAvailabilityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDataAvailabilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates with a null parent and detached, so the caller places the returned root.
    return ViewDataBinding.<FragmentDataAvailabilityBinding>inflateInternal(inflater, R.layout.fragment_data_availability, null, false, component);
  }

  public static FragmentDataAvailabilityBinding bind(@NonNull View view) {
    // view must be the root of an already inflated instance of this layout; nothing new is
    // inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDataAvailabilityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the library to create a binding of this type for this layout id.
    return (FragmentDataAvailabilityBinding)bind(component, view, R.layout.fragment_data_availability);
  }
}
