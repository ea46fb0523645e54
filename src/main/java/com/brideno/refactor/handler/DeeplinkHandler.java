/*
 * Routes an incoming deeplink, given as a type and an id, to the screen it names: a video, a
 * collection, a template, or a named screen. Each handler first checks whether the app is ready.
 * If it is, the handler opens the target through FullScreenNavigator and clears the stored link.
 * If not, it keeps the link in a static field so that checkAndActionDeeplink can retry it later.
 * openTargetScreen is the entry point for raw link strings: it parses them, checks the host
 * against the configured deeplink domains, and reads the type and id from query parameters. Bad
 * links show an alert or are only logged, and are reported as non-fatal issues.
 */
package com.brideno.refactor.handler;

import android.app.AlertDialog;
import android.net.Uri;
import android.text.TextUtils;

import com.lesweat.R;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.video_tab.CollectionDeeplinkContentScreen;
import com.brideno.core.video_tab.VideoDeeplinkContentScreen;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.utilities.IssueLoggingReport;
import com.brideno.utilities.NonFatalException;

public class DeeplinkHandler {

	/**
	 * The pending link, shared by all static methods. It is set when a handler finds the app not
	 * ready, and cleared once a link is handled or found invalid.
	 */
	private static DeeplinkData deeplinkData;

	/**
	 * Retries the pending link. Call this once setup has finished, so a link that arrived early is
	 * acted on.
	 */
	public static void checkAndActionDeeplink() {
		if (deeplinkData != null) {
			handleDeeplink(deeplinkData);
		}
	}

	/**
	 * A null link is ignored. An empty type or id is treated as invalid. An unknown type falls
	 * through the switch without touching the pending field.
	 */
	public static void handleDeeplink(DeeplinkData linkProperties) {
		if (linkProperties == null) {
			return;
		}
		String deeplinkType = linkProperties.getType();
		String id = linkProperties.getId();

		if (TextUtils.isEmpty(deeplinkType) || TextUtils.isEmpty(id)) {
			handleInvalidDeeplink(linkProperties);
			return;
		}

		switch (deeplinkType) {
		case "screen":
			handlePropertyKey(id, linkProperties);
			break;
		case "collection":
			handleCollectionId(id, linkProperties);
			break;
		case "template":
			handleTemplateId(id, linkProperties);
			break;
		case "video":
			handleVideoId(id, linkProperties);
			break;
		default:
			break;
		}
	}

	/**
	 * When the video is already in the loaded video map, its details screen opens directly.
	 * Otherwise a content screen is opened that works from the id and the original url.
	 */
	private static void handleVideoId(String videoId, DeeplinkData linkProperties) {
		if (isValidForOpenVideoDetail(videoId)) {
			Video video = LVATabUtilities.vidAppVideos.get(videoId);
			if (video != null) {
				Utilities.showDetailsScreen(video, null);
			} else {
				FullScreenNavigator.open(VideoDeeplinkContentScreen.newInstance(videoId,
					linkProperties.url), "ContentDeeplink");
			}
			// The link is cleared only after a screen has been opened, so it is not handled a
			// second time.
			clearData();
		} else {
			// The link is stored rather than dropped, and it runs again on the next
			// checkAndActionDeeplink.
			deeplinkData = linkProperties;
		}
	}

	/**
	 * A known tab is turned into its fragment by TabHandler.getFragment, which resolves it from
	 * the tab's own template. An id that is not a loaded tab opens a content screen built from the
	 * id and url instead.
	 */
	private static void handleCollectionId(String collectionId, DeeplinkData linkProperties) {
		if (isValidForOpenCollection(collectionId)) {
			Tab tab = LVATabUtilities.vidAppTabs.get(collectionId);
			if (tab != null) {

				LVAFragment fragment = TabHandler.getFragment(collectionId, null, null);
				if (fragment != null) {
					// Only main tabs are given the opening-from-deeplink flag before they open.
					if (tab.isMainTab()) {
						fragment.putOpeningFromDeeplinkFlag();
					}
					FullScreenNavigator.open(fragment, collectionId);
				} else {
					handleInvalidDeeplink(linkProperties);
				}
			} else {
				FullScreenNavigator.open(CollectionDeeplinkContentScreen.newInstance(collectionId,
					linkProperties.url), "ContentDeeplink");
			}
			clearData();
		} else {
			deeplinkData = linkProperties;
		}
	}

	/**
	 * The template id is passed without a tab id, so TabHandler resolves it from the template
	 * number alone.
	 */
	private static void handleTemplateId(String templated, DeeplinkData linkProperties) {
		if (isValidForTemplateId(templated)) {
			LVAFragment fragment = TabHandler.getFragment(null, templated, null);
			if (fragment != null) {
				FullScreenNavigator.open(fragment, templated);
			} else {
				handleInvalidDeeplink(linkProperties);
			}
			clearData();
		} else {
			deeplinkData = linkProperties;
		}
	}

