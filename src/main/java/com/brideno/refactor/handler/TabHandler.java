/*
 * Builds the fragment to show for a tab, a template number, or a named screen key. getFragment
 * looks up the tab by id and uses its template id when none is given. If the React Native
 * migration feature is on, it tries a React Native screen first. Otherwise it picks a factory by
 * template number, and for unknown templates it falls back on tab properties. Each factory either
 * returns null for a missing tab or builds the screen with an empty tab id.
 */
package com.brideno.refactor.handler;

import android.text.TextUtils;

import com.brideno.browse.BaseDownloadsFragment;
import com.brideno.browse.BrowseTab;
import com.brideno.browse.ToolbarVideoDownloadTab;
import com.brideno.core.AboutTab;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.core.video_tab.SubNavTab;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.CalendarFragment;
import com.brideno.react.CircuitFragment;
import com.brideno.react.FilterTab;
import com.brideno.react.KajabiProductTab;
import com.brideno.react.MyLibraryTab;
import com.brideno.react.NotificationFragment;
import com.brideno.react.ProfileScreen;
import com.brideno.react.TabHelper;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;
import com.brideno.refactor.todayTab.TodayCollectionOrVideoTab;
import com.brideno.refactor.webview.LVAWebTab;

public class TabHandler {
	/**
	 * Maps three fixed screen keys to fragments. Any other key, and an empty one, gives null. With
	 * a null tab, the search and filter screens are built with empty template and tab id.
	 */
	public static LVAFragment getFragmentProperty(String propertyKey, Tab tab) {
		if (TextUtils.isEmpty(propertyKey)) return null;
		switch (propertyKey) {
			case "SearchView":
				return getInstanceSearchTab(tab);
			case "FilterView":
				return getInstanceFilterTab(tab);
			case "NotificationsView":
				return new NotificationFragment();
			default:
				return null;
		}
	}

	/**
	 * Returns null when no template id can be found. That happens when templateId is empty and
	 * tabId is empty or not in vidAppTabs, or when that tab has no template.
	 */
	public static LVAFragment getFragment(String tabId, String templateId, String templateName) {
		Tab tab = null;
		if (!TextUtils.isEmpty(tabId)) {
			tab = LVATabUtilities.vidAppTabs.get(tabId);
		}
		// fall back to the tab's own template when none is given
		if (TextUtils.isEmpty(templateId)) {
			templateId = tab != null ? tab.getTemplateId() : null;
		}
		if (templateId == null) return null;

		// A React Native screen, when the helper returns one, takes precedence over every template
		// case below.
		if (ConditionUsingFeature.isRNMigrationContentScreens()) {
			LVAFragment supportedRNScreen = TabHelper.getSupportedRNScreen(tab, templateName);
			if (supportedRNScreen != null) {
				return supportedRNScreen;
			}
		}

		switch (templateId) {
			case "4":
				return getInstanceAboutTab(tab);
			case "5":
				return getInstanceWebTab(tab);
			case "17":
				return getInstanceCalendarFragment(tab);
			case "18":
				return getInstanceFilterTab(tab);
			case "19":
				return getInstanceToolbarVideoDownloadTab(tab);
			case "21":
				return getInstanceBrowseTab(tab);
			case "22":
				return getInstanceSubNavTab(tab);
			case "25":
				return getInstanceOverviewWorkoutTab(tab);
			case "27":
				return getInstanceCollectionOrVideoTab(tab);
			case "31":
				return getInstanceProfileScreen(tab);
			case "30":
				return getInstanceModularTab(tab);
			case "33":
				return getInstanceMyLibraryTab(tab);
			case "34":
				return getInstanceCircuitFragment(tab);
			case "39":
			case "40":
				// These cases pass the raw tabId argument, which may be null when only a template
				// was given.
				return KajabiProductTab.newInstance(tabId);
			case "41":
				return getInstanceSearchTab(tab);
			default:
				// For an unknown template number: a tab whose TabType is "downloads" or "my
				// downloads" (any case) gets the downloads screen. A today tab gets the today
				// screen. Any other tab gets a collection/video tab. With no tab, the result is
				// null.
				if (tab != null) {
					String tabType = tab.getProperties().get("TabType");
					if (tabType != null
						&& (tabType.equalsIgnoreCase("downloads")
						|| tabType.equalsIgnoreCase("my downloads"))) {
						return getInstanceToolbarVideoDownloadTab(tab);
					}
					if (tab.isTodayTab()) {
						return getInstanceTodayTab(tab);
					}
					return getInstanceCollectionOrVideoTab(tab, templateName);
				}
				return null;
		}
	}

