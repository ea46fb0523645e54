// Stand-in for Mux Data's CustomerPlayerData (Mux's ExoPlayer SDK is not served). Mux is an
// analytics service; this only holds the values the app sets.
package com.mux.stats.sdk.core.model;

public class CustomerPlayerData {
    private String environmentKey, viewerUserId, playerName, playerVersion, subPropertyId;
    private Long playerInitTime;

    public void setEnvironmentKey(String environmentKey) { this.environmentKey = environmentKey; }
    public void setViewerUserId(String viewerUserId) { this.viewerUserId = viewerUserId; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public void setPlayerVersion(String playerVersion) { this.playerVersion = playerVersion; }
    public void setPlayerInitTime(Long playerInitTime) { this.playerInitTime = playerInitTime; }
    public void setSubPropertyId(String subPropertyId) { this.subPropertyId = subPropertyId; }
}
