/*
 * Base type of the item_v2_up_next binding, holding two ImageViews and two TextViews for the row.
 * The static inflate overloads create the view and its binding together, and the shorter forms
 * pass the library's default component. The bind overloads wrap a view already inflated from this
 * layout.
 */
package com.brideno.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brideno.core.R;

@SuppressWarnings("unchecked")
public abstract class ItemV2UpNextBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Subclasses pass the views in the order ivMenu, ivThumb, tvSubtitle, tvTitle. A swap would
   * still compile where the types match, so the two ImageViews or the two TextViews could silently
   * trade places.
   */
  protected ItemV2UpNextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivMenu, ImageView ivThumb, TextView tvSubtitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMenu = ivMenu;
    this.ivThumb = ivThumb;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemV2UpNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemV2UpNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemV2UpNextBinding>inflateInternal(inflater, R.layout.item_v2_up_next, root, attachToRoot, component);
  }

  @NonNull
  public static ItemV2UpNextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemV2UpNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is not attached and gets no layout parameters from one.
    return ViewDataBinding.<ItemV2UpNextBinding>inflateInternal(inflater, R.layout.item_v2_up_next, null, false, component);
  }

  public static ItemV2UpNextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemV2UpNextBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on the root of an item_v2_up_next view, whose layout tag the library reads.
    return (ItemV2UpNextBinding)bind(component, view, R.layout.item_v2_up_next);
  }
}
