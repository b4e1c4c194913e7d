/*
 * Holds the two row views of the fragment_bottomsheet layout, which are named for a camera entry
 * and a photo-picker entry. It also offers static ways to obtain a binding by inflating the layout
 * or by wrapping an existing root view. The convenience overloads fetch the default component and
 * forward to the deprecated overloads that take one, which call into ViewDataBinding. A subclass
 * fills both final fields once in its constructor.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nk.gateway.R;

/**
 * Binding for R.layout.fragment_bottomsheet, the rows of the image source sheet.
 */
public abstract class FragmentBottomsheetBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout cameraBtn;

  @NonNull
  public final LinearLayout photoPickerBtn;

  /**
   * Subclasses pass the two rows already found in the tree, plus the number of observable fields
   * for the parent to watch.
   */
  protected FragmentBottomsheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cameraBtn, LinearLayout photoPickerBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraBtn = cameraBtn;
    this.photoPickerBtn = photoPickerBtn;
  }

  @NonNull
  public static FragmentBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the library's default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root can be null; then attachToRoot has no parent to attach to, and no parent layout
    // parameters apply.
    return ViewDataBinding.<FragmentBottomsheetBinding>inflateInternal(inflater, R.layout.fragment_bottomsheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached and without a parent, so the caller decides where the returned root
    // goes.
    return ViewDataBinding.<FragmentBottomsheetBinding>inflateInternal(inflater, R.layout.fragment_bottomsheet, null, false, component);
  }

  public static FragmentBottomsheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBottomsheetBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view inflated from this layout; the cast relies on the layout id producing this
    // binding type.
    return (FragmentBottomsheetBinding)bind(component, view, R.layout.fragment_bottomsheet);
  }
}
