/*
 * Builds a collection detail screen for a tab looked up by id in LVATabUtilities.vidAppTabs.
 * onViewCreated binds the pager and tab strip and calls setupContent, which fills a pager adapter
 * with the collection/video list plus optional About, Resources and Comments pages, or only the
 * list when the template or tab flags rule the strip out; setupView attaches the adapter. While
 * the fragment is attached, a receiver for the unlock-videos action either refreshes the whole
 * fragment or reloads comments. Comment results and padding changes arrive through
 * CommentCallbackHandler and go to the comment page.
 */
package com.brideno.refactor.tab.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.lesweat.R;
import com.brideno.browse.AboutDetailDataFragment;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.modules.response.ErrorComment;
import com.brideno.core.details_video.CommentDetailFragment;
import com.brideno.core.details_video.ResourceCollectionFragment;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.fragment.SubNavChildCollectionOrVideoFragment;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.adapter.CollectionDetailPagerAdapter;
import com.brideno.refactor.tab.module.CommentCallbackHandler;
import com.brideno.refactor.tab.module.CommentHandler;

public class CollectionDetailTab extends BaseCompleteAnimationListenerFragment implements CommentCallbackHandler {

    /**
     * Registered in onAttach and unregistered in onDetach; the same instance is reused across
     * attachments.
     */
    private UnlockOrLockVideos notificationUnlockVideos;
    private LVATabLayout tabLayout;
    private ViewPager viewPager;
    private CollectionDetailPagerAdapter pagerAdapter;
    private CommentHandler commentHandler;
    /**
     * Page count while the strip is shown; it stays 0 for the single-page layout and becomes the
     * pager's offscreen limit.
     */
    private int numberItemTabs;
    private CommentDetailFragment commentCollectionFragment;

    public static CollectionDetailTab newInstance(final String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        CollectionDetailTab collectionDetailTab = new CollectionDetailTab();
        collectionDetailTab.setArguments(args);
        return collectionDetailTab;
    }

    /**
     * Adds "template_name" to the arguments; when non-empty it overrides the tab's own template in
     * getTemplateName and is passed on to the list fragment.
     */
    public static CollectionDetailTab newInstance(final String tabId, final String templateName) {
        CollectionDetailTab collectionDetailTab = newInstance(tabId);
        Bundle args = collectionDetailTab.getArguments();
        if (args == null) {
            args = new Bundle();
            collectionDetailTab.setArguments(args);
        }
        args.putString("template_name", templateName);
        return collectionDetailTab;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_collection_detail_tab;
    }

