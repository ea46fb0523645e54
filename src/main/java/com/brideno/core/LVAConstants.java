/*
 * Holds app-wide constants: fixed view ids, intent action and extra keys, layout-type names,
 * request codes and a few tunable numbers. Most fields are static final, but some are plain
 * static, so they can be reassigned at run time. The two tab-count fields read
 * LVATabUtilities.context once, when the class is initialized. That context must be set before
 * that happens, for example before a non-final field is first read or the method is first called.
 * getMaxNumberOfTabIconsDisplaydAlongBottom instead checks the device each time it is called.
 */
package com.brideno.core;

import com.brideno.helper.ConditionUsingFeature;
import com.brideno.refactor.tablet.UtilityTablet;

public class LVAConstants {

	/**
	 * Evaluated once at class initialization: 4 on a tablet, 3 otherwise. If the context changes
	 * later, the value does not follow.
	 */
	public static int NUMBER_TAB_VISIABLE_IN_SUB_NAV_VIEW = UtilityTablet.isTablet(LVATabUtilities.context) ? 4:3;
	/**
	 * Gives the same split as the field above with the test inverted: not a tablet gives 3, a
	 * tablet gives 4.
	 */
	public static int MAX_NUMBER_TAB_FIXED_IN_TAB_LAYOUT = !UtilityTablet.isTablet(LVATabUtilities.context) ? 3:4;
	/**
	 * Stored as a fraction, 0.9, not as a percentage.
	 */
	public static float AUTO_MARK_COMPLETED_VIDEO_AFTER_WATCHED = (float) 0.9;


	//Resource ids
	public static final int FRAGMENT_CONTAINER = 999991000;
	/**
	 * All ids in this group are distinct from one another, so each can be looked up by id without
	 * clashing with the others.
	 */
	public static final int BOTTOM_BUTTON = 999998885;
	public static final int PANE_ID = 999999996;
	public static final int BUTTON_GROUP_RELATIVE_LAYOUT_ID = 999999998;
	public static final int BUTTON_GROUP_LINEAR_LAYOUT_ID = 999999997;
	public static final int PREVIEW_INDICATOR_VIEW = 999999995;
	public static final int PROGRESS_VIEW = 999999994;
	public static final int PROGRESS_BAR = 999999993;
	public static final int DOWNLOADING_LABEL = 999999992;
	public static final int PREVIEW_IMAGE = 999999989;
	public static final int CANCEL_BUTTON = 999999990;
	public static final int MEDIA_CONTROLLER = 999999988;
	public static final int LIST_VIEW = 999999987;
	public static final int GRID_VIEW = 999999986;
	public static final int HIGHLIGHTED_EXTRA_ITEM = 999999985;
	public static final int BACKGROUND_IMAGE = 999999984;
	public static final int VIDEO_VIEW_BACKGROUND_ID = 999999999;


	public static final int VERTICAL_GROUP = 2;
	public static final int HORIZONTAL_GROUP = 1;
	public static final int VIDEO_EMBEDDED = 1;
	public static final int VIDEO_NOT_EMBEDDED = 5;

	/**
	 * The two request codes differ (1 and 2), so a result handler can tell which request a result
	 * answers.
	 */
	public static final int OVERLAY_PERMISSION_REQ_CODE = 1;
	public static final int SETTING_REQ_CODE = 2;
	public static String PACKAGE = "";


	//Activity call
	public static final String ACTION_RELAUNCH = "com.brideno.core.ACTION_RELAUNCH";
	public static final String ACTION_SEARCH = "com.brideno.core.ACTION_SEARCH";
	public static final String ACTION_COMPLETED_EVENTS = "action_completed_events";
	public static final String ERROR_NULL_VIDEO_ACTION = "error_null_video_action";
	public static final String ACTION_ALARM_OPEN_APP = "com.brideno.core.OPEN_APP";
	public static final String ACTION_ALARM_MAIN_ACTIVITY = "com.brideno.core.MAIN_ACTIVITY";
	public static final String ACTION_DOWNLOAD = "action_download";
	public static final String ACTION_DOWNLOAD_AUDIO = "action_download_audio";
	public static final String ACTION_UNLOCK_VIDEO = "com.brideno.core.UNLOCKVIDEOS";
	public static final String ACTION_AUTO_LOGIN_WEBVIEW = "com.brideno.core.AUTOLOGINWV";
	public static final String ACTION_NO_NEW_DATA = "no_new_data";
	public static final String ACTION_RETRY_TAB_DATA_COMPLETED = "retry_tab_data_completed";
	public static final String ACTION_RETRY_VIDEO_DATE_COMPLETED = "retry_video_data_completed";
	public static final String ACTION_REFRESH_STATUS_NOTIFICATION = "action_refresh_status_notification";
	public static final String ACTION_COMPLETE_PAST_WORKOUT = "com.brideno.core.complete_past_workout";

