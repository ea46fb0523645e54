/*
 * Builds a full-screen purchase page inside a fragment. If an item to purchase was set before the
 * view is created, it inflates a layout and colors and fonts its texts. It then fills in the
 * title, the subscription text and an HTML block of terms, privacy and contact links, and adds one
 * styled button per parent product that has a non-empty price. The fragment registers itself with
 * the BillingHandler singleton as the product-detail callback, starts a detail query when the
 * handler's state is 3, and rebuilds the buttons when that query completes. Tapping a button
 * records the SKU, then either launches the billing flow or, when the user is not logged in, asks
 * the listener for the sign-up screen.
 */
package com.brideno.core.purchase_screen;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.GetUrlPropertiesApp;
import com.brideno.helper.TextResourceProvider;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.billing.CompletedQuerySkuDetailCallback;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;

public class FSPurchaseScreenChildFragment extends LVAFragment implements View.OnClickListener, CompletedQuerySkuDetailCallback {

    /**
     * onActivityResult matches this code; the only thing done with the returned account name is
     * logging it.
     */
    private static final int REQUEST_CODE_EMAIL = 1;
    private TextView txTitle;
    private TextView txDescription;
    private TextView txSubDescription;
    private TextView txPrivacyAndContract;
    private TextView txLogin;

    /**
     * setUpView reads this color once, for every text and for the link color, so setColorHex must
     * run before the view is created; otherwise the field's default int 0 is used.
     */
    private int textHEX;

    private ViewGroup viewGroup;
    private LinearLayout lnPurchaseBtn;

    /**
     * Optional; showAccountCreationScreen, showLoginScreen and onClick do nothing while this is
     * null.
     */
    private PurchaseScreenInterface listener;

    /**
     * Must be set before onCreateView; while it is null the fragment shows the empty layout and
     * none of the purchase setup or billing registration happens.
     */
    private ItemToPurchase itemToPurchase;


    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    public void setItemToPurchase(ItemToPurchase itemToPurchase) {
        this.itemToPurchase = itemToPurchase;
    }

    /**
     * Only textHEX is stored; the button, button font and background arguments are not kept by
     * this method.
     */
    public void setColorHex(int buttonHEX, int buttonFontHEX, int backgroundHEX, int textHEX) {
        this.textHEX = textHEX;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("PurchaseScreen", "FSPurchaseScreenChildFragment onCreateView");
        // Inflate the layout for this fragment
        if (itemToPurchase == null) {
            return (ViewGroup) inflater.inflate(
                    R.layout.activity_empty, container, false);
        } else {
            return setUpPurchaseFragment(inflater, container);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the registration made in setUpPurchaseFragment, because a later completion would
        // rebuild buttons inside the layout being torn down.
        BillingHandler.getInstance().setCompletedQuerySkuDetailCallback(null);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("BRIDENO", "LVAPurchaseFragment onActivityResult");
        Log.e("BRIDENO", "requestCode - " + requestCode);
        Log.e("BRIDENO", "REQUEST_CODE_EMAIL - " + REQUEST_CODE_EMAIL);
        if (requestCode == REQUEST_CODE_EMAIL) {
            try {
                // If data is null, the NullPointerException thrown here is caught by the broad
                // catch below, so a cancelled pick only ends up in the stack trace.
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                Log.e("BRIDENO", "ACCOUNT NAME RETURNED - " + accountName);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * The order matters: the views are looked up first because setUpView and setUpBuyOrSubscribe
     * dereference them. The callback is registered before the query starts, so its completion can
     * rebuild the buttons.
     */
    public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {

        viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_fullscreen_child_content, container, false);

        txTitle = viewGroup.findViewById(R.id.text_title);
        txDescription = viewGroup.findViewById(R.id.text_purchase_description);
        lnPurchaseBtn = viewGroup.findViewById(R.id.ln_purchase_button);
        txSubDescription = viewGroup.findViewById(R.id.text_purchase_sub_description);
        txPrivacyAndContract = viewGroup.findViewById(R.id.text_purchase_privacy_and_contact);
        txLogin = viewGroup.findViewById(R.id.text_login);
        txLogin.setOnClickListener(this);

        setUpView();
        setUpBuyOrSubscribe();

        BillingHandler.getInstance().setCompletedQuerySkuDetailCallback(this);
        // A new detail query is started only when the handler reports state 3; in any other state
        // the current buttons stay until a completion callback arrives.
        if (BillingHandler.getInstance().getQuerySkuDetailState() == 3) {
            BillingHandler.getInstance().queryProductDetails();
        }

        return viewGroup;
    }

    private void setUpBuyOrSubscribe() {

        // Clearing first lets onCompletedQuerySkuDetail call this again without duplicating
        // buttons.
        lnPurchaseBtn.removeAllViews();

        ArrayList<View> listPurchaseButton = new ArrayList<View>();

        if (itemToPurchase.parentProductAvailableForPurchase()) {
            Product[] parentProducts = itemToPurchase.parentProducts();

            if (!parentProducts[0].equals("")) {
                // Add parent's subscription Button or Purchase Button
                lnPurchaseBtn.setPadding(0, 0, 0, 0);

                // createItemPurchase returns null for null products and products without a price,
                // and those get no button. Subscription buttons are added to the container at
                // once, while the others wait in listPurchaseButton. For [purchase A, subscription
                // B, subscription C] the final order is B, C, A.
                for (final Product parentProduct : parentProducts) {
                    View itemPurchase = createItemPurchase(parentProduct);
                    if (itemPurchase != null) {
                        itemPurchase.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // parentProduct is final per iteration, so each button buys its
                                // own SKU.
                                purchaseProduct(parentProduct.getSku());
                            }
                        });
                        if (parentProduct.getProductType().equals("subscription")) {
                            lnPurchaseBtn.addView(itemPurchase);
                        } else {
                            listPurchaseButton.add(itemPurchase);
                        }
                    }
                }
            }
        }
        // Non-subscription buttons are appended after all subscription buttons, keeping their
        // original relative order.
        for (View indexPurchaseButton : listPurchaseButton) {
            lnPurchaseBtn.addView(indexPurchaseButton);
        }
    }

