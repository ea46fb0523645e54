// Stand-in for Mux Data's CustomerPlayerData (Mux's ExoPlayer SDK is not served). Mux is an
// analytics service; this only holds the values the app sets.
package com.mux.stats.sdk.core.model;

public class CustomerPlayerData {
    private String environmentKey, viewerUserId, playerName, playerVersion, subPropertyId;
    private Long playerInitTime;

    public void setEnvironmentKey(String environmentKey) { this.environmentKey = environmentKey; }
    public String getEnvironmentKey() { return environmentKey; }
    public void setViewerUserId(String viewerUserId) { this.viewerUserId = viewerUserId; }
    public String getViewerUserId() { return viewerUserId; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public String getPlayerName() { return playerName; }
    public void setPlayerVersion(String playerVersion) { this.playerVersion = playerVersion; }
    public String getPlayerVersion() { return playerVersion; }
    public void setPlayerInitTime(Long playerInitTime) { this.playerInitTime = playerInitTime; }
    public Long getPlayerInitTime() { return playerInitTime; }
    public void setSubPropertyId(String subPropertyId) { this.subPropertyId = subPropertyId; }
    public String getSubPropertyId() { return subPropertyId; }
}