	public static final String EXTRA_PACKAGE = "com.brideno.EXTRA_PACKAGE";
	public static final String EXTRA_CALLING_CLASS = "com.brideno.EXTRA_CALLING_CLASS";
	/**
	 * Uses the very same key text as EXTRA_CALLING_CLASS. An intent that puts both keys keeps only
	 * the value put last.
	 */
	public static final String EXTRA_URL_EXOPLAYER = EXTRA_CALLING_CLASS;
	public static final String EXTRA_TAB = "com.brideno.EXTRA_TAB";
	public static final String EXTRA_TAB_ID = "com.brideno.EXTRA_TAB_ID";
	public static final String EXTRA_PRODUCT_ID = "com.brideno.EXTRA_PRODUCT_ID";
	public static final String EXTRA_RESOURCE_ID = "com.brideno.EXTRA_RESOURCE_ID";
	public static final String EXTRA_VIDEO_IN_TIME = "com.brideno.EXTRA_VIDEO_IN_TIME";
	public static final String EXTRA_VIDEO_TITLE = "com.brideno.EXTRA_VIDEO_TITLE";
	public static final String EXTRA_VIDEO_ID = "com.brideno.EXTRA_VIDEO_ID";
	public static final String EXTRA_VIDEO_THUMBNAIL = "com.brideno.EXTRA_VIDEO_THUMBNAIL";
	public static final String EXTRA_VIDEO_SUB_TITLE = "com.brideno.EXTRA_VIDEO_SUB_TITLE";
	public static final String EXTRA_TITLE_VIDEO_DETAIL = "com.brideno.EXTRA_TITLE_VIDEO_DETAIL";
	public static final String EXTRA_DURATION_VIDEO_DETAIL = "com.brideno.EXTRA_DURATION_VIDEO_DETAIL";
	public static final String EXTRA_TYPE_OF_SECONDARY_SCREEN = "com.brideno.EXTRA_TYPE_OF_SECONDAY_SCREEN";
	public static final String EXTRA_THUMBNAIL_VIDEO_DETAIL = "com.brideno.EXTRA_THUMBNAIL_VIDEO_DETAIL";
	public static final String EXTRA_IS_VIDEO_PREVIEW = "com.brideno.EXTRA_IS_VIDEO_PREVIEW";
	public static final String EXTRA_VIDEO_TITLE_HD = "com.brideno.EXTRA_VIDEO_TITLE_HD";
	public static final String EXTRA_VIDEO_TITLE_SD = "com.brideno.EXTRA_VIDEO_TITLE_SD";
	public static final String EXTRA_VIDEO_TITLE_LD = "com.brideno.EXTRA_VIDEO_TITLE_LD";

	//DOWNLOAD MANAGER
	public static final String EXTRA_DOWNLOAD_STATUS = "extra_download_status";
	public static final String EXTRA_DOWNLOAD_TYPE = "extra_download_type";
	public static final String EXTRA_DOWNLOAD_ITEM_ID = "extra_download_item_id";


