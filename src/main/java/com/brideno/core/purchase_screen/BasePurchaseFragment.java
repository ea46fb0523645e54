/*
 * Shows a purchase prompt panel over a blurred background and sends the user on to purchasing,
 * logging in or browsing. The panel is themed from LVATabUtilities.appProperties, and only the
 * purchase buttons the app offers are shown. Login, subscribe and buy-to-own clicks go through
 * fadeOutView, which opens a full-screen login or purchase fragment and fades the panel out;
 * fadeInView brings it back. Close and browse go back, and when the WELCOME argument is set they
 * also broadcast a video-unlock action. The static isShow flag is true from view creation until
 * onDestroyView.
 */
package com.brideno.core.purchase_screen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TermsScreen;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ListenerTermActions;
import com.brideno.helper.SetUrlImageIntoImageView;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.TextResourceProvider;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Passed as the listener to the purchase and login screens it opens, so those screens can call
 * fadeInView or returnToAppAfterPurchaseComplete on it; getMainView and getRootView give the blur
 * base class the panel and the root layout.
 */
public class BasePurchaseFragment extends ShowBlurBackgroundViewBehind implements View.OnClickListener, AnimationInterface {
    private View view;
    private ImageView ivClose;
    /**
     * Static, so it is shared by every instance: set in setupView, cleared in onDestroyView.
     */
    public static boolean isShow;
    private ImageView ivThumbnailPurchase;

    protected TextView tvTitle;
    protected TextView tvDescription;

    protected Button btnBrowse;
    private View viewMask;
    private ConstraintLayout subConstraint;
    private View mainLayout;
    protected Button btnLogin;
    protected Button btnBuyToOwn;
    protected static final String TABITEM_ID = "tabitem_id";
    /**
     * Argument key; when true the browse button is shown, close and browse broadcast the unlock
     * action, and back finishes the activity if custom terms are not yet accepted.
     */
    protected static final String WELCOME = "welcome";

    protected Button btnSignUpSubscription;

