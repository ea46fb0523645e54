/*
 * Data binding for the fragment_v2_video_detail layout. It holds every view the layout marks for
 * binding: subtitle, quality, cast, live, play and close controls, preview and thumbnail areas, a
 * progress bar, a frame for video content, and the included content-detail binding. A concrete
 * subclass sets the final fields through the protected constructor, in the order that its mapped
 * view array supplies them. The static inflate and bind overloads pass
 * R.layout.fragment_v2_video_detail to ViewDataBinding.inflateInternal or bind. The overloads
 * without a component use DataBindingUtil.getDefaultComponent(). The post detail binding reuses
 * the same close-button, content-detail, collection-frame, main-layout and progress-bar field
 * names.
 */
package com.brideno.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brideno.core.HDThumbnailImageView;
import com.brideno.core.R;
import com.brideno.refactor.customView.ShadowPlayButtonView;
import com.brideno.refactor.customView.v2.CircleBackgroundImageView;
import com.brideno.refactor.exoPlayer.CustomeFrameLayout;
import com.brideno.refactor.exoPlayer.V2LVACastButton;

@SuppressWarnings("unchecked")
public abstract class FragmentV2VideoDetailBinding extends ViewDataBinding {
  @NonNull
  public final CircleBackgroundImageView btnSubtitle;

  @NonNull
  public final V2LVACastButton castBtn;

  @NonNull
  public final CircleBackgroundImageView closeButton;

  @NonNull
  public final CircleBackgroundImageView closeButton2;

  /**
   * A nested binding for fragment_v2_content_video_detail rather than a view. Its toolbar, tabs
   * and pager are reached through this field.
   */
  @NonNull
  public final FragmentV2ContentVideoDetailBinding contentDetail;

  @NonNull
  public final LinearLayout contentTwoButtons;

  /**
   * Same CustomeFrameLayout type and name as the root field in the post detail binding.
   */
  @NonNull
  public final CustomeFrameLayout layoutCollectionDetails;

  @NonNull
  public final ImageView liveButton;

  @NonNull
  public final TextView liveStreamEndedText;

  @NonNull
  public final LinearLayout mainLinearLayout;

  @NonNull
  public final CircleBackgroundImageView optionQuality;

  @NonNull
  public final ShadowPlayButtonView playButton;

  @NonNull
  public final RelativeLayout previewRL;

  @NonNull
  public final TextView previewText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final HDThumbnailImageView thumbnail;

  @NonNull
  public final ConstraintLayout thumbnailLayout;

  @NonNull
  public final FrameLayout videoFragment;

  /**
   * All eighteen references arrive already cast; _localFieldCount passes straight to
   * ViewDataBinding for the subclass's observed fields.
   */
  protected FragmentV2VideoDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CircleBackgroundImageView btnSubtitle, V2LVACastButton castBtn,
      CircleBackgroundImageView closeButton, CircleBackgroundImageView closeButton2,
      FragmentV2ContentVideoDetailBinding contentDetail, LinearLayout contentTwoButtons,
      CustomeFrameLayout layoutCollectionDetails, ImageView liveButton,
      TextView liveStreamEndedText, LinearLayout mainLinearLayout,
      CircleBackgroundImageView optionQuality, ShadowPlayButtonView playButton,
      RelativeLayout previewRL, TextView previewText, ProgressBar progressBar,
      HDThumbnailImageView thumbnail, ConstraintLayout thumbnailLayout, FrameLayout videoFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubtitle = btnSubtitle;
    this.castBtn = castBtn;
    this.closeButton = closeButton;
    this.closeButton2 = closeButton2;
    this.contentDetail = contentDetail;
    this.contentTwoButtons = contentTwoButtons;
    this.layoutCollectionDetails = layoutCollectionDetails;
    this.liveButton = liveButton;
    this.liveStreamEndedText = liveStreamEndedText;
    this.mainLinearLayout = mainLinearLayout;
    this.optionQuality = optionQuality;
    this.playButton = playButton;
    this.previewRL = previewRL;
    this.previewText = previewText;
    this.progressBar = progressBar;
    this.thumbnail = thumbnail;
    this.thumbnailLayout = thumbnailLayout;
    this.videoFragment = videoFragment;
  }

  /**
   * The flag follows LayoutInflater rules: with attachToRoot true the inflated tree joins root,
   * and root also supplies layout params.
   */
  @NonNull
  public static FragmentV2VideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component form that the other overloads end in; it passes this layout's id to
   * inflateInternal.
   */
  @NonNull
  @Deprecated
  public static FragmentV2VideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentV2VideoDetailBinding>inflateInternal(inflater, R.layout.fragment_v2_video_detail, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and no attachment, so the top element's layout params are not
   * resolved against a container.
   */
  @NonNull
  public static FragmentV2VideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentV2VideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same call as the four-argument form, with root fixed to null and attachToRoot fixed to
    // false.
    return ViewDataBinding.<FragmentV2VideoDetailBinding>inflateInternal(inflater, R.layout.fragment_v2_video_detail, null, false, component);
  }

  /**
   * For a view already inflated from fragment_v2_video_detail; the default component is passed
   * along.
   */
  public static FragmentV2VideoDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast relies on bind resolving the binding class from this layout's id.
   */
  @Deprecated
  public static FragmentV2VideoDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentV2VideoDetailBinding)bind(component, view, R.layout.fragment_v2_video_detail);
  }
}
