/*
 * Declares the thirteen view fields of the fragment_connection_and_status layout, together with
 * the static entry points that produce a binding for it. The convenience inflate and bind methods
 * fetch the default component and forward to their deprecated counterparts, which use
 * ViewDataBinding.inflateInternal or bind with this layout id. Two concrete subclasses read the
 * views out of the tree and pass them to the protected constructor, in its parameter order. After
 * construction the fields are fixed references that callers use to read and change the views
 * directly.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.nk.gateway.R;

/**
 * Binding for R.layout.fragment_connection_and_status. Each field holds one view from that layout
 * and is set once in the constructor.
 */
public abstract class FragmentConnectionAndStatusBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonPair;

  @NonNull
  public final ConstraintLayout constraintLayoutDataSharing;

  @NonNull
  public final ConstraintLayout constraintLayoutStreaming;

  /**
   * The editable child inside editTextLayoutBoatIdentifier, so the entered text is read from this
   * field, not from the wrapper.
   */
  @NonNull
  public final TextInputEditText editTextBoatId;

  /**
   * The Material wrapper around editTextBoatId, which draws the hint and any error text for that
   * field.
   */
  @NonNull
  public final TextInputLayout editTextLayoutBoatIdentifier;

  @NonNull
  public final ImageView imageViewBtTitle;

  @NonNull
  public final ImageView imageViewStreaming;

  @NonNull
  public final ScrollView scrollViewContainer;

  /**
   * Declared as SwitchCompat, so the layout must use that class or a subclass of it.
   */
  @NonNull
  public final SwitchCompat switchStreamingStatus;

  @NonNull
  public final TextView textViewBtSubtitle;

  @NonNull
  public final TextView textViewDataSharingSubtitle;

  @NonNull
  public final TextView textViewDataSharingTitle;

  @NonNull
  public final TextView textViewNotAvailable;

  /**
   * Parameters come in alphabetical order by field name, not in layout order. Subclasses must pass
   * each view in exactly this position, since several parameters share a type and a swap would
   * still compile.
   */
  protected FragmentConnectionAndStatusBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonPair, ConstraintLayout constraintLayoutDataSharing,
      ConstraintLayout constraintLayoutStreaming, TextInputEditText editTextBoatId,
      TextInputLayout editTextLayoutBoatIdentifier, ImageView imageViewBtTitle,
      ImageView imageViewStreaming, ScrollView scrollViewContainer,
      SwitchCompat switchStreamingStatus, TextView textViewBtSubtitle,
      TextView textViewDataSharingSubtitle, TextView textViewDataSharingTitle,
      TextView textViewNotAvailable) {
    // The parent stores the component and root and prepares tracking for _localFieldCount
    // observable fields. Both subclasses pass 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonPair = buttonPair;
    this.constraintLayoutDataSharing = constraintLayoutDataSharing;
    this.constraintLayoutStreaming = constraintLayoutStreaming;
    this.editTextBoatId = editTextBoatId;
    this.editTextLayoutBoatIdentifier = editTextLayoutBoatIdentifier;
    this.imageViewBtTitle = imageViewBtTitle;
    this.imageViewStreaming = imageViewStreaming;
    this.scrollViewContainer = scrollViewContainer;
    this.switchStreamingStatus = switchStreamingStatus;
    this.textViewBtSubtitle = textViewBtSubtitle;
    this.textViewDataSharingSubtitle = textViewDataSharingSubtitle;
    this.textViewDataSharingTitle = textViewDataSharingTitle;
    this.textViewNotAvailable = textViewNotAvailable;
  }

  @NonNull
  public static FragmentConnectionAndStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default component. This is the usual choice when no custom component has
    // been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConnectionAndStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout through data binding and returns the binding created for its root.
    return ViewDataBinding.<FragmentConnectionAndStatusBinding>inflateInternal(inflater, R.layout.fragment_connection_and_status, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConnectionAndStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConnectionAndStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates with no parent and without attaching, so the caller must add the returned
    // root view itself.
    return ViewDataBinding.<FragmentConnectionAndStatusBinding>inflateInternal(inflater, R.layout.fragment_connection_and_status, null, false, component);
  }

  public static FragmentConnectionAndStatusBinding bind(@NonNull View view) {
    // Does not inflate: view must already be the root of this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConnectionAndStatusBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the binding the library creates for this layout id to be one of this
    // class's subclasses.
    return (FragmentConnectionAndStatusBinding)bind(component, view, R.layout.fragment_connection_and_status);
  }
}
