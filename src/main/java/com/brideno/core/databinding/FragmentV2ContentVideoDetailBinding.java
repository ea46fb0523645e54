/*
 * Data binding for the fragment_v2_content_video_detail layout. It exposes that layout's app bar,
 * collapsing toolbar, nested scroll view, coordinator, tab layout and view pager as final fields,
 * set once by the protected constructor. The static inflate and bind overloads all end in
 * ViewDataBinding.inflateInternal or bind with this layout id. The overloads that take no
 * component pass DataBindingUtil.getDefaultComponent(). The post and video detail bindings hold
 * this class as their included contentDetail binding.
 */
package com.brideno.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brideno.core.R;
import com.brideno.core.details_video.views.V2LVATabLayout;

@SuppressWarnings("unchecked")
public abstract class FragmentV2ContentVideoDetailBinding extends ViewDataBinding {
  /**
   * The field has the same name as its type. Type positions still resolve to the imported class,
   * while this.AppBarLayout in the constructor reaches the field.
   */
  @NonNull
  public final AppBarLayout AppBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final CoordinatorLayout scrollView;

  @NonNull
  public final V2LVATabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * _localFieldCount is the number of observable local fields the concrete subclass tracks; it
   * goes straight to ViewDataBinding.
   */
  protected FragmentV2ContentVideoDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout AppBarLayout,
      CollapsingToolbarLayout collapsingToolbarLayout, NestedScrollView contentScroll,
      CoordinatorLayout scrollView, V2LVATabLayout tabLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.AppBarLayout = AppBarLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.contentScroll = contentScroll;
    this.scrollView = scrollView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  /**
   * Follows LayoutInflater rules: with attachToRoot true the inflated view is added to root, and
   * root also supplies layout params for the top element.
   */
  @NonNull
  public static FragmentV2ContentVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes the explicit component through to inflateInternal, together with this layout's id.
   */
  @NonNull
  @Deprecated
  public static FragmentV2ContentVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentV2ContentVideoDetailBinding>inflateInternal(inflater, R.layout.fragment_v2_content_video_detail, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the top element's layout params are not resolved against any
   * container.
   */
  @NonNull
  public static FragmentV2ContentVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentV2ContentVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentV2ContentVideoDetailBinding>inflateInternal(inflater, R.layout.fragment_v2_content_video_detail, null, false, component);
  }

  /**
   * For a view already inflated from this layout; bind looks up the binding by this layout id, so
   * a view from another layout will not map.
   */
  public static FragmentV2ContentVideoDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentV2ContentVideoDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentV2ContentVideoDetailBinding)bind(component, view, R.layout.fragment_v2_content_video_detail);
  }
}