	/**
	 * A non-empty templateName is passed through as the collection detail template. Otherwise the
	 * single-argument constructor is used.
	 */
	private static LVAFragment getInstanceCollectionOrVideoTab(Tab tab, String templateName) {
		if (tab == null) return null;

		LVAFragment fragment;
		if (!TextUtils.isEmpty(templateName)) {
			// Collection detail tab
			fragment = CollectionOrVideoTab.newInstance(tab, templateName);
		} else {
			fragment = CollectionOrVideoTab.newInstance(tab);
		}

		return fragment;
	}

	private static AboutTab getInstanceAboutTab(Tab tab) {
		return tab != null ? AboutTab.newInstance(tab.getTabId()) : null;
	}

	private static LVAWebTab getInstanceWebTab(Tab tab) {
		return tab != null ? LVAWebTab.newInstance(tab.getTabId()) : null;
	}

	/**
	 * The profile, downloads, browse and calendar factories build a screen even without a tab,
	 * passing an empty tab id.
	 */
	private static ProfileScreen getInstanceProfileScreen(Tab tab) {
		return ProfileScreen.newInstance(tab != null ? tab.getTabId() : "");
	}

	private static OverviewWorkoutTab getInstanceOverviewWorkoutTab(Tab tab) {
		if (tab == null) return null;
		return OverviewWorkoutTab.newInstance(tab.getTabId());
	}

	private static TodayCollectionOrVideoTab getInstanceTodayTab(Tab tab) {
		if (tab == null) return null;
		return TodayCollectionOrVideoTab.newInstance(tab.getTabId());
	}

	private static ModularTab getInstanceModularTab(Tab tab) {
		if (tab == null) return null;
		return ModularTab.newInstance(tab.getTabId());
	}

	/**
	 * Records the tab's nav bar title, or null when there is no tab, in a shared app setting
	 * before the library screen is created.
	 */
	private static MyLibraryTab getInstanceMyLibraryTab(Tab tab) {
		if (tab != null) {
			GetPropertiesApp.setMyLibraryMainTab(tab.getNavBarTitleText());
		} else {
			GetPropertiesApp.setMyLibraryMainTab(null);
		}
		return MyLibraryTab.newInstance(tab != null ? tab.getTabId() : "");
	}

	private static SubNavTab getInstanceSubNavTab(Tab tab) {
		if (tab == null) return null;
		return SubNavTab.newInstance(tab.getTabId());
	}

	/**
	 * Used for template 27, which always gets this fixed large-thumbnail collection template name.
	 */
	private static LVAFragment getInstanceCollectionOrVideoTab(Tab tab) {
		if (tab == null) return null;
		return CollectionOrVideoTab.newInstance(tab, "Videos (Collection Details Large Thumbnail No Button)");
	}

	private static CircuitFragment getInstanceCircuitFragment(Tab tab) {
		if (tab == null) return null;
		return CircuitFragment.newInstance(tab.getTabId());
	}

	private static BaseDownloadsFragment getInstanceToolbarVideoDownloadTab(Tab tab) {
		return ToolbarVideoDownloadTab.newInstanceToolbar(tab != null ? tab.getTabId() : "");
	}

	private static BrowseTab getInstanceBrowseTab(Tab tab) {
		return BrowseTab.newInstance(tab != null ? tab.getTabId() : "", 0);
	}

	private static CalendarFragment getInstanceCalendarFragment(Tab tab) {
		return CalendarFragment.newInstance(tab != null ? tab.getTabId() : "");
	}

	private static FilterTab getInstanceFilterTab(Tab tab) {
		String titleViewTemplate = "", tabId = "";
		if (tab != null) {
			// The template comes from the tab's FilterViewTemplate property and is null if the tab
			// lacks it.
			titleViewTemplate = tab.getProperties().get("FilterViewTemplate");
			tabId = tab.getTabId();
		}
		return FilterTab.newInstance(titleViewTemplate, tabId, true);
	}

	/**
	 * Same as getInstanceFilterTab except for the final false flag passed to FilterTab.
	 */
	private static FilterTab getInstanceSearchTab(Tab tab) {
		String titleViewTemplate = "", tabId = "";
		if (tab != null) {
			titleViewTemplate = tab.getProperties().get("FilterViewTemplate");
			tabId = tab.getTabId();
		}
		return FilterTab.newInstance(titleViewTemplate, tabId, false);
	}
}