	/**
	 * Screen-type links map through getFragmentProperty, which knows only the search, filter and
	 * notifications keys. Any other key is reported as invalid.
	 */
	private static void handlePropertyKey(String propertyKey, DeeplinkData linkProperties) {
		if (isValidForPropertyKey(propertyKey)) {
			LVAFragment fragmentProperty = TabHandler.getFragmentProperty(propertyKey, null);
			if (fragmentProperty != null) {
				FullScreenNavigator.open(fragmentProperty, propertyKey);
			} else {
				handleInvalidDeeplink(linkProperties);
			}
			clearData();
		} else {
			deeplinkData = linkProperties;
		}
	}

	/**
	 * Readiness depends only on the main activity existing and having finished setup. The id
	 * argument is not consulted.
	 */
	private static boolean isValidForOpenVideoDetail(String videoId) {
		return LVATabUtilities.mainActivity != null
			&& LVATabUtilities.mainActivity.isDoneSetup;
	}

	private static boolean isValidForOpenCollection(String collectionId) {
		return LVATabUtilities.mainActivity != null
			&& LVATabUtilities.mainActivity.isDoneSetup;
	}

	/**
	 * Template links are ready once both the tab map and the video map hold at least one entry.
	 */
	private static boolean isValidForTemplateId(String templated) {
		return LVATabUtilities.vidAppTabs.size() > 0 && LVATabUtilities.vidAppVideos.size() > 0;
	}

	/**
	 * Screen-type links are always considered ready, so they are never stored for later.
	 */
	private static boolean isValidForPropertyKey(String propertyKey) {
		return true;
	}

	public static void clearData() {
		deeplinkData = null;
	}

	/**
	 * Links flagged as coming from a notification skip the alert and are logged only. Any
	 * Throwable raised here is caught and discarded, so this method never throws to its caller.
	 */
	private static void handleInvalidDeeplink(DeeplinkData deeplinkData) {
		try {
			if (!deeplinkData.isNotification) {
				// display an alert to user when open with invalid deeplink
				if (LVATabUtilities.mainActivity != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(LVATabUtilities.mainActivity, 5)
						.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.invalid_deeplink_message)))
						.setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
							null);
					builder.create().show();
				}
				IssueLoggingReport.addLoggingError("From", "Deeplink");

			} else {
				IssueLoggingReport.addLoggingError("From", "Notification");
			}
			// url, type and id are logged before the report is sent, so the non-fatal report
			// carries them.
			IssueLoggingReport.addLoggingError("URL", deeplinkData.url);
			IssueLoggingReport.addLoggingError("Type", deeplinkData.type);
			IssueLoggingReport.addLoggingError("Id", deeplinkData.id);
			IssueLoggingReport.logReportIssue(new NonFatalException("invalid deeplink"));

			// Clearing here means an invalid pending link is not retried.
			clearData();
		} catch (Throwable throwable) {
		}
	}

	/**
	 * True while a link is stored and waiting for the app to become ready.
	 */
	public static boolean isOpeningFromDeeplink() { return deeplinkData != null; }

	/**
	 * Returns false for empty input. If the first parse does not produce a handled link, the
	 * string is parsed again with each '$' replaced by its percent-encoded form. The unmodified
	 * string is still what gets stored as the link's url.
	 */
	public static boolean openTargetScreen(String data, ConditionFunction conditionFunction) {
		if (!TextUtils.isEmpty(data)) {
			// retry with '$' percent-encoded
			if (!goToTarget(Uri.parse(data), data, conditionFunction)) {
				String data2 = data.replace("$", Uri.encode("$"));
				return goToTarget(Uri.parse(data2), data, conditionFunction);
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts the link only if its host matches either configured domain, ignoring case, and it
	 * has non-empty $type and $id parameters. A null conditionFunction accepts every such link.
	 */
	private static boolean goToTarget(Uri data, String originalLink,
		ConditionFunction conditionFunction) {

		String host = data.getHost();
		String alternateDeepLinkDomain = LVATabUtilities.getAppProperty("DeepLinkingAlternateLinkDomain", "");
		String defaultDeepLinkDomain = LVATabUtilities.getAppProperty("DeepLinkingDefaultLinkDomain", "");

		if (host != null
			&& (host.equalsIgnoreCase(alternateDeepLinkDomain) || host.equalsIgnoreCase(defaultDeepLinkDomain))) {
			String type = data.getQueryParameter("$type");
			String id = data.getQueryParameter("$id");

			if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
				// check valid and compatible
				if (conditionFunction == null || conditionFunction.isSatisfied(id, type)) {
					DeeplinkData linkProperties = new DeeplinkData(type, id, originalLink);
					// Links parsed here are flagged as notifications, so if they turn out invalid
					// they are logged without an alert.
					linkProperties.setNotification(true);
					handleDeeplink(linkProperties);
					// True means the link was passed to handleDeeplink, not that a screen opened;
					// the link may only have been stored as pending.
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Immutable type, id and url, plus a notification flag that defaults to false.
	 */
	public static class DeeplinkData {
		private final String id;
		private final String type;
		private final String url;
		private boolean isNotification;

		public DeeplinkData(String type, String id, String url) {
			this.id = id;
			this.type = type;
			this.url = url;
		}

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		public void setNotification(boolean notification) {
			isNotification = notification;
		}
	}

}
