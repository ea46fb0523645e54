/*
 * Holds one entry of a tab: its identity, type, position, title, thumbnail and several integer
 * timing and count values. Setters mostly store values unfiltered; only category and subtype skip
 * empty input. The class declares Comparable<TabItem> but defines no comparison itself. That
 * ordering is what CoreTab.getSortedTabItems relies on when it sorts a tab's items.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.brideno.utilities.ObjectPool;

public abstract class CoreTabItem implements Comparable<TabItem>, IItemPurchase{

    private String childId;
    private String type;
    private String category;
    private String subType;
    private int position;
    private String title;
    private String urlThumbnail;
    private String tabId;
    private int time;
    private String vhxItemsCount;
    private String dataSource;
    private int durationSeconds;
    /**
     * This field is public with no accessors, so other code reads and writes it directly. It
     * starts at 0.
     */
    public int mediaCount = 0;
    private String sectionHeader;

    /**
     * These integers start at 0 and are stored exactly as given, with no range checks.
     */
    private int preExerciseCountInDuration;
    private int alottedDuration;
    private int restTime;
    private int isAlternate;
    private int repNumber;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public void setUrlThumbnail(String urlThumbnail) {
        this.urlThumbnail = urlThumbnail;
    }

    public int getDurationSeconds() {
        return this.durationSeconds;
    }

    public String getUrlThumbnail() {
        return ObjectPool.valueString(this.urlThumbnail);
    }

    public String getTitle() {
        return ObjectPool.valueString(title);
    }

    public int getPreExerciseCountInDuration() {
        return preExerciseCountInDuration;
    }

    public void setPreExerciseCountInDuration(int preExerciseCountInDuration) {
        this.preExerciseCountInDuration = preExerciseCountInDuration;
    }

    public int getAlottedDuration() {
        return alottedDuration;
    }

    public void setAlottedDuration(int alottedDuration) {
        this.alottedDuration = alottedDuration;
    }

    public int getRestTime() {
        return restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public int getIsAlternate() {
        return isAlternate;
    }

    public void setIsAlternate(int isAlternate) {
        this.isAlternate = isAlternate;
    }

    public int getRepNumber() {
        return repNumber;
    }

    public void setRepNumber(int repNumber) {
        this.repNumber = repNumber;
    }

    /**
     * Empty input is ignored, so an earlier category stays in place.
     */
    public void setCategory(String category) {
        if(!TextUtils.isEmpty(category))
            this.category = category;
    }

    /**
     * Returns the raw field, which may be null, unlike the getters that go through
     * ObjectPool.valueString.
     */
    public String getCategory() {
        return category;
    }

    public void setSubType(String subType) {
        if(!TextUtils.isEmpty(subType)) {
            this.subType = subType;
        }
    }

    /**
     * Returns the raw field, which may be null if no non-empty subtype was ever set.
     */
    public String getSubType() {
        return subType;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    public String getTabId() {
        return ObjectPool.valueString(tabId);
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getChildId() {
        return ObjectPool.valueString(childId);
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getType() {
        return ObjectPool.valueString(type);
    }

    /**
     * Stores whatever ObjectPool returns for the given type.
     */
    public void setType(String type) {
        this.type = ObjectPool.getAndSaveTypeDataReuse(type);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getVhxItemsCount() {
        // Null becomes "0", but an empty string set earlier is returned as is.
        return vhxItemsCount == null ? "0" : vhxItemsCount;
    }

    public void setVhxItemsCount(String vhxItemsCount) {
        this.vhxItemsCount = vhxItemsCount;
    }

    public String getDataSource() {
        return ObjectPool.valueString(dataSource);
    }

    public void setDataSource(String dataSource) {
        this.dataSource = ObjectPool.getAndSaveDataSourceReuse(dataSource);
    }

    public String getSectionHeader() {
        return ObjectPool.valueString(sectionHeader);
    }

    public void setSectionHeader(String sectionHeader) {
        this.sectionHeader = sectionHeader;
    }


}
