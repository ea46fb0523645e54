/*
 * Binds click behaviour and lock-icon visibility for tab items in video and collection lists.
 * setUpTabItem routes each item by its type. "tab" and "collection" items go through
 * setupCollectionOrTab, which either opens the child tab or, for a child locked until sign-in,
 * picks a purchase, dialog or login action. Other items get a video listener that opens the
 * details screen or a purchase screen. The four-argument overload also rebuilds the trailing round
 * arrow button on every bind. All listeners built by one handler share a single debounce
 * timestamp, so a click within two seconds of the last accepted click on any of its items is
 * dropped.
 */
package com.brideno.refactor.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lesweat.R;
import com.brideno.core.AboutTab;
import com.brideno.core.Feature;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.webview.LVAWebTab;

public abstract class SetupTabItemHandler extends AutoUpdateErrorNullVideoTab {
    /**
     * Set from the constructors' roundButtonHeight argument and passed to createRoundButton as the
     * button size.
     */
    private int roundButtonWidth;
    /**
     * View id given to the round button, so a later bind can find and remove it before a new one
     * is added.
     */
    private static final int GO_TO_ANOTHER_VIEW_ARROW = 1221;
    /**
     * Minimum gap in milliseconds between accepted clicks, checked by isClickableValid.
     */
    private static final long CLICK_TIME_INTERVAL = 2000;
    /**
     * Starts at construction time, so clicks in the first two seconds after the handler is created
     * are ignored as well. This one value is shared by every listener this handler creates.
     */
    private long mLastClickTime = System.currentTimeMillis();
    /**
     * The four-argument setUpTabItem calls getTemplateName on this tab, so it must be non-null
     * whenever that overload is used.
     */
    private Tab tab;

    /**
     * Resolves the tab from the shared vidAppTabs map by id, and stores the height argument as the
     * round-button width.
     */
    public SetupTabItemHandler(int roundButtonHeight, String tabId) {
        this.roundButtonWidth = roundButtonHeight;
        this.tab = LVATabUtilities.vidAppTabs.get(tabId);
    }

    public SetupTabItemHandler(int roundButtonHeight, Tab tab) {
        this.roundButtonWidth = roundButtonHeight;
        this.tab = tab;
    }

    /**
     * Binds the full row: keeps exactly one background image tagged "ItemBackground", replaces the
     * round arrow, then attaches the click handler for the item's type.
     */
    @Override
    public void setUpTabItem(final TabItem tabItem, ViewGroup constraintLayout, RelativeLayout relativeLayout, TextView textView, View symbolLock) {
        Log.e("BRIDENO", "setUpTabItem");
        // Reuses the background found by tag, so rebinding a recycled view does not stack extra
        // image views.
        ImageView itemBackground = (ImageView) constraintLayout.findViewWithTag("ItemBackground");
        if (itemBackground == null) {
            itemBackground = new ImageView(LVATabUtilities.context);
            itemBackground.setTag("ItemBackground");
            constraintLayout.addView(itemBackground);
        }

        // addRoundButton always creates a new button, so removing the old one first keeps a single
        // arrow per row across rebinds.
        View roundButton = relativeLayout.findViewById(GO_TO_ANOTHER_VIEW_ARROW);

        if (roundButton != null) {
            relativeLayout.removeView(roundButton);
        }

        // These three templates use the "goToAnotherView" glyph code and all others use
        // "goToAnotherView2". Both get the highlight colour and -1 as the text colour.
        if (tab.getTemplateName().equals("Videos (Large Thumbnails With Button)") ||
                tab.getTemplateName().equals("Videos (Large Thumbnails Transparent Label)") ||
                tab.getTemplateName().equals("Videos (Collection Details Large Thumbnail With Button)")) {
            addRoundButton(relativeLayout, "goToAnotherView",
                    GetPropertiesApp.getHighlightHEX(), -1);
        } else {
            addRoundButton(relativeLayout, "goToAnotherView2",
                    GetPropertiesApp.getHighlightHEX(), -1);
        }

        // matches needs the whole string to be "tab" or "collection", so this behaves like the
        // equals checks in the other overload.
        if (tabItem.getType().matches("tab|collection")) {
            setupCollectionOrTab(tabItem, constraintLayout, symbolLock);
        } else {
            // Only video rows make the background unclickable; for tabs and collections it keeps
            // its earlier clickable state.
            itemBackground.setClickable(false);
            setupVideoTypeItem(tabItem, constraintLayout, symbolLock);
        }
    }


