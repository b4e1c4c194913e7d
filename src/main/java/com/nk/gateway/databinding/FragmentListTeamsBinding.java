/*
 * Gives typed access to the team-list screen: an import Button, the ConstraintLayout root, a
 * RecyclerView for teams and a LinearLayout that holds the list. Instances come from inflate,
 * which builds the layout, or from bind, which wraps a view already inflated from it. Both routes
 * pass R.layout.fragment_list_teams to ViewDataBinding. The overloads without a component argument
 * supply DataBindingUtil.getDefaultComponent() and hand off to the component-taking overloads.
 */
package com.nk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.nk.gateway.R;

public abstract class FragmentListTeamsBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonImport;

  @NonNull
  public final ConstraintLayout container;

  /**
   * The team list itself. This binding provides no adapter or layout manager for it.
   */
  @NonNull
  public final RecyclerView recyclerViewTeamList;

  @NonNull
  public final LinearLayout teamsListContainer;

  /**
   * Stores views supplied by a subclass that has already located them. _localFieldCount tells the
   * base class how many observable slots to track.
   */
  protected FragmentListTeamsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonImport, ConstraintLayout container, RecyclerView recyclerViewTeamList,
      LinearLayout teamsListContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonImport = buttonImport;
    this.container = container;
    this.recyclerViewTeamList = recyclerViewTeamList;
    this.teamsListContainer = teamsListContainer;
  }

  @NonNull
  public static FragmentListTeamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the tree is added to root. Otherwise root only supplies layout
    // parameters, if it is non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentListTeamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentListTeamsBinding>inflateInternal(inflater, R.layout.fragment_list_teams, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentListTeamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentListTeamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the tree is detached and has no parent layout
    // parameters.
    return ViewDataBinding.<FragmentListTeamsBinding>inflateInternal(inflater, R.layout.fragment_list_teams, null, false, component);
  }

  public static FragmentListTeamsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentListTeamsBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up this layout's binding on an existing view and casts it to the abstract type.
    return (FragmentListTeamsBinding)bind(component, view, R.layout.fragment_list_teams);
  }
}