    /**
     * Pages go into the adapter and the strip in the same order, so the list page is always index
     * 0. With About and Comments but no Resources, About is 1, Comments is 2, and numberItemTabs
     * ends at 3.
     */
    private void setupContent(final Tab tab, @NonNull View root) {
        boolean hasTabLayout = hasTabTabLayout(tab);
        pagerAdapter = new CollectionDetailPagerAdapter(getChildFragmentManager());
        numberItemTabs = 0;
        String tabId = getTabId();
        // has tab layout, add the collections or videos tab first
        if (hasTabLayout) {
            // Items-only and items-with-video both use the collections label, video-only uses the
            // video label, and neither flag falls back to a localized videos string.
            String title;
            if (tab.isItems() && !tab.isContainVideo()) {
                title = Utilities.getCollectionsScreenCollectionsLabel();
            } else if (!tab.isItems() && tab.isContainVideo()) {
                title = Utilities.getCollectionsScreenVideoLabel();
            } else if (tab.isItems() && tab.isContainVideo()) {
                title = Utilities.getCollectionsScreenCollectionsLabel();
            } else {
                String item = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.videos_label));
                title = item;
            }
            addTab(title, getCollectionOrVideoFragment(tab), true);
            numberItemTabs++;
            tabLayout.setVisibility(View.VISIBLE);
            setupTabLayout();
            if (tab.hasAboutTab()) {
                addTab(Utilities.getCollectionsScreenAboutLabel(), AboutDetailDataFragment.newInstance(tab.getDescription()), numberItemTabs == 0);
                numberItemTabs++;
            }
            if (tab.hasResources()) {
                addTab(Utilities.getVideoDetailsScreenResourcesLabel(), ResourceCollectionFragment.newInstance(tabId), numberItemTabs == 0);
                numberItemTabs++;
            }
            if (tab.hasComments()) {
                String titleComment = String.format("%s%s", Utilities.getVideoDetailsScreenCommentsLabel(), "...");
                commentCollectionFragment = CommentDetailFragment.newInstance("collection", tabId);
                commentHandler = new CommentHandler(root, tab, tabLayout,this);
                commentCollectionFragment.setListener(commentHandler);
                addTab(titleComment, commentCollectionFragment, true);
                // Set before the counter moves, so it equals the comments page's index in the
                // adapter.
                tabLayout.setPositionSpecialTab(numberItemTabs);
                numberItemTabs++;
            }
        } else { // does not have tab layout, only the collection or video item is loaded
            // Without a strip, the adapter holds one untitled page and numberItemTabs stays 0.
            pagerAdapter.add(getCollectionOrVideoFragment(tab), "");
            tabLayout.setVisibility(View.GONE);
        }
        setupThumbnail(tab, root);
    }

    /**
     * An offscreen limit equal to the page count keeps every page's fragment alive; with 0,
     * ViewPager uses its minimum of 1.
     */
    private void setupViewPager(int numberItemTabs, ViewPager viewPager, CollectionDetailPagerAdapter pagerAdapter) {
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(numberItemTabs);
        viewPager.setCurrentItem(0);
    }

    /**
     * A non-empty template argument is forwarded, as in getTemplateName; otherwise the list
     * fragment is built from the tab id alone.
     */
    protected SubNavChildCollectionOrVideoFragment getCollectionOrVideoFragment(Tab tab) {
        if (getArguments() != null) {
            String templateName = getArguments().getString("template_name");
            if (!TextUtils.isEmpty(templateName)) {
                return SubNavChildCollectionOrVideoFragment.newInstance(tab.getTabId(), templateName);
            }
        }
        return SubNavChildCollectionOrVideoFragment.newInstance(tab.getTabId());
    }

    private void setupTabLayout() {
        if (tabLayout != null && viewPager != null) {
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * The thumbnail is shown only for the four collection-detail templates and a non-empty medium
     * URI. A failed Glide load hides it again, and returning false lets Glide carry on with its
     * own handling.
     */
    private void setupThumbnail(Tab tab, @NonNull View root) {
        ImageView thumbnail = root.findViewById(R.id.thumbnail);
        if (!isShowThumbnail(tab)) {
            thumbnail.setVisibility(View.GONE);
            return;
        }
        String uri = tab.getThumbnailURI("medium");
        if (!TextUtils.isEmpty(uri)) {
            thumbnail.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(uri)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            thumbnail.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(thumbnail);
        } else {
            thumbnail.setVisibility(View.GONE);
        }
    }

    /**
     * Exact match against the same four template names as hasTabTabLayout; any other template,
     * including an empty one, hides the thumbnail.
     */
    private boolean isShowThumbnail(Tab tab) {
        String templateName = getTemplateName(tab);
        return templateName.equals("Videos (Collection Details Large Thumbnail No Button)") ||
                templateName.equals("Videos (Collection Details Large Thumbnail With Button)") ||
                templateName.equals("Videos (Collection Details Small Thumbnail)") ||
                templateName.equals("Videos (Collection Details Horizontal Scroll)");
    }

    /**
     * Returns null and adds nothing when the strip or adapter is missing; otherwise the page and
     * its strip tab are added together so their indices stay aligned.
     */
    private TabLayout.Tab addTab(String title, LVAFragment fragment, boolean high) {
        if (tabLayout == null || pagerAdapter == null) {
            return null;
        }
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(title);
        pagerAdapter.add(fragment, title);
        tabLayout.addTab(tab);
        return tab;
    }

    /**
     * Needs both a matching template and at least one of About, Comments or Resources; a matching
     * template with none of these still gets the single-page layout.
     */
    private boolean hasTabTabLayout(Tab tab) {
        String templateName = getTemplateName(tab);
        boolean isCorrectedTemplate = templateName.equals("Videos (Collection Details Large Thumbnail No Button)") ||
                templateName.equals("Videos (Collection Details Large Thumbnail With Button)") ||
                templateName.equals("Videos (Collection Details Small Thumbnail)") ||
                templateName.equals("Videos (Collection Details Horizontal Scroll)");
        if (!isCorrectedTemplate) {
            return false;
        }
        return tab.hasAboutTab() || tab.hasComments() || tab.hasResources();
    }

    /**
     * A non-empty argument template wins; a null tab yields an empty string.
     */
    protected String getTemplateName(Tab tab) {
        if (getArguments() != null) {
            String templateName = getArguments().getString("template_name");
            if (!TextUtils.isEmpty(templateName)) {
                return templateName;
            }
        }
        return tab != null ? tab.getTemplateName() : "";
    }

    @Override
    protected void setupView() {
        // viewPager and pagerAdapter stay null when onViewCreated returned early or found no
        // strip, and then no adapter is attached.
        if (viewPager != null && pagerAdapter != null) {
            setupViewPager(numberItemTabs, viewPager, pagerAdapter);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the tab id is missing from vidAppTabs, no views are bound and the bare layout is
        // shown.
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null) {
            return;
        }
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        View scrollView = view.findViewById(R.id.scroll_view);
        if (scrollView != null) {
            scrollView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        }
        // setupContent runs only when the layout has a strip, because both of its branches use
        // tabLayout.
        if (tabLayout != null) {
            tabLayout.setUnderlineColor(GetPropertiesApp.getSubNavUnderlineHEX());
            setupContent(tab, view);
        }
    }


    /**
     * The filter matches only the unlock-videos action. Nothing is registered without a context,
     * and registration failures are printed rather than thrown.
     */
    public void registerUnlockOrLockVideos() {
        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brideno.core.UNLOCKVIDEOS");
        if (getContext() != null) {
            try {
                getContext().registerReceiver(notificationUnlockVideos, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unregisterUnlockOrLockVideos() {
        // Exceptions, such as those from unregistering a receiver that was never registered, are
        // swallowed, and the field is kept for reuse.
        if (notificationUnlockVideos != null && getContext() != null) {
            try {
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception e) {
                // do nothing
            }
        }
    }


    public class UnlockOrLockVideos extends BroadcastReceiver {

        public UnlockOrLockVideos() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) {
                return;
            }
            //Check purchase
            if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                // Tabs that show only purchased content are rebuilt whole through
                // TabLayoutNavigator; otherwise only the comment page reloads, if one exists.
                if (tab.isOnlyDisplayPurchasedContent()) {
                    TabLayoutNavigator.refreshFragment(CollectionDetailTab.this);
                } else if (commentCollectionFragment != null) {
                    commentCollectionFragment.refeshData();
                }
            }
        }
    }

    @Override
    public void onUpdatePaddingBottomForListComment(int pxSizeUpdate) {
        if (commentCollectionFragment != null) {
            commentCollectionFragment.updatePaddingBottomForInboxComment(pxSizeUpdate);
        }
    }

    @Override
    public void onRevertPaddingBottomForListComment(int pxSizeRevert) {

    }

    @Override
    public void onUpdateComments(CommentsRepository commentsRepository, int positionComments) {
        if (commentCollectionFragment != null) {
            // An error type of 0 shows the comments; any other value is wrapped in an ErrorComment
            // for the error view.
            if (commentsRepository.getErrorType() == 0) {
                commentCollectionFragment.updateComments(commentsRepository.getComments());
            } else {
                commentCollectionFragment.updateErrorComments(new ErrorComment(commentsRepository.getErrorType()));
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerUnlockOrLockVideos();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }

    @Override
    public void onDestroyView() {
        // Only present when a comments page was built; it is released before the superclass tears
        // down the view.
        if (commentHandler != null) {
            commentHandler.onDestroyView();
        }
        super.onDestroyView();
    }
}