    /**
     * Same routing without background or round-button handling, for layouts that have only an
     * image container and a lock symbol.
     */
    @Override
    public void setUpTabItem(final TabItem tabItem, final ViewGroup imageItemContainer, final View symbolLockVideo) {
        Log.e("BRIDENO", "setUpTabItem");
        if (tabItem.getType().equals("tab") || tabItem.getType().equals("collection")) {
            setupCollectionOrTab(tabItem, imageItemContainer, symbolLockVideo);

        } else {
            setupVideoTypeItem(tabItem, imageItemContainer, symbolLockVideo);
        }
    }

    /**
     * The feature's video id is looked up first as a video and, if none matches, as a tab. A
     * matching tab gets the collection-opening listener through a TabItem whose only set field is
     * the child id. Nothing is attached when neither lookup matches or when either argument is
     * null.
     */
    @Override
    public void onPivotShareCarouselItemClick(final Feature carouselItemFeature, final ViewGroup clickableLayout,
                                              final Tab tab) {
        if (carouselItemFeature == null || clickableLayout == null) {
            return;
        }

        final String id = String.valueOf(carouselItemFeature.getVideoId());

        Video video = LVATabUtilities.vidAppVideos.get(id);
        if (video != null) {
            clickableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The video is looked up again at click time, and this listener does not go
                    // through isClickableValid, so it is not debounced.
                    Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(id), tab);
                }
            });
        } else {
            Tab carouselTab = LVATabUtilities.vidAppTabs.get(id);
            if (carouselTab != null) {
                TabItem tabItem = new TabItem();
                tabItem.setChildId(id);
                setUpTabItemClickHandlerToOpenCollection(tabItem, clickableLayout);
            }
        }
    }

    /**
     * Pins the button to the parent's right edge with a 25-pixel right margin and no bottom
     * alignment, then sets the fixed id and the "RoundButton" tag. It is not clickable, so it does
     * not take the row's taps. The casts rely on createRoundButton giving the button
     * RelativeLayout.LayoutParams.
     */
    private ImageButton addRoundButton(RelativeLayout relativeLayout, String fontCode, int highlightColor, int highlightColorText) {
        ImageButton roundButton;
        roundButton = LVATabUtilities.createRoundButton(fontCode, roundButtonWidth, highlightColor, highlightColorText);

        roundButton.setClickable(false);
        ((RelativeLayout.LayoutParams) roundButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) roundButton.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) roundButton.getLayoutParams()).rightMargin = 25;

        relativeLayout.addView(roundButton);

        roundButton.setId(GO_TO_ANOTHER_VIEW_ARROW);
        roundButton.setTag("RoundButton");
        return roundButton;
    }

    /**
     * Clears any earlier listener, then chooses by purchase state. A video that exists and is not
     * purchased shows the lock and gets the not-purchased listener. A null or purchased video
     * hides the lock and gets the details listener.
     */
    private void setupVideoTypeItem(TabItem tabItem,
                                    ViewGroup imageItemContainer, View symbolLockVideo) {
        Log.e("BRIDENO", "addListenter");
        imageItemContainer.setOnClickListener(null);
        Video video = tabItem.getVideo();
        if(video != null && !video.isPurchased()){
            if (symbolLockVideo != null) {
                symbolLockVideo.setVisibility(View.VISIBLE);
            }
            imageItemContainer.setOnClickListener(getGoToAnotherViewClickWithNotPurchasedHandler(tabItem, video));
        } else {
            imageItemContainer.setOnClickListener(getGoToAnotherViewClickWithPurchasedHandler(tabItem, video));
            if (symbolLockVideo != null) {
                symbolLockVideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the details screen with the tab resolved from the item's tab id at click time. The
     * video may be null when the item carries none.
     */
    private View.OnClickListener getGoToAnotherViewClickWithPurchasedHandler(final TabItem tabItem, final Video video) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickableValid()) {
                    Log.e("BRIDENO", "on Click collections or tab");
                    Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getTabId());
                    Utilities.showDetailsScreen(video, tab);
                }
            }
        };
    }

    /**
     * The branch is chosen once, when the listener is built. If the lock property is on or the
     * item is on the search screen, a tap shows the purchase screen; otherwise it opens details,
     * the same as for a purchased video.
     */
    private View.OnClickListener getGoToAnotherViewClickWithNotPurchasedHandler(final TabItem tabItem, final Video video) {
        if (isLockedVideoScreenUtilAccessed(tabItem)){
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickableValid()) {
                        Log.e("BRIDENO", "on Click collections or tab");
                        ShowPurchaseScreenOnTopForSearchPageHandler.showPurchaseScreenVideo(video);
                    }
                }
            };
        } else {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickableValid()) {
                        Log.e("BRIDENO", "on Click collections or tab");
                        Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getTabId());
                        Utilities.showDetailsScreen(video, tab);
                    }
                }
            };
        }

    }

    /**
     * True when the global lock-video-detail-screen property is set or the item belongs to the
     * search screen.
     */
    private boolean isLockedVideoScreenUtilAccessed(TabItem tabItem) {
        return Video.isLockVideoDetailScreenProperty() || isSearchScreen(tabItem);
    }

    private boolean isSearchScreen(TabItem tabItem) {
        // getTabId must be non-null here, since equals is called on it.
        return tabItem.getTabId().equals("SearchScreen");
    }

    /**
     * A click is accepted only when at least 2000 ms have passed since the last accepted click,
     * and rejected clicks do not move the reference time. For example, after a click accepted at
     * 10000, a click at 11500 is rejected (1500 < 2000), and one at 12000 is accepted and becomes
     * the new reference.
     */
    private boolean isClickableValid() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime < CLICK_TIME_INTERVAL) {
            return false;
        }
        mLastClickTime = currentTime;
        return true;
    }

    /**
     * The child tab decides locking. Only when it exists, has properties and is locked until
     * sign-in does the item go through lock handling; otherwise the lock is hidden and the item
     * opens its child.
     */
    private void setupCollectionOrTab(final TabItem tabItem, final ViewGroup imageItemContainer, final View symbolLockVideo) {
        Tab lockTab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
        if (lockTab != null
                && lockTab.getProperties() != null
                && lockTab.isLockedUntilSignInTab()) {
            hanldeLockTabItem(tabItem, imageItemContainer, symbolLockVideo);
        } else {
            if (symbolLockVideo != null) {
                symbolLockVideo.setVisibility(View.GONE);
            }
            setUpTabItemClickHandlerToOpenCollection(tabItem, imageItemContainer);
        }
    }

    /**
     * A purchased item opens normally. A purchasable item shows the lock and opens the purchase
     * screen for a "collection" with the child id. Otherwise, a signed-in user gets a dialog
     * saying the item cannot be bought in the app, and a signed-out user gets a login screen.
     */
    private void hanldeLockTabItem(final TabItem tabItem, ViewGroup imageItemContainer, View symbolLockVideo) {
        if (tabItem.isPurchased()) {
            if (symbolLockVideo != null) {
                symbolLockVideo.setVisibility(View.GONE);
            }
            setUpTabItemClickHandlerToOpenCollection(tabItem, imageItemContainer);
        } else if (tabItem.isPurchasable()) {
            if (symbolLockVideo != null) {
                symbolLockVideo.setVisibility(View.VISIBLE);
            }
            imageItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickableValid()) {
                        ItemToPurchase itemToPurchase = new ItemToPurchase(
                                "collection", tabItem.getChildId());
                        Utilities.showPurchaseScreen(itemToPurchase);
                    }
                }
            });
        } else {
            // Sign-in state is read at bind time, not at click time, so the listener chosen here
            // stays until the item is bound again.
            if (Utilities.userIsSignedIn()) {
                imageItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClickableValid()) {
                            ShowDialogMessage.showDialog(
                                    LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sry_you_cant_purchase_this_product)),
                                    LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.it_can_not_be_purchase_in_app)), null);
                        }
                    }
                });
            } else {
                if (symbolLockVideo != null) {
                    symbolLockVideo.setVisibility(View.VISIBLE);
                }
                imageItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClickableValid()) {
                            // Items not marked as collections get the video login screen;
                            // collections get the collection login screen.
                            if (tabItem != null && !tabItem.isCollection()) {
                                Utilities.showLoginScreenForVideo();
                            } else {
                                Utilities.showLoginScreenForCollection();
                            }
                        }
                    }
                });
            }

            // Shows the lock in both sign-in branches, including the signed-in one, which does not
            // set it itself.
            if (symbolLockVideo != null) {
                symbolLockVideo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the screen to push from the child tab. The About template (name "About" or id "4")
     * opens AboutTab, and Website (name "Website" or id "5") opens LVAWebTab. Otherwise a modular
     * child opens ModularTab and any other child opens CollectionOrVideoTab. Each fragment is
     * added with a tag made of a prefix plus the child id.
     */
    private void setUpTabItemClickHandlerToOpenCollection(final TabItem tabItem, ViewGroup imageItemContainer) {
        final Tab subTab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
        // For a found child tab, getTemplateName and getTemplateId must be non-null, since equals
        // is called on them.
        if (subTab != null && (subTab.getTemplateName().equals("About") ||
                subTab.getTemplateId().equals("4"))) {
            imageItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickableValid()) {
                        Log.d("BRIDENO", "Go to a subTab!");
                        AboutTab fragment = AboutTab.newInstance(tabItem.getChildId());
                        TabLayoutNavigator.add(fragment, fragment.getClass().getName() + tabItem.getChildId());

                    }
                }
            });

        } else if (subTab != null && (subTab.getTemplateName().equals("Website") ||
                subTab.getTemplateId().equals("5"))) {
            imageItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickableValid()) {
                        Log.d("BRIDENO", "Go to a subTab!");
                        TabLayoutNavigator.add(LVAWebTab.newInstance(tabItem.getChildId()), "WebTab" + tabItem.getChildId());
                    }
                }
            });
        } else if (!Utilities.vidAppVideosAreLoaded(tabItem.getChildId())){
            imageItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickableValid()) {
                        Log.d("BRIDENO", "Go to a subTab!");
                        if (subTab != null) {
                            if (subTab.isModular()) {
                                ModularTab fragment = ModularTab.newInstance(subTab.getTabId());
                                TabLayoutNavigator.add(fragment, fragment.getClass().getName() + tabItem.getChildId());
                            } else {
                                LVAFragment fragment = CollectionOrVideoTab.newInstance(tabItem);
                                TabLayoutNavigator.add(fragment, fragment.getClass().getName() + tabItem.getChildId());
                            }
                        }
                    }
                }
            });
        } else {
            imageItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickableValid()) {
                        Log.d("BRIDENO", "Go to a subTab!");
                        if (subTab != null && subTab.isModular()) {
                            ModularTab fragment = ModularTab.newInstance(subTab.getTabId());
                            TabLayoutNavigator.add(fragment, fragment.getClass().getName() + tabItem.getChildId());
                        } else {
                            LVAFragment fragment = CollectionOrVideoTab.newInstance(tabItem);
                            TabLayoutNavigator.add(fragment, fragment.getClass().getName() + tabItem.getChildId());
                        }
                    }
                }
            });
        }
    }

}
