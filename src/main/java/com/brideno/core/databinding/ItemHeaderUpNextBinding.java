/*
 * Base type of the binding for item_header_up_next, which offers one TextView. The inflate
 * overloads inflate the layout and return its binding through the library's default component. The
 * bind overloads build a binding for a view that was already inflated from this layout.
 */
package com.brideno.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brideno.core.R;

@SuppressWarnings("unchecked")
public abstract class ItemHeaderUpNextBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  protected ItemHeaderUpNextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
  }

  @NonNull
  public static ItemHeaderUpNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the root only supplies layout parameters; with true the new view is
    // also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHeaderUpNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemHeaderUpNextBinding>inflateInternal(inflater, R.layout.item_header_up_next, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHeaderUpNextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHeaderUpNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, no layout parameters come from one and nothing is attached.
    return ViewDataBinding.<ItemHeaderUpNextBinding>inflateInternal(inflater, R.layout.item_header_up_next, null, false, component);
  }

  public static ItemHeaderUpNextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHeaderUpNextBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an item_header_up_next layout; the library picks the binding
    // class from the view's layout tag.
    return (ItemHeaderUpNextBinding)bind(component, view, R.layout.item_header_up_next);
  }
}
