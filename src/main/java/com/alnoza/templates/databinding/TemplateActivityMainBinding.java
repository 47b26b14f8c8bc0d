/*
 * Declares typed fields for the template_activity_main layout: a RelativeLayout and two
 * RecyclerViews. It leaves building the instance to TemplateActivityMainBindingImpl, which
 * ViewDataBinding creates when these factories inflate or bind the layout. Callers get the views
 * from the returned binding rather than looking them up by id. Overloads without a component fall
 * back to DataBindingUtil's default component.
 */
package com.alnoza.templates.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.R;

public abstract class TemplateActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout relativeLaunch;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final RecyclerView rvData;

  /**
   * The three views arrive already cast by TemplateActivityMainBindingImpl from its mapped array:
   * index 0 is the RelativeLayout, and indexes 1 and 2 are the two RecyclerViews.
   */
  protected TemplateActivityMainBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout relativeLaunch, RecyclerView rvCategories,
      RecyclerView rvData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.relativeLaunch = relativeLaunch;
    this.rvCategories = rvCategories;
    this.rvData = rvData;
  }

  @NonNull
  public static TemplateActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // ViewDataBinding inflates R.layout.template_activity_main and returns the concrete binding
    // typed as this class.
    return ViewDataBinding.<TemplateActivityMainBinding>inflateInternal(inflater, R.layout.template_activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static TemplateActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the tree comes back unattached, as needed when it is handed to
    // setContentView.
    return ViewDataBinding.<TemplateActivityMainBinding>inflateInternal(inflater, R.layout.template_activity_main, null, false, component);
  }

  public static TemplateActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemplateActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of template_activity_main for the cast to hold.
    return (TemplateActivityMainBinding)bind(component, view, R.layout.template_activity_main);
  }
}
