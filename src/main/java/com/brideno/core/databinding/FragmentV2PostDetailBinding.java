/*
 * Data binding for the fragment_v2_post_detail layout. It exposes two close buttons, the included
 * content-detail binding, the root frame, the main linear layout and a progress bar. The protected
 * constructor is the only place the fields are set. The static inflate and bind overloads route
 * through ViewDataBinding with this layout id, and the overloads without a component use
 * DataBindingUtil.getDefaultComponent(). The concrete subclass fills these fields from the view
 * array that mapBindings produces.
 */
package com.brideno.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brideno.core.R;
import com.brideno.refactor.customView.v2.CircleBackgroundImageView;
import com.brideno.refactor.exoPlayer.CustomeFrameLayout;

@SuppressWarnings("unchecked")
public abstract class FragmentV2PostDetailBinding extends ViewDataBinding {
  @NonNull
  public final CircleBackgroundImageView closeButton;

  @NonNull
  public final CircleBackgroundImageView closeButton2;

  /**
   * A nested binding, not a view. The concrete subclass forwards invalidation, pending-binding
   * checks and the lifecycle owner to it.
   */
  @NonNull
  public final FragmentV2ContentVideoDetailBinding contentDetail;

  /**
   * The layout's root view; the concrete subclass takes it from binding slot 0.
   */
  @NonNull
  public final CustomeFrameLayout layoutCollectionDetails;

  @NonNull
  public final LinearLayout mainLinearLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The view arguments arrive already cast from the mapped binding array, in the order that the
   * concrete subclass lists them.
   */
  protected FragmentV2PostDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleBackgroundImageView closeButton, CircleBackgroundImageView closeButton2,
      FragmentV2ContentVideoDetailBinding contentDetail, CustomeFrameLayout layoutCollectionDetails,
      LinearLayout mainLinearLayout, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.closeButton2 = closeButton2;
    this.contentDetail = contentDetail;
    this.layoutCollectionDetails = layoutCollectionDetails;
    this.mainLinearLayout = mainLinearLayout;
    this.progressBar = progressBar;
  }

  /**
   * The flag follows LayoutInflater rules: with attachToRoot true the inflated tree is added to
   * root.
   */
  @NonNull
  public static FragmentV2PostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component form; the three-argument inflate passes the default component here.
   */
  @NonNull
  @Deprecated
  public static FragmentV2PostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentV2PostDetailBinding>inflateInternal(inflater, R.layout.fragment_v2_post_detail, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, using the default component.
   */
  @NonNull
  public static FragmentV2PostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentV2PostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentV2PostDetailBinding>inflateInternal(inflater, R.layout.fragment_v2_post_detail, null, false, component);
  }

  /**
   * Binds an already inflated fragment_v2_post_detail view, using the default component.
   */
  public static FragmentV2PostDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds because bind is looked up by this layout's id.
   */
  @Deprecated
  public static FragmentV2PostDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentV2PostDetailBinding)bind(component, view, R.layout.fragment_v2_post_detail);
  }
}
