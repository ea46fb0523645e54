/*
 * Contract for a player view to show or hide its cast button from route and connection state.
 */
package com.brideno.refactor.exoPlayer;

public interface IPlayerView {
    void setCastButtonAction(boolean isAvailableRoute, boolean isConnectedCast);
}
