/*
 * Relays cast session events to the registered callbacks. The first register after a cast context
 * exists adds one session listener. Session start or resume attaches a media callback to that
 * session's remote client, which turns player status updates into onUpdatePlayerStatus; session
 * end detaches it. dispose removes the listener and resets the singleton.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands cast session events (connected, disconnected, route and player status) to the registered
 * screens. It listens to the cast session manager while anything is registered and a cast
 * context exists.
 */
public class BroadcastChromecastAction {

    public interface CallBackAction {
        void onConnectedChromecast();

        void onDisconnectedChromecast();

        void onUpdateStatus();

        void onUpdatePlayerStatus(int status);
    }

    private static BroadcastChromecastAction instance;
    /**
     * Callbacks in order of registration; register adds no duplicates.
     */
    private final List<CallBackAction> callbacks = new ArrayList<>();
    private SessionManagerListener<CastSession> sessionListener;
    private RemoteMediaClient.Callback mediaCallback;
    /**
     * The client that mediaCallback is registered on, so it can be unregistered when the session
     * changes.
     */
    private RemoteMediaClient watchedClient;

    public static BroadcastChromecastAction getInstance() {
        if (instance == null) {
            instance = new BroadcastChromecastAction();
        }
        return instance;
    }

    public void register(CallBackAction callBackAction) {
        if (callBackAction != null && !callbacks.contains(callBackAction)) {
            callbacks.add(callBackAction);
        }
        // Called on each register, because listening can only start once a cast context exists;
        // after that it returns at once.
        listenSessions();
    }

    public void unregister(CallBackAction callBackAction) {
        // The session listener stays attached even when the list becomes empty.
        callbacks.remove(callBackAction);
    }

    /** Drops every callback and stops listening; called when the app closes. */
    public void dispose(Context context) {
        callbacks.clear();
        CastContext castContext = ChromeCastHandler.getCastContext();
        if (castContext != null && sessionListener != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        }
        sessionListener = null;
        watchClient(null);
        // The next getInstance builds a fresh object with no listener, so it listens again on the
        // next register.
        instance = null;
    }

    void notifyUpdateStatus() {
        // Dispatch works on a copy, so callbacks may unregister themselves while being notified.
        for (CallBackAction c : new ArrayList<>(callbacks)) c.onUpdateStatus();
    }

    private void notifyConnected(CastSession session) {
        watchClient(session != null ? session.getRemoteMediaClient() : null);
        for (CallBackAction c : new ArrayList<>(callbacks)) c.onConnectedChromecast();
    }

    private void notifyDisconnected() {
        watchClient(null);
        // The stored cast info is cleared before the callbacks run.
        ChromeCastHandler.getInstance().setInfoChromecast(null);
        for (CallBackAction c : new ArrayList<>(callbacks)) c.onDisconnectedChromecast();
    }

    private void watchClient(RemoteMediaClient client) {
        // The media callback is taken off the old client first, so a client swap never leaves two
        // clients reporting.
        if (watchedClient != null && mediaCallback != null) {
            watchedClient.unregisterCallback(mediaCallback);
        }
        watchedClient = client;
        if (client != null) {
            if (mediaCallback == null) {
                mediaCallback = new RemoteMediaClient.Callback() {
                    @Override
                    public void onStatusUpdated() {
                        // Status can arrive after the client was detached; those updates are
                        // dropped.
                        if (watchedClient == null) return;
                        int status = watchedClient.getPlayerState();
                        for (CallBackAction c : new ArrayList<>(callbacks)) c.onUpdatePlayerStatus(status);
                    }
                };
            }
            client.registerCallback(mediaCallback);
        }
    }

    private void listenSessions() {
        // At most one listener exists; without a cast context nothing is set, so a later register
        // tries again.
        if (sessionListener != null) return;
        CastContext castContext = ChromeCastHandler.getCastContext();
        if (castContext == null) return;
        sessionListener = new SessionManagerListener<CastSession>() {
            // Starting, ending and resuming events are ignored; only final outcomes reach the
            // callbacks.
            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                notifyConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                // Failures and suspensions only ask the screens to refresh; the watched client
                // stays as it is.
                notifyUpdateStatus();
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionEnded(CastSession session, int error) {
                notifyDisconnected();
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                notifyConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                notifyUpdateStatus();
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                notifyUpdateStatus();
            }
        };
        castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
    }
}
