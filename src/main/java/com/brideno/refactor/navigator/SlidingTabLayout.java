package com.brideno.refactor.navigator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lesweat.R;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.webview.LVAWebTab;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p/>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link Activity} or {@link Fragment} call
 * {@link #setCustomTabView(int, int)} providing it the ID of your custom layout.
 * <p/>
 * {@link #setViewPager(ViewPager)} provided to make sure the UI
 * gets updated when the {@link ViewPager} is paged.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

        /**
         * @param position Position of the tab.
         *                 if the scroll is middle on two tabs.
         * @return return tab indicator color.
         */
        int getIndicatorColor(int position);

    }

    /**
     * Armed when the "More" page is selected; the next selection of any other page clears it and
     * pops the More tab's stack back to its root.
     */
    private boolean isPopToRootMoreTab = false;
    private static final int TITLE_OFFSET_DIPS = 24;

    /**
     * Pixel gap kept to the left of the selected tab when the strip scrolls.
     */
    private int mTitleOffset;

    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    private final SlidingTabStrip mTabStrip;
    /**
     * Index of the last tab tapped, used to detect a tap on the tab already shown. Only
     * setViewPager and tab taps update it; swiping pages does not.
     */
    private int currentPosition;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setBackgroundColor(GetPropertiesApp.getBgTabBarColor());
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // Converts 24dp to pixels, e.g. a density of 2.0 gives 48 px.
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     * <p/>
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated with the same color.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method.
     * This is so that the layout can update it's scroll position correctly.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Set the custom layout to be inflated for the tab views.
     *
     * @param layoutResId Layout id to be inflated
     * @param textViewId  id of the {@link TextView} in the inflated view
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clears old tabs first so calling this again does not duplicate them.
        mTabStrip.removeAllViews();

        mViewPager = viewPager;
        if (viewPager != null) {
            // Replaces any listener already on the pager. Other listeners must be set through
            // setOnPageChangeListener, and InternalViewPagerListener forwards every event to them.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            // Seeds the re-tap check, so the first tap on the page already shown counts as a
            // re-tap.
            currentPosition = viewPager.getCurrentItem();
            populateTabStrip();
        }
    }

    /**
     * Inflates one tab per displayed fragment into the tab strip, plus an overflow "More" tab
     * when there are more fragments than can be displayed along the bottom.
     */
    private void populateTabStrip() {
        mViewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();
        // With no more fragments than the limit there is one tab per fragment. Otherwise one slot
        // is kept for "More", e.g. a limit of 5 with 7 fragments gives 4 tabs plus More.
        // LVATabUtilities.mainTabs must have at least this many entries.
        int length = (TabLayoutNavigator.fragments.length <= LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()) ? TabLayoutNavigator.fragments.length : LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() - 1;

        for (int i = 0; i < length; i++) {

            RelativeLayout tabContentView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.tab_layout, mTabStrip, false);
            ImageView tabIcon = ((ImageView) tabContentView.findViewById(R.id.tabIcon));

            String url = "https://cdn.tabicons.example/images/icons/" + LVATabUtilities.mainTabs.get(i).getIcon();
            Glide.with(LVATabUtilities.context).load(url).fitCenter().into(tabIcon);
            tabIcon.setColorFilter(V2GetColorPropertiesApp.getColor("TabIconNotSelectedHEX"));

            TextView titleTextView = (TextView) tabContentView.findViewById(R.id.tabLabel);
            // Pivotshare tabs show text only: the icon is hidden, the label is 14sp and it gets
            // 10dp of padding above and below.
            if (LVATabUtilities.mainTabs.get(i).getDataSource().equals("Pivotshare")) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabIcon.setVisibility(View.GONE);
                titleTextView.setPadding(titleTextView.getPaddingLeft(), LVATabUtilities.dpToPx(10), titleTextView.getPaddingRight(), LVATabUtilities.dpToPx(10));
            }
            titleTextView.setText("" + LVATabUtilities.mainTabs.get(i).getName().toUpperCase());
            titleTextView.setTypeface(LVATabUtilities.getDefaultFont());

            // Set the click listener
            tabContentView.setOnClickListener(tabClickListener);
            // Add the tab view into his parent
            mTabStrip.addView(tabContentView);

            if (i < length) {
                if (LVATabUtilities.mainTabs.get(i).getDataSource().equals("Pivotshare")) {
                    // For Pivotshare tabs the separator line is hidden on the last regular tab and
                    // shown on the others.
                    if (i == length - 1) {
                        tabContentView.findViewById(R.id.lineTab).setVisibility(View.GONE);
                    } else {
                        tabContentView.findViewById(R.id.lineTab).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Uses the same limit test as the length above, so More is added exactly when the regular
        // tabs were cut to limit - 1.
        if (TabLayoutNavigator.fragments.length > LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()) {
            RelativeLayout tabContentView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.tab_layout, mTabStrip, false);
            ImageView tabIcon = ((ImageView) tabContentView.findViewById(R.id.tabIcon));

            // Prefers a drawable named ic_action_overflow from the app package. getIdentifier
            // returns 0 when there is none, and the bundled icon is used instead.
            int id = this.getResources().getIdentifier("ic_action_overflow", "drawable", getContext().getPackageName());
            if (id != 0) {
                tabIcon.setImageDrawable(this.getResources().getDrawable(id));
                tabIcon.setColorFilter(V2GetColorPropertiesApp.getColor("TabIconNotSelectedHEX"));
            } else {
                tabIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_more_horiz_white_24dp));
                tabIcon.setColorFilter(V2GetColorPropertiesApp.getColor("TabIconNotSelectedHEX"));
            }

            TextView titleTextView = (TextView) tabContentView.findViewById(R.id.tabLabel);
            ((TextView) tabContentView.findViewById(R.id.tabLabel)).setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.more_label)).toUpperCase());
            titleTextView.setTypeface(LVATabUtilities.getDefaultFont());
            // Set the click listener
            tabContentView.setOnClickListener(tabClickListener);
            // Add the tab view into his parent
            mTabStrip.addView(tabContentView);
        }
    }

    /**
     * Stores a content description for the tab at the given index.
     */
    public void setContentDescription(int i, String desc) {
        mContentDescriptions.put(i, desc);
    }

    private SparseArray<String> mContentDescriptions = new SparseArray<>();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mViewPager != null) {
            // Applies the initial colors and scroll with the pager's current tab highlighted.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Colors the tab at tabIndex as selected and every other tab as unselected. It then scrolls so
     * that tab's left edge, plus positionOffset, sits mTitleOffset from the left. An empty strip
     * or an index out of range is ignored.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        // Runs on every call, including each frame of a drag routed through onPageScrolled.
        LVATabUtilities.currentViewProperties = LVATabUtilities.getTabProperties(tabIndex, -1, -1);
        for (int i = 0; i < tabStripChildCount; i++) {
            View tab = mTabStrip.getChildAt(i);
            TextView label = (TextView) tab.findViewById(R.id.tabLabel);
            ImageView imageIcon = ((ImageView) tab.findViewById(R.id.tabIcon));

            if (i == tabIndex) {
                label.setTextColor(GetPropertiesApp.getTabBarTintHEX());
                imageIcon.setColorFilter(GetPropertiesApp.getTabBarTintHEX());
            } else {
                label.setTextColor(V2GetColorPropertiesApp.getColor("TabIconNotSelectedHEX"));
                imageIcon.setColorFilter(V2GetColorPropertiesApp.getColor("TabIconNotSelectedHEX"));

                // On Pivotshare, unselected labels are #F2F2F2 in the Dark scheme and black
                // otherwise. Icons keep the not-selected filter.
                if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                    if ("Dark".equals(LVATabUtilities.appProperties.get("ColorScheme"))) {
                        label.setTextColor(Color.parseColor("#F2F2F2"));
                    } else {
                        label.setTextColor(Color.BLACK);
                    }
                }
            }
        }
        View selectedTitle = mTabStrip.getChildAt(tabIndex);
        if (selectedTitle != null) {
            // The first tab at rest gets no offset, so the strip can rest at 0. Example: tab left
            // 400, positionOffset 0, offset 48 gives scrollTo(352).
            int extraOffset = (tabIndex > 0 || positionOffset > 0) ? mTitleOffset : 0;
            int x = selectedTitle.getLeft() + positionOffset;
            x = x - extraOffset;
            scrollTo(x, 0);
        }
    }

    /**
     * Updates the strip first, then forwards each pager event to the listener set through
     * setOnPageChangeListener.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final int tabStripChildCount = mTabStrip.getChildCount();
            // Pager positions past the tab count, such as pages behind More, leave the strip alone
            // and are not forwarded.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            int selectedTitleWidth = 0;
            View selectedTitle = mTabStrip.getChildAt(position);

            if (selectedTitle != null) {
                // positionOffset runs from 0 to 1 across the page, e.g. 0.5 on a 200 px tab
                // scrolls 100 px further, so the strip follows the drag.
                selectedTitleWidth = (int) (positionOffset * selectedTitle.getWidth());
            }
            scrollToTab(position, selectedTitleWidth);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Snaps the strip only while idle, e.g. after setCurrentItem. During a drag,
            // onPageScrolled already moves it.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
            // Index limit - 1 is the slot More occupies.
            if (position == LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() - 1) {
                isPopToRootMoreTab = true;
            } else if (isPopToRootMoreTab) {
                isPopToRootMoreTab = false;
                TabLayoutNavigator.popToRootMoreTab();
            }
        }
    }

    /**
     * Finds the tapped child's index and switches the pager to it without animation.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    mViewPager.setCurrentItem(i, false);
                    scrollToTab(i, 0);
                    // Tapping the already selected web tab reloads it
                    Fragment theTopFragment = TabLayoutNavigator.getTheTopFragment();
                    if (theTopFragment instanceof LVAWebTab) {
                        // Compares with currentPosition before updating it, so the reload happens
                        // only when the tapped tab was already current.
                        if (currentPosition == i) {
                            ((LVAWebTab) theTopFragment).reloadUrl();
                        }
                    }
                    currentPosition = i;
                    return;
                }
            }
        }
    }
}
