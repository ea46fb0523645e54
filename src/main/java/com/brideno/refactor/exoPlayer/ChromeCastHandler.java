/*
 * Wraps the Cast framework and the media router in a lazily created singleton that screens query
 * for cast state. Every session lookup goes through getCastContext, so each public query falls
 * back to false or null when the context or session cannot be had, and Throwables from the
 * framework are swallowed. onResume registers one router callback that forwards route events to
 * BroadcastChromecastAction, and onPause removes it. The InfoChromecast held here is shared state
 * recording what was last sent to the cast device.
 */
package com.brideno.refactor.exoPlayer;

import android.text.TextUtils;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.brideno.core.LVATabUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the current cast session. Without Google Play services, a cast context or a cast
 * route, it reports no device and no connection, so the screens keep local playback.
 */
public class ChromeCastHandler {
    /**
     * Created by the first getInstance call and kept in this static field from then on.
     */
    private static ChromeCastHandler instance;
    private InfoChromecast infoChromecast;
    /**
     * Non-null only while discovery is registered, between onResume and onPause; it also stops a
     * second callback from being added.
     */
    private MediaRouter.Callback routerCallback;

    public static ChromeCastHandler getInstance() {
        if (instance == null) {
            instance = new ChromeCastHandler();
        }
        return instance;
    }

    /** The cast context, or null where cast is unavailable on this device. */
    static CastContext getCastContext() {
        // Play services are checked first, so getSharedInstance is never tried on a device without
        // them.
        if (LVATabUtilities.context == null || !LVATabUtilities.checkGooglePlayAvailable()) {
            return null;
        }
        // Any Throwable from getSharedInstance becomes null, which callers treat as no cast
        // support.
        try {
            return CastContext.getSharedInstance(LVATabUtilities.context);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Built fresh on each call; discovery in onResume and the check in signalChromeCastDevice both
     * filter on routes that can run the default media receiver.
     */
    static MediaRouteSelector getCastSelector() {
        return new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID))
                .build();
    }

    private CastSession getCastSession() {
        CastContext castContext = getCastContext();
        if (castContext == null) return null;
        try {
            // Null when no session is current, which callers treat the same as a missing cast
            // context.
            return castContext.getSessionManager().getCurrentCastSession();
        } catch (Throwable t) {
            return null;
        }
    }

    public boolean isConnectedChromecast() {
        CastSession session = getCastSession();
        // A session can exist before it is connected, so isConnected is checked too.
        return session != null && session.isConnected();
    }

    /** True when a cast route other than this device is known to the media router. */
    public boolean signalChromeCastDevice() {
        if (LVATabUtilities.context == null) return false;
        try {
            MediaRouteSelector selector = getCastSelector();
            // Stops at the first match; the default route and Bluetooth routes are skipped, so
            // this device alone never counts as a cast device.
            for (MediaRouter.RouteInfo route : MediaRouter.getInstance(LVATabUtilities.context).getRoutes()) {
                if (!route.isDefaultOrBluetooth() && route.isEnabled() && route.matchesSelector(selector)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            return false;
        }
        return false;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        CastSession session = getCastSession();
        // Null unless the session is connected, so seekToChromeCast and switchSubTitle do nothing
        // while disconnected.
        return session != null && session.isConnected() ? session.getRemoteMediaClient() : null;
    }

    public InfoChromecast getInfoChromecast() {
        return infoChromecast;
    }

    public void setInfoChromecast(InfoChromecast infoChromecast) {
        this.infoChromecast = infoChromecast;
    }

    /** Turns on the text track of the given language on the cast device (empty = none). */
    public void switchSubTitle(String languageCode) {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) return;
        MediaInfo info = client.getMediaInfo();
        List<Long> active = new ArrayList<>();
        // A null or empty languageCode leaves the list empty, and sending an empty array turns
        // every text track off. Example: text tracks 1 (en) and 2 (fr) with "fr" give ids {2}.
        if (info != null && info.getMediaTracks() != null && !TextUtils.isEmpty(languageCode)) {
            for (MediaTrack track : info.getMediaTracks()) {
                // Language strings must be equal, so "en" does not match "en-US".
                if (track.getType() == MediaTrack.TYPE_TEXT && languageCode.equals(track.getLanguage())) {
                    active.add(track.getId());
                }
            }
        }
        // setActiveMediaTracks takes a primitive long[], so the boxed ids are copied into one
        // here.
        long[] ids = new long[active.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = active.get(i);
        client.setActiveMediaTracks(ids);
    }

    public void seekToChromeCast(long positionMs) {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client != null) {
            client.seek(positionMs);
        }
    }

    /** Stops the active route discovery started by onResume. */
    public void onPause() {
        // Acts only while a callback is registered, so a second onPause call does nothing.
        if (routerCallback != null && LVATabUtilities.context != null) {
            try {
                MediaRouter.getInstance(LVATabUtilities.context).removeCallback(routerCallback);
            } catch (Throwable ignored) {
            }
            // Cleared even when removeCallback threw, so the next onResume can register again.
            routerCallback = null;
        }
    }

    /** Looks for cast routes while a screen is shown; route changes update the cast buttons. */
    public void onResume() {
        // Returns early while a callback is registered, so repeated onResume calls never add a
        // second one.
        if (routerCallback != null || LVATabUtilities.context == null) return;
        routerCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                // Every route event, whatever route it concerns, triggers the same status
                // broadcast.
                BroadcastChromecastAction.getInstance().notifyUpdateStatus();
            }

            @Override
            public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
                BroadcastChromecastAction.getInstance().notifyUpdateStatus();
            }

            @Override
            public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                BroadcastChromecastAction.getInstance().notifyUpdateStatus();
            }
        };
        try {
            // CALLBACK_FLAG_REQUEST_DISCOVERY asks the router to scan actively for matching routes
            // while this callback stays registered.
            MediaRouter.getInstance(LVATabUtilities.context).addCallback(getCastSelector(), routerCallback,
                    MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        } catch (Throwable t) {
            // Reset on failure so onPause does not try to remove a callback that was never added
            // and a later onResume can retry.
            routerCallback = null;
        }
    }
}
