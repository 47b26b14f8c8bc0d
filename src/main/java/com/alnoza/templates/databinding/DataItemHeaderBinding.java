/*
 * Wraps the data_item_header layout, whose only bound view is one TextView. The inflate and bind
 * overloads each resolve to a ViewDataBinding call keyed by that layout id. Those without a
 * component argument use DataBindingUtil's default component.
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

public abstract class DataItemHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvHeader;

  /**
   * The single header view comes from the subclass's view mapping and is stored once as a final
   * field.
   */
  protected DataItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvHeader = tvHeader;
  }

  @NonNull
  public static DataItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is fetched on each call, so a component set later through
    // DataBindingUtil applies to later inflations.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DataItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DataItemHeaderBinding>inflateInternal(inflater, R.layout.data_item_header, root, attachToRoot, component);
  }

  @NonNull
  public static DataItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DataItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The tree is returned detached. The caller must add it to a parent itself, for example when a
    // list adapter creates a row.
    return ViewDataBinding.<DataItemHeaderBinding>inflateInternal(inflater, R.layout.data_item_header, null, false, component);
  }

  public static DataItemHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DataItemHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from data_item_header.
    return (DataItemHeaderBinding)bind(component, view, R.layout.data_item_header);
  }
}