    public BasePurchaseFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShow = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_purchase_new, container, false);
        // Must run before returning: initView reads from the just-inflated view, and initData
        // writes into the widgets initView looked up.
        setupView();
        return view;
    }

    private void setupView() {
        isShow = true;
        initView();
        initData();
    }

    private void initData() {
        // Without an AndroidFeatureGraphic property, falls back to a drawable named image_launch
        // looked up by name; getIdentifier returns 0 when no such drawable exists, and then no
        // image is loaded.
        String image = LVATabUtilities.appProperties.get("AndroidFeatureGraphic");
        if (image == null) {
            int resId = getResources().getIdentifier("image_launch", "drawable", getContext().getPackageName());
            if (resId != 0) {
                Glide.with(LVATabUtilities.context).load(resId).centerCrop().into(ivThumbnailPurchase);
            }
        } else {
            SetUrlImageIntoImageView.setUrlImageIntoWithoutFitCenter(ivThumbnailPurchase, image);
            Log.d("AndroidFeatureGraphic", "initData: " + image);
        }

        btnSignUpSubscription.setText(TextResourceProvider.getLabelSubscriptionButton());
        btnBuyToOwn.setText(TextResourceProvider.getLabelBuyToOwnButton());
        btnBrowse.setText(TextResourceProvider.getLabelBrowseButton());
        btnLogin.setText(TextResourceProvider.getLabelLoginButton());

    }

    private void initView() {
        mainLayout = view.findViewById(R.id.main_constraint);
        viewMask = view.findViewById(R.id.viewMask);
        ivClose = view.findViewById(R.id.ivClose);
        ivThumbnailPurchase = view.findViewById(R.id.ivThumbnailPurchase);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDescription = view.findViewById(R.id.tvDescription);
        btnSignUpSubscription = view.findViewById(R.id.btnSignUpSubscription);
        btnLogin = view.findViewById(R.id.btnLogin);
        btnBrowse = view.findViewById(R.id.btnBrowse);
        subConstraint = view.findViewById(R.id.subConstraint);
        btnBuyToOwn = view.findViewById(R.id.btnBuyToOwn);
        ivClose.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnBrowse.setOnClickListener(this);
        btnSignUpSubscription.setOnClickListener(this);
        btnBuyToOwn.setOnClickListener(this);

        Drawable icClose = getResources().getDrawable(R.drawable.ic_new_close);

        Bitmap bitmap = Utilities.addShadow(icClose, Color.GRAY, 1, 1, 3);
        ivClose.setImageBitmap(bitmap);

        // Defaults to Light; only the exact, case-sensitive value "Dark" selects the dark styling,
        // and any other value gets the light branch.
        String appColorTheme = "Light";
        if (LVATabUtilities.appProperties.get("ColorScheme") != null) {
            appColorTheme = LVATabUtilities.appProperties.get("ColorScheme");
        }

        GradientDrawable gdTransparentButtonWithOutline;
        if (appColorTheme.equals("Dark")) {

            // Both branches build the same outline drawable; the branches differ only in colours,
            // and the light branch also applies getAlpha to the mask.
            gdTransparentButtonWithOutline = getBorderButton();
            subConstraint.setBackgroundColor(Color.parseColor("#000000"));
            btnBrowse.setTextColor(Color.WHITE);
            btnSignUpSubscription.setTextColor(Color.WHITE);
            btnBuyToOwn.setTextColor(Color.WHITE);
            tvTitle.setTextColor(Color.WHITE);
            viewMask.setBackgroundColor(Color.parseColor("#000000"));
            tvDescription.setTextColor(Color.WHITE);
        } else {

            gdTransparentButtonWithOutline = getBorderButton();
            btnBrowse.setTextColor(Color.BLACK);
            btnSignUpSubscription.setTextColor(Color.WHITE);
            btnBuyToOwn.setTextColor(Color.WHITE);

            subConstraint.setBackgroundColor(Color.WHITE);
            viewMask.setBackgroundColor(Color.WHITE);
            viewMask.setAlpha(getAlpha());
            tvTitle.setTextColor(Color.BLACK);
            tvDescription.setTextColor(Color.BLACK);
        }

        FontHandler.setupFont(tvTitle, 3);
        FontHandler.setupFont(tvDescription, 9);
        FontHandler.setupFont(btnSignUpSubscription, 11);
        FontHandler.setupFont(btnBrowse, 11);
        FontHandler.setupFont(btnLogin, 11);

        // Login starts as the filled primary button; setupSubscriptionOrBuyToOwnButton switches it
        // to the outline style whenever any purchase type is offered.
        btnLogin.setBackground(getGradientButtonBackground());
        btnLogin.setTextColor(Color.WHITE);

        // Both purchase buttons are hidden first, so only the types the app offers become visible.
        btnBuyToOwn.setVisibility(View.GONE);
        btnSignUpSubscription.setVisibility(View.GONE);
        setupSubscriptionOrBuyToOwnButton(gdTransparentButtonWithOutline);

        // Browse stays visible only when arguments exist and WELCOME is true; in that case
        // buy-to-own is hidden again even if it is offered, while the subscription button is left
        // as set.
        if (getArguments() != null) {
            if (getArguments().getBoolean(BasePurchaseFragment.WELCOME)) {
                // The same outline drawable instance may also be the login button's background.
                btnBrowse.setBackground(gdTransparentButtonWithOutline);
                btnBuyToOwn.setVisibility(View.GONE);
            } else {
                btnBrowse.setVisibility(View.GONE);
            }
        } else {
            btnBrowse.setVisibility(View.GONE);
        }
    }

    /**
     * Records which purchase types are offered so the title and description can be picked per
     * combination; for example, subscription only gives hasBuyToOwn false and hasSubcription true.
     */
    private void setupSubscriptionOrBuyToOwnButton(GradientDrawable gdTransparentButtonWithOutline) {
        boolean hasSubcription = false;
        boolean hasBuyToOwn = false;

        if (Utilities.appOffersSubscriptionPurchases()) {
            hasSubcription = true;
            btnSignUpSubscription.setVisibility(View.VISIBLE);

            btnSignUpSubscription.setBackground(getGradientButtonBackground());
            btnLogin.setBackground(gdTransparentButtonWithOutline);
            btnLogin.setTextColor(GetPropertiesApp.getColorText());
        }

        if (Utilities.appOffersBuyToOwnPurchases()) {
            hasBuyToOwn = true;
            btnBuyToOwn.setVisibility(View.VISIBLE);

            btnBuyToOwn.setBackground(getGradientButtonBackground());

            btnLogin.setBackground(gdTransparentButtonWithOutline);
            btnLogin.setTextColor(GetPropertiesApp.getColorText());
        }
        tvTitle.setText(TextResourceProvider.getTitleCustomPurchaseScreen1(hasBuyToOwn, hasSubcription));
        tvDescription.setText(TextResourceProvider.getDescriptionCustomPurchaseScreen1(hasBuyToOwn, hasSubcription));
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected View getMainView() {
        return subConstraint;
    }

    @Override
    protected View getRootView() {
        return mainLayout;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Goes back through the activity when the terms-screen feature is allowed, otherwise
            // pops the full-screen navigator; in both cases reloadData then runs.
            case R.id.ivClose:
                if (ConditionUsingFeature.allowUseTermsScreen()) {
                    getActivity().onBackPressed();
                } else {
                    FullScreenNavigator.back();
                }
                reloadData();
                break;

            case R.id.btnLogin:
                fadeOutView("Login");
                break;

            case R.id.btnSignUpSubscription:
                fadeOutView("Subscribe");
                break;

            case R.id.btnBrowse:
                if (ConditionUsingFeature.allowUseTermsScreen()) {
                    // Opens the terms screen with this class name; accepting pops it, while
                    // declining does nothing.
                    FullScreenNavigator.open(TermsScreen.newInstanceCloseOne(new ListenerTermActions() {
                        @Override
                        public void onClickAccept(String className) {
                            FullScreenNavigator.back();
                        }

                        @Override
                        public void onClickDecline(String classNameParent) {

                        }
                    }, this.getClass().getName()), "TermsScreen");
                } else {
                    FullScreenNavigator.back();
                }
                reloadData();

                break;

            case R.id.btnBuyToOwn:
                // Buy-to-own uses the same "Subscribe" route, so it opens the same purchase screen
                // as the subscription button.
                fadeOutView("Subscribe");
                break;
        }
    }

    protected void goToPurchase() {
        // Offline, only a no-internet dialog is shown, and its button listener does nothing.
        if (LVATabUtilities.isConnected()) {
            FullScreenPurchaseScreen newFragment = FullScreenPurchaseScreen.newInstance(GetPropertiesApp.getHighlightHEX(), Color.WHITE, GetPropertiesApp.getBackgroundHex(), GetPropertiesApp.getColorText());

            // Guarantees the new fragment has an arguments Bundle even if newInstance did not set
            // one.
            if (newFragment.getArguments() == null) {
                newFragment.setArguments(new Bundle());
            }

            Log.d("BRIDENO", "Adding purchase fragment");
            newFragment.setListener(this);
            // When no item is pending, registers a placeholder video under id "-1111" in the
            // shared vidAppVideos map and makes it the static item to purchase; because it is
            // static, it stays set for later openings.
            if (FullScreenPurchaseScreen.itemToPurchase == null) {


                Video video = new Video();
                video.setVideoId("-1111");
                video.setTitle("This video is part of a subscription");

                LVATabUtilities.vidAppVideos.put(("-1111"), video);
                FullScreenPurchaseScreen.setItemToPurchase(new ItemToPurchase("video", "-1111"));
            }

            FullScreenNavigator.open(newFragment, "PurchaseScreen");

            // Fades the panel to transparent over 450 ms while the purchase screen covers it;
            // fadeInView restores it.
            subConstraint.animate().alpha(0f).setDuration(450).start();
        } else {
            ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection),
                    LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
        }
    }

    /**
     * Does something only for a welcome launch: it sends the com.brideno.core.UNLOCKVIDEOS
     * broadcast through the shared application context.
     */
    private void reloadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean(BasePurchaseFragment.WELCOME)) {
                Intent intent = new Intent();
                intent.setAction("com.brideno.core.UNLOCKVIDEOS");
                LVATabUtilities.context.sendBroadcast(intent);
            }
        }
    }

    protected void loginScreen() {
        // Passes this fragment to the login screen so it can return here after a successful login.
        FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(this), "Login");
        subConstraint.animate().alpha(0f).setDuration(450).start();

    }


    /**
     * Filled rounded rectangle (4 dp corners) in the highlight colour; if reading that colour
     * throws NumberFormatException, the fill falls back to red.
     */
    public GradientDrawable getGradientButtonBackground() {
        GradientDrawable gdTransparentButton = new GradientDrawable();
        gdTransparentButton.setShape(GradientDrawable.RECTANGLE);
        gdTransparentButton.setCornerRadius(LVATabUtilities.dpToPx(4));
        try {
            gdTransparentButton.setColor(GetPropertiesApp.getHighlightHEX());
        } catch (NumberFormatException e) {
            gdTransparentButton.setColor(Color.RED);
        }
        return gdTransparentButton;
    }

    /**
     * Unfilled rounded rectangle with a 1.5 dp highlight-coloured stroke; unlike the filled
     * variant, a colour exception here is not caught.
     */
    public GradientDrawable getBorderButton() {
        GradientDrawable gdTransparentButtonWithOutline = new GradientDrawable();
        gdTransparentButtonWithOutline.setShape(GradientDrawable.RECTANGLE);
        gdTransparentButtonWithOutline.setCornerRadius(LVATabUtilities.dpToPx(4));

        gdTransparentButtonWithOutline.setStroke(LVATabUtilities.dpToPx(1.5f), GetPropertiesApp.getHighlightHEX());// outline color
        return gdTransparentButtonWithOutline;
    }

    /**
     * Returns true and finishes the activity only for a welcome launch whose custom terms are not
     * yet accepted; in every other case it returns false.
     */
    @Override
    public boolean onBackPressed() {
        Bundle arg = getArguments();
        if (arg != null) {
            if (arg.getBoolean(BasePurchaseFragment.WELCOME)) {
                if (!SharedPreferences.isCustomTermsAccepted()) {
                    getActivity().finish();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void fadeInView() {
        // Restores the panel to the same alpha the light theme gives the mask, over 1300 ms,
        // undoing the 450 ms fade-out.
        subConstraint.animate().alpha(getAlpha()).setDuration(1300).start();
    }

    @Override
    public void fadeOutView(String destination) {
        // Any destination other than "Subscribe" or "Login" is ignored.
        switch (destination) {
            case "Subscribe":
                goToPurchase();
                break;
            case "Login":
                loginScreen();
                break;
        }
    }

    @Override
    public void returnToAppAfterPurchaseComplete() {
        // Pops the full-screen navigator and swallows any exception that the pop throws.
        try {
            FullScreenNavigator.back();
        } catch (Exception e) {

        }
    }
}
