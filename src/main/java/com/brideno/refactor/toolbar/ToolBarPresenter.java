/*
 * Configures a shared toolbar view for one Tab and reacts to its buttons. setupToolbarView paints
 * the toolbar and status bar and picks a title image or text. It then shows a hamburger, back or
 * expand button, followed by search, filter, more and notification controls according to the tab's
 * flags. Each button it reveals has this presenter as its click listener, and onClick routes by
 * view id to pushing a fragment, opening the drawer, showing a bottom sheet or going back.
 * resetView hides those controls so the same view can be set up for another tab, and dispose drops
 * the references and unregisters the notification receiver.
 */
package com.brideno.refactor.toolbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.lesweat.R;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.customView.CollectionBottomSheet;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.handler.TabHandler;
import com.brideno.refactor.navigator.TabLayoutNavigator;

public class ToolBarPresenter implements View.OnClickListener {

    /**
     * Stays null when the constructor gets a null view and again after dispose; setupToolbarView
     * and resetView check it before touching any child view.
     */
    private View toolbar;
    private Tab tab;
    private ToolbarData toolbarData;
    /**
     * Created lazily by setupNotification so that repeated setup calls register only one receiver;
     * dispose unregisters it and sets it back to null.
     */
    private RefreshStatusNotificationBroadcast refreshStatusNotificationBroadcast;

    public ToolBarPresenter(View toolbar, Tab tab) {
        this(toolbar, tab, null);
    }

    /**
     * A null view returns before tab and toolbarData are stored, so a later setupToolbarView does
     * nothing unless setTab is also called (and even then toolbar stays null).
     */
    public ToolBarPresenter(View toolbar, Tab tab, ToolbarData toolbarData) {
        if (toolbar == null) {
            return;
        }

        this.toolbar = toolbar;
        this.toolbar.setVisibility(View.VISIBLE);
        this.tab = tab;
        this.toolbarData = toolbarData;
    }

    public void setTab(Tab tab) {
        this.tab = tab;
    }

    public void setToolbarData(ToolbarData toolbarData) {
        this.toolbarData = toolbarData;
    }

