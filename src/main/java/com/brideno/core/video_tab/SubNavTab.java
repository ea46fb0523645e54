/*
 * Builds a screen for one tab that shows its sub-items as pages of a non-swipeable view pager with
 * a tab strip above it, plus an optional thumbnail. onCreateView looks the tab up in the shared
 * tab map. A missing tab leaves the inflated layout in its default state. Otherwise setUpView
 * styles the views, shows the thumbnail, filters out "video" items and either shows a no-content
 * message or wires the adapter to the pager and tab layout.
 */
package com.brideno.core.video_tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.SubNavViewPagerAdapter;
import com.brideno.refactor.customView.NonSwipeViewPager;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

import java.util.ArrayList;
import java.util.List;

public class SubNavTab extends BaseToolbarFragment {
	/**
	 * View references filled in setUpView; they stay null when the tab was not found.
	 */
	private LVATabLayout             tabLayout;
	private NonSwipeViewPager        viewPager;
	/**
	 * Created only when at least one non-video item exists, so getAdapter returns null otherwise.
	 */
	private SubNavViewPagerAdapter   adapter;
	private ImageView                imgThumbnail;

	public SubNavTab() {
	}

	/**
	 * Stores the id under "TabId", the key this fragment reads its tab from.
	 */
	public static SubNavTab newInstance(String tabId) {
		Bundle extras = new Bundle();
		extras.putString("TabId", tabId);
		SubNavTab fragment = new SubNavTab();
		fragment.setArguments(extras);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Tab appTab = LVATabUtilities.vidAppTabs.get(getTabId());
		View view = inflater.inflate(R.layout.fragment_sub_nav_view, container, false);
		if (appTab == null) {
			return view;
		} else {
			return setUpView(view, appTab);
		}
	}

	/**
	 * Keeps every item whose type is not "video", in the original order; a list of only video
	 * items gives an empty result and the no-content message.
	 */
	private List<TabItem> filterTab(List<TabItem> tabItems) {
		List<TabItem> allowed = new ArrayList<>();
		for (TabItem item : tabItems) {
			if (!item.getType().equals("video")) {
				allowed.add(item);
			}
		}
		return allowed;
	}

	private View setUpView(View view, Tab appTab) {
		LinearLayout mainContent = view.findViewById(R.id.main_content_view);
		TextView txNoTabMessage = view.findViewById(R.id.tx_no_video_available);
		tabLayout = view.findViewById(R.id.tab_layout);
		tabLayout.setUnderlineColor(GetPropertiesApp.getSubNavUnderlineHEX());
		viewPager = view.findViewById(R.id.view_pager);
		imgThumbnail = view.findViewById(R.id.img_thumbnail_tab);

		txNoTabMessage.setTextColor(GetPropertiesApp.getColorText());
		txNoTabMessage.setTypeface(LVATabUtilities.getCustomFont1());
		showImageThumbnail(appTab);
		List<TabItem> tabItems = filterTab(appTab.getItemList());
		if (tabItems == null || tabItems.size() == 0) {
			txNoTabMessage.setVisibility(View.VISIBLE);
			mainContent.setVisibility(View.GONE);
		} else {
			txNoTabMessage.setVisibility(View.GONE);
			mainContent.setVisibility(View.VISIBLE);
			setUpTabLayoutAndViewPager(tabItems, view);
		}
		return view;
	}

	/**
	 * The offscreen limit equals the page count, so every page fragment stays alive once created;
	 * with 4 items all 4 are kept. The adapter also gets the login container so pages can use it.
	 */
	private void setUpTabLayoutAndViewPager(List<TabItem> tabItems, View view) {
		adapter = new SubNavViewPagerAdapter(getChildFragmentManager(), tabItems, (ViewGroup) view.findViewById(R.id.login_container));
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(tabItems.size());
		tabLayout.setupWithViewPager(viewPager);
	}

	/**
	 * Caps the thumbnail height at a 16:9 ratio of screen width, e.g. 1080 px wide gives 1080 * 9
	 * / 16 = 607 px after integer division. An empty URI hides the image.
	 */
	private void showImageThumbnail(Tab appTab) {
		String thumbnail = appTab.getThumbnailURI("medium");
		if (!TextUtils.isEmpty(thumbnail)) {
			imgThumbnail.setVisibility(View.VISIBLE);
			int screenWidth = LVATabUtilities.getScreenSize()[0];
			imgThumbnail.setMaxHeight(screenWidth * 9 / 16);
			Glide.with(imgThumbnail.getContext()).load(thumbnail).into(imgThumbnail);
		} else {
			imgThumbnail.setVisibility(View.GONE);
		}
	}

	public SubNavViewPagerAdapter getAdapter() {
		return adapter;
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}
}