	//Layout
	public static final String VIDEO_TILE_VIEW = "Videos (Tile View)";
	public static final String VIDEOS_TILE_BELOW  = "Videos (Tile View - Title Below)";
	public static final String VIDEOS_LARGE_THUMBNAILS = "Videos (Large Thumbnails)";
	public static final String VIDEOS_LARGE_THUMBNAILS_WITH_BUTTON = "Videos (Large Thumbnails With Button)";
	public static final String VIDEOS_LARGE_THUMBNAILS_WITH_BUTTON_NO_TITLE = "Videos (Large Thumbnails With Button), No Title";
	public static final String VIDEOS_LARGE_THUMBNAILS_NO_BUTTON = "Videos (Large Thumbnails No Button)";
	public static final String VIDEOS_BASIC_THUMBNAILS = "Videos (Basic Thumbnails)";
	public static final String VIDEOS_BASIC_THUMBNAILS_WITH_BUTTON = "Videos (Basic Thumbnails With Button)";
	public static final String VIDEOS_SMALL_THUMBNAILS = "Videos (Small Thumbnails)";
	public static final String VIDEOS_MODULAR = "Videos (Modular)";
	/**
	 * The text holds the five characters "&amp;" rather than a bare "&". A name containing only
	 * "&" will not equal it.
	 */
	public static final String VIDEOS_HORIZONTAL_VERTICAL = "Videos (Horizontal &amp; Vertical Scroll)";
	public static final String VIDEOS_HORIZONTAL_SCROLL = "Videos (Horizontal Scroll)";
	public static final String VIDEOS_LARGE_THUMBNAILS_TOP_TITLE = "Videos (Large Thumbnails Top Title)";
	public static final String VIDEOS_LARGE_THUMBNAILS_TRANSPARENT_LABEL = "Videos (Large Thumbnails Transparent Label)";
	public static final String VIDEOS_CAROUSEL = "Videos (Large Thumbnail Carousel)";
	public static final String VIDEOS_CAROUSEL_TITLE_BELOW = "Videos (Large Thumbnail Carousel - Title Below)";
	public static final String VIDEOS_LANDSCAPE_TILE_VIEW = "Videos (Landscape Tile View)";
	public static final String VIDEOS_LANDSCAPE_TILE_VIEW_TITLE_BELOW = "Videos (Landscape Tile View - Title Below)";

	public static final String VIDEO_COLLECTION_DETAILS_HORIZONTAL_SCROLL = "Videos (Collection Details Horizontal Scroll)";
	public static final String VIDEOS_COLLECTION_DETAILS_LARGE_THUMBNAIL_WITH_BUTTON = "Videos (Collection Details Large Thumbnail With Button)";
	public static final String VIDEO_COLLECTION_DETAILS_LARGE_THUMBNAIL_NO_BUTTON = "Videos (Collection Details Large Thumbnail No Button)";
	public static final String VIDEO_COLLECTION_DETAILS_SMALL_THUMBNAIL = "Videos (Collection Details Small Thumbnail)";

	public static final String TITLE_HEADER_MODULAR = "title modular";
	public static final String CALENDAR_VIEW = "Calendar View";
	public static final String SUB_NAV_VIEW = "Sub Nav View";
	public static final String WEBSITE = "Website";

	public static final String TAB_DATA_VIDEO_COMPLETED = "tab_video_data_completed";


	/**
	 * These ids are held as strings, so they match only against string values, not ints.
	 */
	public static final String KAJABI_PURDUCT_THUMBNAIL_ID = "39";
	public static final String KAJABI_PRODUCT_NO_THUMBNAIL_ID = "40";
	public static final int TIMEOUT_REQUEST = 40000;

	/**
	 * Written in "#RRGGBB" form, six hex digits after the hash.
	 */
	public static final String DefaultButtonHEX = "#2B8CCC";

	/**
	 * Non-final, so any code can change the spacing for every later reader.
	 */
	public static int PADDING_BETWEEN_THE_ITEMS = 16;

	/**
	 * Non-final shared limit, default 6, that other code can reassign.
	 */
	public static int ModularViewDisplayLimit = 6;

	public static final String LONG_FILESIZE = "long_file_size";

    /**
     * Kept private; callers get these values through the method below, which picks between them.
     */
    private static int MAX_NUMBER_OF_TAB_ICONS_DISPLAYED_ALONG_BOTTOM_TABLET = 8;
    private static int MAX_NUMBER_OF_TAB_ICONS_DISPLAYED_ALONG_BOTTOM_PHONE = 5;
    /**
     * Returns 8 only when the feature check passes and the main activity is a tablet. Otherwise it
     * returns 5. For example, feature on with a tablet gives 8, feature on with a phone gives 5,
     * and feature off gives 5 whatever the device. It reads mainActivity at each call, not the
     * context cached at class initialization.
     */
    public static int getMaxNumberOfTabIconsDisplaydAlongBottom() {
        if(ConditionUsingFeature.isCreaseNumberMainTabUp8WithTablet()){
            if(UtilityTablet.isTablet(LVATabUtilities.mainActivity))
                return MAX_NUMBER_OF_TAB_ICONS_DISPLAYED_ALONG_BOTTOM_TABLET;
        }
            return MAX_NUMBER_OF_TAB_ICONS_DISPLAYED_ALONG_BOTTOM_PHONE;
    }
}
