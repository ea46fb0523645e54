/*
 * Shows a full-screen, swipeable onboarding carousel built from the "OnboardingScreens" JSON app
 * property. onCreate binds the views, parses the JSON into pages held by a SectionsPagerAdapter
 * plus a background image reference, then adds one dot per page and loads the background. If there
 * are no pages, the activity finishes at once. The page field tracks the selected page, and every
 * page change repaints the dots and the skip button through updateIndicatorsAndButtons. Skip and
 * close both clear the static isFirstLoad flag and finish.
 */
package com.brideno.refactor.onBoarding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.base.BaseActivity;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardingActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_CODE_ON_BOADRDING = 18;
    SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    public ImageButton mCloseBtn;
    private TextView mSkipBtn;
    private LinearLayout indicators;
    private ImageView backgroundImage;
    /**
     * Index of the selected page. It starts at 0 and is updated in onPageSelected, so the dots and
     * skip button follow the pager.
     */
    private int page = 0;
    /**
     * Drawable id for the background. A value of 0 means no packaged drawable matched, and
     * loadBackground then tries the OnboardingScreenBackground property.
     */
    private int backgroundResourceId;
    /**
     * Set only when a "background" entry had no matching drawable; loadBackground then fetches it
     * as a thumbnail URL.
     */
    private String backgroundResourceString;
    private boolean isBlurred = false;
    /**
     * Static, so it is shared by every instance and outlives this activity. It is set to false
     * only when the user taps skip or close.
     */
    public static boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setUpLayoutLogin();

        // Create the adapter that will return a fragment for each onboarding page.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Must run after the adapter exists, since it adds pages to it, and before the empty check
        // below.
        loadDataForOnBoarding();

        // With no image entries that resolved to a drawable or a non-empty name, there is nothing
        // to show, so the activity closes before the pager or listeners are wired.
        if (mSectionsPagerAdapter.getCount() == 0) {
            finish();
            return;
        }

        // setup indicator & buttons
        setUpIndicatorsAndButtons();

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(page);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The field is stored before repainting so the field and the dots agree.
                OnBoardingActivity.this.page = position;

                updateIndicatorsAndButtons(page);

                // When the flag is set, reloads the background and clears the flag, so each set
                // causes one reload.
                if (isBlurred) {
                    loadBackground();
                    isBlurred = false;
                }
                // Hides any open keyboard each time the user lands on a new page.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSkipBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        // Paints the selected dot and the button styling for the starting page without waiting for
        // a page change.
        updateIndicatorsAndButtons(this.page);
    }

    /**
     * Walks every dot. The dot at the page index gets the selected drawable tinted with the
     * HighlightHEX color; all others get the unselected drawable. It then restyles the skip
     * button. An index past the dot count leaves every dot unselected.
     */
    void updateIndicatorsAndButtons(int page) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            Drawable background;
            if (i == page) {
                String hex = LVATabUtilities.getAppProperty("HighlightHEX");
                background = getResources().getDrawable(R.drawable.indicator_selected);
                // SRC_IN keeps the drawable's shape and replaces its color. Color.parseColor
                // throws IllegalArgumentException if HighlightHEX is not a valid hex color.
                background.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#" + hex), PorterDuff.Mode.SRC_IN));
            } else {
                background = getResources().getDrawable(R.drawable.indicator_unselected);
            }

            if (background != null) {
                indicators.getChildAt(i).setBackground(background);
            }
        }

        // Builds a rounded rectangle filled with the highlight color; it is rebuilt on every call.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(9);
        shape.setColor(GetPropertiesApp.getHighlightHEX());

        mSkipBtn.setBackground(shape);
        mSkipBtn.setTypeface(LVATabUtilities.getCustomFont1());
        mSkipBtn.setTextSize(14);
        mSkipBtn.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.skip)));
    }

    /**
     * Each array entry needs a "Type". "background" entries set the background reference, "image"
     * entries become pages in array order, and other types are ignored. Image names are matched by
     * base name against packaged drawables first, with a thumbnail URL as the fallback. A
     * JSONException, such as a missing key, stops the loop but keeps the pages already added.
     */
    private void loadDataForOnBoarding() {
        String onBoading = LVATabUtilities.appProperties.get("OnboardingScreens");

        if (onBoading != null) {
            JSONArray objOnBoarding;
            try {
                objOnBoarding = new JSONArray(onBoading);
                for (int i = 0; i < objOnBoarding.length(); i++) {
                    JSONObject currentItem = objOnBoarding.getJSONObject(i);

                    String type = currentItem.getString("Type");

                    if (type.equals("background")) {

                        String fileNameWithoutExtension = getFileNameWithoutExtension(currentItem.getString("ImageName"));

                        // Each background entry overwrites the id set by an earlier one.
                        backgroundResourceId = getResources().getIdentifier(fileNameWithoutExtension, "drawable", getPackageName());

                        if (backgroundResourceId == 0) {
                            backgroundResourceString = currentItem.getString("ImageName");
                        }
                    } else if (type.equals("image")) {
                        String fileNameWithoutExtension = getFileNameWithoutExtension(currentItem.getString("ImageName"));

                        int idImage = getResources().getIdentifier(fileNameWithoutExtension, "drawable", getPackageName());

                        if (idImage != 0) {
                            mSectionsPagerAdapter.add(PlaceholderFragment.getPlaceHolder(idImage));

                        } else if (!TextUtils.isEmpty(currentItem.getString("ImageName"))) {
                            String url = Config.getThumbnailURI(currentItem.getString("ImageName"));
                            mSectionsPagerAdapter.add(PlaceholderFragment.getPlaceHolder(url));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setUpIndicatorsAndButtons() {
        // Each dot is 16 by 16 pixels with a 16-pixel end margin, and all dots share this one
        // params object.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(16, 16);
        containerParams.setMarginEnd(16);
        int countIndicators = mSectionsPagerAdapter.getCount();
        if (LVATabUtilities.getDataSource().equals("VidApp"))
            countIndicators = mSectionsPagerAdapter.getCount();
        for (int i = 0; i < countIndicators; i++) {
            ImageView imgBg = new ImageView(this);
            imgBg.setLayoutParams(containerParams);
            imgBg.setBackgroundResource(R.drawable.indicator_unselected);
            imgBg.setElevation(LVATabUtilities.dpToPx(5));

            indicators.addView(imgBg);
        }

        // The background is loaded once here; onPageSelected reloads it only when isBlurred is
        // set.
        loadBackground();
    }

    private void setUpLayoutLogin() {
        mSkipBtn = (TextView) findViewById(R.id.intro_btn_skip);
        mCloseBtn = (ImageButton) findViewById(R.id.intro_btn_close);
        indicators = (LinearLayout) findViewById(R.id.intro_indicator_list);
        backgroundImage = (ImageView) findViewById(R.id.bg_on_boarding);

        mViewPager = (ViewPager) findViewById(R.id.container);
    }

    /**
     * Falls back to the OnboardingScreenBackground property only when the JSON gave no drawable
     * id. A drawable id and a URL name can both be present. Both loads then target the same
     * ImageView, and the URL load, started last, replaces the drawable.
     */
    public void loadBackground() {
        String onboardingScreenBackground = LVATabUtilities.appProperties.get("OnboardingScreenBackground");

        if (backgroundResourceId == 0 && onboardingScreenBackground != null) {
            String fileNameWithoutExtension = getFileNameWithoutExtension(onboardingScreenBackground);

            backgroundResourceId = getResources().getIdentifier(fileNameWithoutExtension, "drawable", getPackageName());
        }

        if (backgroundResourceId != 0) {
            Glide
                    .with(LVATabUtilities.context)
                    .load(backgroundResourceId)
                    .centerCrop()
                    .into(backgroundImage);
        }

        if (!TextUtils.isEmpty(backgroundResourceString)) {
            Glide
                    .with(LVATabUtilities.context)
                    .load(Config.getThumbnailURI(backgroundResourceString))
                    .centerCrop()
                    .into(backgroundImage);
        }
    }

    /**
     * Strips everything from the last dot on: "intro_bg.png" gives "intro_bg" and "a.b.png" gives
     * "a.b". A name with no dot, or whose only dot is the first character as in ".png", gives an
     * empty string. A null name throws NullPointerException.
     */
    public static String getFileNameWithoutExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf(".");

        if (dotIndex > 0) {
            return fileName.substring(0, dotIndex);
        } else
            return "";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.intro_btn_skip:
            case R.id.intro_btn_close:
                // Cleared before finishing, so code reading the static flag after this activity
                // closes sees that onboarding was dismissed.
                isFirstLoad = false;
                finish();
                break;
        }
    }
}