    private void setUpView(){
        float screenDensity = LVATabUtilities.getScreenDensity();
        // Converts 40 dp to pixels; at density 2.0 this is 80 px, and in landscape the title gets
        // 2×80 = 160 px on each side.
        int padding = (int) (screenDensity * 40.0F);

        viewGroup.setBackgroundColor(Color.TRANSPARENT);

        // setup text color
        txTitle.setTextColor(textHEX);
        txDescription.setTextColor(textHEX);
        txSubDescription.setTextColor(textHEX);
        txPrivacyAndContract.setTextColor(textHEX);
        txLogin.setTextColor(textHEX);

        // setup font
        FontHandler.setupFont(txTitle, 3);
        FontHandler.setupFont(txDescription, 9);
        FontHandler.setupFont(txSubDescription, 4);
        FontHandler.setupFontForRest(txPrivacyAndContract);
        FontHandler.setupFontForRest(txLogin);

        txTitle.setText(TextResourceProvider.getTitleCustomPurchaseScreen2(Utilities.appOnlyOffersBuyToOwnPurchases(), Utilities.appOffersSubscriptionPurchases()));
        txDescription.setText(TextResourceProvider.getDescriptionCustomPurchaseScreen2(Utilities.appOnlyOffersBuyToOwnPurchases(), Utilities.appOffersSubscriptionPurchases()));

        // For the app id XuanLanYoga the localized subscription text stands alone; any other app
        // gets its AndroidTitle property and a space in front of it. When no bundles are on offer,
        // the line is blanked.
        if (Utilities.subscriptionBundlesOnOffer()) {
            String subscriptionText = "";
            if (LVATabUtilities.getAppId().equals("XuanLanYoga")){
                subscriptionText = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.subscription_text));
            } else {
                subscriptionText = LVATabUtilities.getAppProperty("AndroidTitle") + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.subscription_text));
            }
            txSubDescription.setText(subscriptionText);
        } else {
            txSubDescription.setText("");
        }

        // Assembles HTML with the agreement sentence, a line break, an underlined terms link (with
        // a slash appended to its URL), the word for "and", an underlined privacy link, a blank
        // line, then a bold help line with an underlined contact link; each visible phrase passes
        // through getLocalizedString.
        String privacyStr = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.by_subscribing_you_agree_to_our)) + "<br/><a href=\"" + GetUrlPropertiesApp.getTermsAndConditionsLink() + "/\"><u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.terms_of_service)) + "</u></a> " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.and)) + " <a href=\"" + GetUrlPropertiesApp.getPrivacyPolicy() + "\"><u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.privacy_policy)) + "</u></a>.<br/><br/><b>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.need_help)) + " <a href=\"" + GetUrlPropertiesApp.getContactUs() + "\"><u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.contact_us)) + "</u></a></b>";

        // Html.fromHtml turns the anchors into URL spans, and LinkMovementMethod is what makes
        // those spans respond to taps; the links are tinted with textHEX to match the body text.
        txPrivacyAndContract.setText(Html.fromHtml(privacyStr));
        txPrivacyAndContract.setClickable(true);
        txPrivacyAndContract.setMovementMethod(LinkMovementMethod.getInstance());
        txPrivacyAndContract.setLinkTextColor(textHEX);

        // The underline here is styling only; the whole TextView is the tap target, handled by
        // onClick, not a link span.
        String loginBtn = LVATabUtilities.getLocalizedString(getString(R.string.already_have_an_account)) + " <u>" + LVATabUtilities.getLocalizedString(getString(R.string.sign_in_here)) + "</u>";
        txLogin.setText(Html.fromHtml(loginBtn));

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            txTitle.setPadding(2*padding,0,2*padding,0);
        }
    }

    /**
     * Gives each buy button a rectangle with 4 dp rounded corners in the app's highlight color; if
     * getHighlightHEX throws NumberFormatException, red is used instead.
     */
    public GradientDrawable getGradientButtonBackground(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx((float) 4.0));

        try {
            gradientDrawable.setColor(GetPropertiesApp.getHighlightHEX());
        } catch (NumberFormatException e) {
            gradientDrawable.setColor(Color.RED);
        }

        return gradientDrawable;
    }

    /**
     * Maps the product type to the button texts. email-capture shows the display name and "Free",
     * but still needs a non-empty price to pass the first check. purchase shows the name and raw
     * price. subscription uses the final display name, falling back to the subscription group,
     * plus price-and-period and duration labels. Any other type leaves the name and price empty.
     */
    public View createItemPurchase(Product parentProduct) {

        if (parentProduct == null || TextUtils.isEmpty(parentProduct.getPrice())){
            return null;
        }

        String productName = "";
        String productPrice = "";
        String textDuration = "";
        String durationTime =  "";
        if (parentProduct.getProductType().equals("email-capture")) {
            productName = parentProduct.getDisplayName();
            productPrice = "Free";
        } else if (parentProduct.getProductType().equals("purchase")) {
            productPrice = parentProduct.getPrice();
            productName = parentProduct.getDisplayName();
        } else if (parentProduct.getProductType().equals("subscription")){
            productName = parentProduct.getFinalDisplayName();

            if (TextUtils.isEmpty(productName)){
                productName = parentProduct.getSubscriptionGroup();
            }

            String durationSubscription = parentProduct.getSubscriptionDuration();
            // For price "$4.99" and duration "1m" the price text becomes "$4.99 " followed by the
            // localized a_month string, with the label "Monthly Subscription". Durations other
            // than the four listed leave the price and duration label empty.
            switch (durationSubscription) {
                case "1m":
                    productPrice = String.format("%s %s",parentProduct.getPrice(), LVATabUtilities.getLocalizedString(getString(R.string.a_month)));
                    durationTime = LVATabUtilities.getLocalizedString("Monthly Subscription");
                    break;
                case "3m":
                    productPrice = String.format("%s %s",parentProduct.getPrice(), LVATabUtilities.getLocalizedString(getString(R.string.three_month)));
                    durationTime = LVATabUtilities.getLocalizedString("3 Monthly Subscription");
                    break;
                case "6m":
                    productPrice = String.format("%s %s",parentProduct.getPrice(), LVATabUtilities.getLocalizedString(getString(R.string.six_months)));
                    durationTime = LVATabUtilities.getLocalizedString("6 Monthly Subscription");
                    break;
                case "1y":
                    productPrice = String.format("%s %s",parentProduct.getPrice(), LVATabUtilities.getLocalizedString(getString(R.string.a_year)));
                    durationTime = LVATabUtilities.getLocalizedString("Annual Subscription");
                    break;
            }

            textDuration = LVATabUtilities.getLocalizedString(parentProduct.getTrialDisplay());
        }

        // Inflate the layout for this fragment
        @SuppressLint("InflateParams") View itemPurchase = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase_fullscreen, null);

        itemPurchase.setBackground(getGradientButtonBackground());

        TextView tvBtnText = itemPurchase.findViewById(R.id.tv_content);
        tvBtnText.setTextColor(Color.WHITE);
        tvBtnText.setTextSize(14);
        FontHandler.setupFont(tvBtnText, 6);

        TextView tvPrice = itemPurchase.findViewById(R.id.tv_price);
        tvPrice.setMinWidth(LVATabUtilities.dpToPx(55));
        tvPrice.setTextColor(Color.WHITE);
        FontHandler.setupFont(tvPrice, 3);

        TextView tvDescription = itemPurchase.findViewById(R.id.tx_description);
        tvDescription.setTextColor(Color.WHITE);
        tvDescription.setTextSize(12);
        FontHandler.setupFontForRest(tvDescription);

        // extra line (trial info), hidden when empty
        TextView tvDurationTime = itemPurchase.findViewById(R.id.duration_time);
        FontHandler.setupFont(tvDurationTime, 9);
        // The trial line is GONE when empty so it takes no vertical space in the button.
        if (!TextUtils.isEmpty(textDuration)){
            tvDurationTime.setText(textDuration);
            tvDurationTime.setVisibility(View.VISIBLE);
        } else {
            tvDurationTime.setVisibility(View.GONE);
        }

        tvBtnText.setText(productName);
        // Empty price or duration label leaves whatever text the item layout already has in that
        // view.
        if (!TextUtils.isEmpty(productPrice)){
            tvPrice.setText(productPrice);
        }

        if (!TextUtils.isEmpty(durationTime)){
            tvDescription.setText(durationTime);
        }

        Log.e("BRIDENO", "Buy Parent Button Text - " + productName);

        // The item was inflated without a parent, so any root layout params from its XML are not
        // applied; these give full width, wrapped height, and 12 dp margins above and below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, LVATabUtilities.dpToPx(12),0, LVATabUtilities.dpToPx(12));
        itemPurchase.setLayoutParams(layoutParams);

        return itemPurchase;
    }

    public void purchaseProduct(String productSku) {
        Log.e("BRIDENO", "Purchase product!");

        // The SKU goes into shared static state before either branch, so it is set both when
        // billing starts and when the sign-up screen is shown first.
        LVATabUtilities.productBeingPurchased = productSku;

        if (!CheckoutApp.loggedIn()) {
            // show account creation
            showAccountCreationScreen();
        } else {
            // Billing Library
            BillingHandler.getInstance().launchPurchaseFlow(productSku);
        }
    }

    public void showAccountCreationScreen() {
        if(listener != null) {
            listener.showSignUpScreen();
        }
    }

    public void showLoginScreen() {
        if(listener != null) {
            listener.showLoginScreen();
        }
    }


    @Override
    public void onClick(View v) {
        // Only text_login has this fragment as its click listener, registered in
        // setUpPurchaseFragment.
        if (v.getId() == R.id.text_login) {
            if(listener != null) {
                listener.showLoginScreen();
            }
        }
    }

    @Override
    public void onCompletedQuerySkuDetail() {
        // Buttons are rebuilt only while the fragment is attached. The callback is cleared either
        // way, so later completions reach this fragment only if setUpPurchaseFragment registers it
        // again.
        if (isAdded()) {
            setUpBuyOrSubscribe();
        }
        BillingHandler.getInstance().setCompletedQuerySkuDetailCallback(null);
    }
}
