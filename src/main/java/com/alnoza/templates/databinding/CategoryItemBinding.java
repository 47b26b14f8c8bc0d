/*
 * Gives typed access to the two TextViews of the category_item layout, through static factories
 * that either inflate that layout or wrap a view already inflated from it. Each short factory
 * passes DataBindingUtil's default component to a longer overload. That overload gives the layout
 * id to ViewDataBinding, which builds the binding and fills both fields.
 */
package com.alnoza.templates.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnoza.templates.R;

public abstract class CategoryItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvcatName;

  @NonNull
  public final TextView tvcatNameSelected;

  /**
   * The subclass that maps the view tree supplies both views. This class only stores them and
   * passes the root and field count up to ViewDataBinding.
   */
  protected CategoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvcatName, TextView tvcatNameSelected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvcatName = tvcatName;
    this.tvcatNameSelected = tvcatNameSelected;
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root may be null, and then the tree comes back with no parent. With attachToRoot true the
    // tree is also added to root.
    return ViewDataBinding.<CategoryItemBinding>inflateInternal(inflater, R.layout.category_item, root, attachToRoot, component);
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CategoryItemBinding>inflateInternal(inflater, R.layout.category_item, null, false, component);
  }

  public static CategoryItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CategoryItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from category_item, since bind looks up the binding
    // by that layout id.
    return (CategoryItemBinding)bind(component, view, R.layout.category_item);
  }
}
