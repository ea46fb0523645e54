/*
 * Base type of the binding for v2_content_video_detail, giving public access to twelve views of
 * the content area: a WebView, six action views of the app's own types, a RecyclerView and four
 * TextViews. Subclasses receive the mapped views and pass them to the constructor, which only
 * stores them. The inflate overloads create the layout and its binding in one call, either under a
 * parent or detached. The bind overloads attach a binding to a view that was already inflated from
 * v2_content_video_detail.
 */
package com.brideno.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.refactor.customView.v2.V2DownloadProgressbar;
import com.brideno.refactor.customView.v2.V2FullActionAddPlaylist;
import com.brideno.refactor.customView.v2.V2FullActionCompleteImageView;
import com.brideno.refactor.customView.v2.V2FullActionFavoriteImageView;
import com.brideno.refactor.customView.v2.V2FullActionWatchlistImageView;
import com.brideno.refactor.customView.v2.V2ScheduleImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brideno.core.R;

@SuppressWarnings("unchecked")
public abstract class V2ContentVideoDetailBinding extends ViewDataBinding {
  /**
   * Each field is final and set once in the constructor, so the same view object stays for the
   * binding's life.
   */
  @NonNull
  public final WebView descriptionWebview;

  @NonNull
  public final V2ScheduleImageView ivAddToSchedule;

  @NonNull
  public final V2DownloadProgressbar ivDownload;

  @NonNull
  public final V2FullActionFavoriteImageView ivFavourites;

  @NonNull
  public final V2FullActionCompleteImageView ivMarkAsComplete;

  @NonNull
  public final V2FullActionAddPlaylist ivPlaylist;

  @NonNull
  public final V2FullActionWatchlistImageView ivWatchList;

  @NonNull
  public final RecyclerView listResource;

  @NonNull
  public final TextView subtitleVideo;

  @NonNull
  public final TextView titleResource;

  @NonNull
  public final TextView titleVideo;

  @NonNull
  public final TextView tvExpandDescription;

  /**
   * The twelve views are taken in the order of the fields above. As many share a type, a swapped
   * argument would still compile and bind the wrong view, so subclasses must keep this order.
   */
  protected V2ContentVideoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView descriptionWebview, V2ScheduleImageView ivAddToSchedule, V2DownloadProgressbar ivDownload, V2FullActionFavoriteImageView ivFavourites, V2FullActionCompleteImageView ivMarkAsComplete, V2FullActionAddPlaylist ivPlaylist, V2FullActionWatchlistImageView ivWatchList, RecyclerView listResource, TextView subtitleVideo, TextView titleResource, TextView titleVideo, TextView tvExpandDescription) {
    // The local field count goes to the library, which sizes its list of field observers from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.descriptionWebview = descriptionWebview;
    this.ivAddToSchedule = ivAddToSchedule;
    this.ivDownload = ivDownload;
    this.ivFavourites = ivFavourites;
    this.ivMarkAsComplete = ivMarkAsComplete;
    this.ivPlaylist = ivPlaylist;
    this.ivWatchList = ivWatchList;
    this.listResource = listResource;
    this.subtitleVideo = subtitleVideo;
    this.titleResource = titleResource;
    this.titleVideo = titleVideo;
    this.tvExpandDescription = tvExpandDescription;
  }

  @NonNull
  public static V2ContentVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default component, the one set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static V2ContentVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<V2ContentVideoDetailBinding>inflateInternal(inflater, R.layout.v2_content_video_detail, root, attachToRoot, component);
  }

  @NonNull
  public static V2ContentVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static V2ContentVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is neither attached nor given layout parameters from one.
    return ViewDataBinding.<V2ContentVideoDetailBinding>inflateInternal(inflater, R.layout.v2_content_video_detail, null, false, component);
  }

  public static V2ContentVideoDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static V2ContentVideoDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a v2_content_video_detail layout; the library reads its layout
    // tag to choose the binding.
    return (V2ContentVideoDetailBinding)bind(component, view, R.layout.v2_content_video_detail);
  }
}