    /**
     * setupToolbar runs first so the background and status bar are colored even when no title
     * source is found. The title and navigation button are chosen before the optional action
     * buttons.
     */
    public void setupToolbarView() {
        if (this.toolbar == null || tab == null) {
            return;
        }

        setupToolbar();

        // Main tabs try the tab's own title image, then its nav bar text, then a fallback chain;
        // non-main tabs use only the tab property image or the tab name.
        if (this.tab.isMainTab()) {

            String titleImgPath = tab.getNavBarTitleImage();
            final String navBarText = this.tab.getNavBarTitleText();

            if (!TextUtils.isEmpty(titleImgPath)) {
                setupTitleImage(titleImgPath);
                checkAndSetupHamburgerButton();
            } else if (!TextUtils.isEmpty(navBarText)) {
                // This is the only main-tab branch that skips checkAndSetupHamburgerButton, so a
                // main tab titled by nav bar text shows neither a hamburger nor a back button
                // here.
                setupNavBarText(navBarText);
            } else {
                // Fallback order is the app-level title image, then the tab property image, then
                // the app-level title text, then the tab name. For example, with no images and no
                // app text, a tab named "Home" gets a centered "Home" title.
                if (!TextUtils.isEmpty(titleImgPath = LVATabUtilities.appProperties.get("NavBarTitleImage"))) {
                    setupTitleImage(titleImgPath);
                } else if (!TextUtils.isEmpty((titleImgPath = tab.getTabProperty("NavBarTitleImage", "")))) {
                    setupTitleImage(titleImgPath);
                } else if (!TextUtils.isEmpty(LVATabUtilities.appProperties.get("NavBarTitleText"))) {
                    setupTitleToolbar(LVATabUtilities.appProperties.get("NavBarTitleText"), true);
                } else {
                    setupTitleToolbar(this.tab.getName(), true);
                }

                checkAndSetupHamburgerButton();
            }

        } else {

            String titleImgPath = tab.getTabProperty("NavBarTitleImage", "");
            if (!TextUtils.isEmpty(titleImgPath)) {
                setupTitleImage(titleImgPath);
            } else {
                setupTitleToolbar(this.tab.getName(), false);
            }
            // Every non-main tab gets a back or expand button, whichever title branch ran.
            setupBackButton(this.tab);
        }

        // Search and the more menu also require the tab to have children; filter and notification
        // depend only on their own flags.
        if (this.tab.hasChildren() && this.tab.displaySearch()) {
            setupSearch();
        }

        if (this.tab.displayFilter()) {
            setUpFilterButton();
        }

        if (this.tab.hasChildren() && this.tab.shouldShowMoreOptions()) {
            setupMoreButton();
        }

        if (this.tab.displayNotification()) {
            setupNotification();
        }

        //se abriu pelo deeplink e for fragment principal
        if (toolbarData != null && toolbarData.isOpeningFromDeeplink && this.tab.isMainTab()) {
            // Lets a main tab reached by a deep link still navigate back. The early return is
            // harmless because this is the last step of the method.
            ImageButton button = toolbar.findViewById(R.id.back_button);
            if (button == null) {
                return;
            }
            button.setColorFilter(GetPropertiesApp.getNavBarHighlight());
            button.setOnClickListener(this);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the main tab count equals the bottom icon limit, every main tab gets the hamburger.
     * Otherwise only positions below the limit get it. For example, with a limit of 5 and 7 main
     * tabs, position 3 gets the hamburger and position 6 gets a back button.
     */
    private void checkAndSetupHamburgerButton() {
        if (LVATabUtilities.mainTabs.size() == LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()) {
            setupHamburgerButton();
        } else {
            if (this.tab.getIntPosition() < LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()) {
                setupHamburgerButton();
            } else {
                setupBackButton(this.tab);
            }
        }
    }

    /**
     * Start-aligned with font variant 1, unlike setupTitleToolbar, which centers the text and uses
     * variant 4.
     */
    private void setupNavBarText(String navBarText) {
        TextView tvTitle = toolbar.findViewById(R.id.title_text);
        if (tvTitle == null) {
            return;
        }
        tvTitle.setTextColor(GetPropertiesApp.getNavBarHighlight());
        tvTitle.setText(navBarText);
        tvTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        FontHandler.setupFont(tvTitle, 1);
        tvTitle.setVisibility(View.VISIBLE);
    }

    private void setupTitleToolbar(String title, boolean isMainTab) {
        TextView tvTitle = toolbar.findViewById(R.id.title_text);
        if (tvTitle == null) {
            return;
        }
        tvTitle.setTextColor(GetPropertiesApp.getNavBarHighlight());
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        FontHandler.setupFont(tvTitle, 4);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * The status bar and toolbar share the same nav bar background color; requestLayout asks for a
     * new layout pass after the change.
     */
    private void setupToolbar() {
        int colorHighlight = GetPropertiesApp.getBackgroundNavBar();
        LVATabUtilities.setStatusBarColor(LVATabUtilities.mainActivity, colorHighlight);
        this.toolbar.setBackgroundColor(colorHighlight);
        this.toolbar.requestLayout();
    }

    /**
     * Tinted with the highlight color like the other controls; a click opens the drawer after
     * hiding the keyboard.
     */
    public void setupHamburgerButton() {
        ImageButton button = toolbar.findViewById(R.id.menu_button);
        if (button == null) {
            return;
        }
        button.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        button.setOnClickListener(this);
        button.setVisibility(View.VISIBLE);
    }

    private void setupListModeCalendar(Toolbar toolbar) {
        ImageButton tvCalendar = toolbar.findViewById(R.id.schedule_list);
        if (tvCalendar == null) {
            return;
        }
        tvCalendar.setVisibility(View.VISIBLE);
        tvCalendar.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        tvCalendar.setOnClickListener(this);
    }

    /**
     * Both the expand icon and the back button end in onBackPressed through onClick. getTemplateId
     * must not be null here.
     */
    private void setupBackButton(Tab tab) {
        // templates 41 and 18 use the expand icon instead of a back button
        if (tab.getTemplateId().equals("41") || tab.getTemplateId().equals("18")) {
            setupExpandIcon(this.toolbar);
        } else {
            ImageButton button = toolbar.findViewById(R.id.back_button);
            if (button == null) {
                return;
            }
            button.setColorFilter(GetPropertiesApp.getNavBarHighlight());
            button.setOnClickListener(this);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This view id is handled in onClick by showing CollectionBottomSheet for the tab's id.
     */
    private void setupMoreButton() {
        ImageView img = toolbar.findViewById(R.id.menu);
        if (img == null) {
            return;
        }
        img.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        img.setOnClickListener(this);
        img.setVisibility(View.VISIBLE);
    }

    /**
     * The search button id comes from the cl.json.R resource class, and onClick and resetView use
     * that same id.
     */
    private void setupSearch() {
        ImageButton button = toolbar.findViewById(cl.json.R.id.search_button);
        if (button == null) {
            return;
        }
        button.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        button.setOnClickListener(this);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * For the Pivotshare data source the app-level NavBarTitleImage is loaded, not the path
     * argument. Otherwise the name before the first dot is looked up as a drawable, so "logo.png"
     * looks up "logo". A result of 0 means no such drawable, and Config.getThumbnailURI(path) is
     * loaded instead. An empty path hides the image.
     */
    private void setupTitleImage(String path) {
        ImageView img = toolbar.findViewById(R.id.title_image);
        if (img == null) {
            return;
        }

        if (!TextUtils.isEmpty(path)) {

            img.setVisibility(View.VISIBLE);

            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                Glide.with(LVATabUtilities.context).load(LVATabUtilities.appProperties.get("NavBarTitleImage")).fitCenter().into(img);

            } else {

                int resID = LVATabUtilities.mainActivity.getResources()
                        .getIdentifier(path.split("\\.")[0], "drawable", LVATabUtilities.context.getPackageName());

                if (resID != 0) {
                    Glide.with(LVATabUtilities.context).load(resID).into(img);
                } else {
                    Glide.with(LVATabUtilities.context).load(Config.getThumbnailURI(path)).into(img);
                }
            }
        } else {
            img.setVisibility(View.GONE);
        }
    }

    private void setUpFilterButton() {
        ImageView iv = toolbar.findViewById(R.id.filter_button);
        if (iv == null) {
            return;
        }
        iv.setVisibility(View.VISIBLE);
        iv.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        iv.setOnClickListener(this);
    }

    /**
     * The container is shown before the icon lookup, so it stays visible even if the icon is
     * missing. The click listener goes on the container, not the icon. The status dot is refreshed
     * now and again whenever the receiver fires.
     */
    private void setupNotification() {
        View viewContainer = toolbar.findViewById(R.id.content_notifi);
        if (viewContainer == null) {
            return;
        }
        viewContainer.setVisibility(View.VISIBLE);
        ImageView iv = toolbar.findViewById(R.id.notifi);
        if (iv == null) {
            return;
        }
        iv.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        registerRefreshStatusNotificationBroadcast();
        viewContainer.setOnClickListener(this);
        setupStatusNotification(viewContainer);
    }

    /**
     * Shows or hides the circle indicator from the SharedPreferences new-notification flag; a
     * missing circle view leaves it unchanged.
     */
    private void setupStatusNotification(View view) {
        if (toolbar == null) {
            return;
        }

        if (SharedPreferences.isReceivedNewNotification(LVATabUtilities.context)) {
            ImageView img = toolbar.findViewById(R.id.circle);
            if (img == null) {
                return;
            }
            img.setVisibility(View.VISIBLE);
        } else {
            ImageView img = toolbar.findViewById(R.id.circle);
            if (img == null) {
                return;
            }
            img.setVisibility(View.GONE);
        }
    }


    /**
     * A layout without this icon is skipped silently, so the tab then has no back control.
     */
    private void setupExpandIcon(View view) {
        ImageButton imgExpand = view.findViewById(R.id.im_expand);
        if (imgExpand != null) {
            imgExpand.setColorFilter(GetPropertiesApp.getNavBarHighlight());
            imgExpand.setOnClickListener(this);
            imgExpand.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every control and title that setupToolbarView can show. It leaves tints, listeners and
     * the registered receiver in place, so dispose is still needed to unregister.
     */
    public void resetView() {
        if (this.toolbar == null) {
            return;
        }

        View view = this.toolbar.findViewById(R.id.menu_button);
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        View viewBack = this.toolbar.findViewById(R.id.back_button);
        if (viewBack != null) {
            viewBack.setVisibility(View.GONE);
        }

        View viewMenuPopupHeader = this.toolbar.findViewById(R.id.menu);
        if (viewMenuPopupHeader != null) {
            viewMenuPopupHeader.setVisibility(View.GONE);
        }

        View viewSearch = this.toolbar.findViewById(cl.json.R.id.search_button);
        if (viewSearch != null) {
            viewSearch.setVisibility(View.GONE);
        }

        View viewIcExpand = this.toolbar.findViewById(R.id.im_expand);
        if (viewIcExpand != null) {
            viewIcExpand.setVisibility(View.GONE);
        }

        View viewIcNotifi = this.toolbar.findViewById(R.id.content_notifi);
        if (viewIcNotifi != null) {
            viewIcNotifi.setVisibility(View.GONE);
        }

        View viewIcFilter = this.toolbar.findViewById(R.id.filter_button);
        if (viewIcFilter != null) {
            viewIcFilter.setVisibility(View.GONE);
        }

        View viewTitle = this.toolbar.findViewById(R.id.title_text);

        if (viewTitle != null) {
            viewTitle.setVisibility(View.GONE);
        }

        View viewTitleImg = this.toolbar.findViewById(R.id.title_image);
        if (viewTitleImg != null) {
            viewTitleImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // Both the container and the icon id open the notifications screen, and the tab's
            // fragment property decides which fragment is pushed; a null fragment does nothing.
            case R.id.content_notifi:
            case R.id.notifi: {
                LVAFragment child = TabHandler.getFragmentProperty("NotificationsView", this.tab);
                if (child != null) {
                    TabLayoutNavigator.add(child, "NotificationsView");
                }
            }
            break;

            case cl.json.R.id.search_button: {
                LVAFragment child = TabHandler.getFragmentProperty("SearchView", this.tab);
                if (child != null) {
                    TabLayoutNavigator.add(child, "SearchView");
                }
            }
            break;

            case R.id.filter_button: {
                LVAFragment child = TabHandler.getFragmentProperty("FilterView", this.tab);
                if (child != null) {
                    TabLayoutNavigator.add(child, "FilterView");
                }
            }
            break;

            case R.id.menu_button: {
                LVATabUtilities.hideKeyboard();
                LVATabUtilities.mainActivity.openDrawerLayout();
            }
            break;

            case R.id.menu: {
                // tab is null after dispose, so a late click shows no sheet.
                if (this.tab != null)
                    CollectionBottomSheet
                            .instanceCollectionSheet(this.tab.getTabId())
                            .show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "CollectionBottomSheet");
            }
            break;

            case R.id.back_button:
            case R.id.im_expand: {
                LVATabUtilities.mainActivity.onBackPressed();
            }
            break;
        }
    }

    /**
     * After this, setupToolbarView and resetView return early because toolbar is null.
     */
    public void dispose() {
        toolbar = null;
        tab = null;
        unregisterRefreshStatusNotificationBroadcast();
    }


    private void registerRefreshStatusNotificationBroadcast() {
        if (refreshStatusNotificationBroadcast == null) {
            refreshStatusNotificationBroadcast = new RefreshStatusNotificationBroadcast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_refresh_status_notification");
            LVATabUtilities.context.registerReceiver(refreshStatusNotificationBroadcast, filter);
        }
    }

    /**
     * Any failure while unregistering is swallowed, which leaves the field set, so a later call
     * tries again.
     */
    private void unregisterRefreshStatusNotificationBroadcast() {
        if (refreshStatusNotificationBroadcast != null) {
            try {
                LVATabUtilities.context.unregisterReceiver(refreshStatusNotificationBroadcast);
                refreshStatusNotificationBroadcast = null;
            } catch (Throwable th) {
            }
        }
    }


    /**
     * Reads the outer toolbar field. It re-checks the status dot only while the notification icon
     * is visible.
     */
    private class RefreshStatusNotificationBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            View viewContainer = toolbar.findViewById(R.id.notifi);
            if (viewContainer != null && viewContainer.getVisibility() == View.VISIBLE) {
                setupStatusNotification(viewContainer);
            }
        }
    }

    /**
     * Static variant used with a caller's ImageView. It always reads the app-level
     * NavBarTitleImage and, unlike setupTitleImage, never hides the view when that value is empty.
     * Only the Pivotshare branch uses the given context; the other branches load through
     * LVATabUtilities.context.
     */
    public static void setupTitle(ImageView titleImg, Context context) {
        String imageUri = LVATabUtilities.appProperties.get("NavBarTitleImage");
        if (imageUri != null && !imageUri.equals("")) {

            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                Glide.with(context).load(imageUri).fitCenter().into(titleImg);
            } else {

                int resID = LVATabUtilities.mainActivity.getResources()
                        .getIdentifier(imageUri.split("\\.")[0], "drawable", LVATabUtilities.context.getPackageName());

                if (resID != 0) {
                    Glide.with(LVATabUtilities.context).load(resID).into(titleImg);
                } else {
                    Glide.with(LVATabUtilities.context).load(Config.getThumbnailURI(imageUri)).into(titleImg);
                }
            }
        }
    }

}
