/*
 * Gives typed access to three views of the data_item layout: a FrameLayout, a RoundishImageView
 * and an ImageView. Static factories either inflate the layout or wrap an already inflated view.
 * Each one without a component argument supplies DataBindingUtil's default component and forwards
 * to an overload that passes the layout id to ViewDataBinding.
 */
package com.alnoza.templates.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnoza.templates.R;
import com.alnoza.templates.RoundishImageView;

public abstract class DataItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout imageViewLayout;

  @NonNull
  public final RoundishImageView ivImage;

  @NonNull
  public final ImageView purchaseenableTmp;

  /**
   * The fields are final, so the references set here stay fixed for the binding's lifetime. The
   * subclass that maps the inflated tree decides which view goes into each slot.
   */
  protected DataItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout imageViewLayout, RoundishImageView ivImage, ImageView purchaseenableTmp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewLayout = imageViewLayout;
    this.ivImage = ivImage;
    this.purchaseenableTmp = purchaseenableTmp;
  }

  @NonNull
  public static DataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing a non-null root lets the layout's root attributes become LayoutParams for that
    // parent, even when attachToRoot is false.
    return ViewDataBinding.<DataItemBinding>inflateInternal(inflater, R.layout.data_item, root, attachToRoot, component);
  }

  @NonNull
  public static DataItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attach, the root's layout_ attributes are not turned into
    // LayoutParams until a parent adds the view.
    return ViewDataBinding.<DataItemBinding>inflateInternal(inflater, R.layout.data_item, null, false, component);
  }

  public static DataItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DataItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from data_item. The layout id passed here selects the binding type that
    // is cast to DataItemHeaderBinding's sibling class.
    return (DataItemBinding)bind(component, view, R.layout.data_item);
  }
}
