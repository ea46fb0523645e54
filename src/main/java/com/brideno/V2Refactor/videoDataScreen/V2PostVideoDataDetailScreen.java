/*
 * Post-style detail screen on top of the shared video detail screen, supplying its layout and its
 * content binding. It switches between a loading state and the content. While loading, a spinner
 * tinted with the app highlight colour and a second close button appear over a collection area
 * filled with the app background colour; hiding the loading view reverses each of these and makes
 * that area transparent. After the base setup, setupView paints the root background, and
 * setupGroupIcon hides the download icon and makes this screen the close button's click listener.
 */
package com.brideno.V2Refactor.videoDataScreen;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.lesweat.R;
import com.brideno.core.Video;
import com.brideno.core.databinding.FragmentV2ContentVideoDetailBinding;
import com.brideno.core.databinding.FragmentV2PostDetailBinding;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.V2GetColorPropertiesApp;

public class V2PostVideoDataDetailScreen extends BaseVideoDataDetailScreen<FragmentV2PostDetailBinding> {


    @Override
    public void setFullScreen(boolean isFullScreen) {

    }

    @Override
    protected void hideLoadingView() {
        binding.progressBar.setVisibility(View.GONE);
        binding.mainLinearLayout.setVisibility(View.VISIBLE);
        binding.layoutCollectionDetails.setBackgroundColor(Color.TRANSPARENT);
        // The second close button exists only for the loading state, letting the user leave while
        // the spinner runs, and is hidden once content shows.
        binding.closeButton2.setVisibility(View.GONE);
    }

    @Override
    protected void showLoadingView() {
        binding.closeButton2.setVisibility(View.VISIBLE);
        // This screen is the listener, so the close click is handled by this screen's onClick.
        binding.closeButton2.setOnClickListener(this);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.progressBar.setIndeterminateTintList(ColorStateList.valueOf(GetPropertiesApp.getHighlightHEX()));
        binding.mainLinearLayout.setVisibility(View.GONE);
        binding.layoutCollectionDetails.setBackgroundColor(GetPropertiesApp.getBackgroundHex());
    }

    @Override
    protected void setupView(Video dataVideo, Bundle savedInstanceState) {
        super.setupView(dataVideo, savedInstanceState);
        binding.getRoot().setBackgroundColor(V2GetColorPropertiesApp.getColor("BackgroundHEX"));
    }

    @Override
    protected void setupGroupIcon(Video dataVideo) {
        super.setupGroupIcon(dataVideo);
        // Posts get no download action, so the download icon in the centre content is hidden after
        // the base class sets up the icon group.
        getCenterContentBinding().ivDownload.setVisibility(View.GONE);
        binding.closeButton.setOnClickListener(this);
        // The main layout is made visible here as well as in hideLoadingView, so content shows
        // even if the icons are set up without going through the loading state.
        binding.mainLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected FragmentV2ContentVideoDetailBinding getContentBinding() {
        return binding.contentDetail;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_v2_post_detail;
    }
}
