/*
 * Models an abstract content tab: its identity, display text, thumbnails, ordering, publish and
 * access flags, child items and free-form properties. Most setters filter their input, so an
 * empty, "null", "0" or "-1" value leaves the earlier value in place instead of clearing it. Most
 * string getters pass the stored value through ObjectPool.valueString, and several type-like
 * setters store whatever ObjectPool returns for the incoming value. Child items live in a map
 * keyed by string, and getSortedTabItems turns that map into a list ordered by TabItem's own
 * comparison. The item, search and purchase interfaces are met by delegating to these fields:
 * getItemId returns the tab id and getTitle returns the name.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.brideno.refactor.search.ISearchItem;
import com.brideno.utilities.ObjectPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CoreTab implements IItem, ISearchItem,IItemPurchase {

    private String tabId;
    private String name;
    private String templateId;
    private String templateName;
    private String icon;
    private boolean isMainTab;

    private String description;
    private String previewVideoId;
    private String dataSource;
    private String sourceId;

    private String navBarTitleImage;
    private String navBarTitleText;

    private int dripDays;
    private String type;
    private String position;
    private boolean isPublished;

    private int mediaCount = 0;
    private String mediumThumbnail;
    private String smallThumbnail;
    private String thumbnailSource;

    private List<Resource> resources;
    private Map<String, TabItem> tabItems;
    private Map<String, String> properties;

    private int tabItemPosition;
    private String pivotShareType;
    private boolean isItems = false;
    private boolean isContainVideo = false;
    private boolean accessibleInApp = false;
    /**
     * The setter stores the caller's set reference and the getter hands that same reference back.
     */
    private Set<String> SourceProductIDs;
    private String tag;


    public void setSourceProductIDs(Set<String> sourceProductIDs) {
        SourceProductIDs = sourceProductIDs;
    }

    public Set<String> getSourceProductIDs() {
        return SourceProductIDs;
    }

    /**
     * Null, empty and the literal text "null" are ignored, so setNavBarTitleImage("null") keeps
     * any image set earlier.
     */
    public void setNavBarTitleImage(String navBarTitleImage) {
        if (!TextUtils.isEmpty(navBarTitleImage) && !navBarTitleImage.equals("null"))
            this.navBarTitleImage = navBarTitleImage;
    }

    public String getNavBarTitleImage() {
        return this.navBarTitleImage;
    }

    public String getNavBarTitleText() {
        return this.navBarTitleText;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    /**
     * Only empty input is rejected here, so unlike the title image the text "null" is stored.
     */
    public void setNavBarTitleText(String navBarTitleText) {
        if (!TextUtils.isEmpty(navBarTitleText))
            this.navBarTitleText = navBarTitleText;
    }

    public void setPublished(boolean published) {
        isPublished = published;
    }

    @Override
    public boolean isPublished() {
        return isPublished;
    }

    public int getDripDays() {
        return dripDays;
    }

    public void setDripDays(int drip){
        this.dripDays=drip;
    }

    public String getTabId() {
        return ObjectPool.valueString(tabId);
    }

    public void setTabId(String tabId){
        this.tabId=tabId;
    }

    public String getName() {
        return ObjectPool.valueString(name);
    }

    /**
     * Empty input is ignored, so the name cannot be cleared through this setter.
     */
    public void setName(String name) {
        if(!TextUtils.isEmpty(name)){
            this.name = name;
        }
    }

    public String getTemplateId() {
        return ObjectPool.valueString(templateId);
    }

    /**
     * There is no empty check here; the field takes whatever ObjectPool returns for the given id.
     */
    public void setTemplateId(String templateId) {
        this.templateId = ObjectPool.getAndSaveTemplateIdReuse(templateId);
    }

    public String getIcon() {
        return ObjectPool.valueString(icon);
    }

    public void setIcon(String icon) {
        if(!TextUtils.isEmpty(icon)) {
            this.icon = icon;
        }
    }

    public boolean getIsMainTab(){
        return isMainTab;
    }

    /**
     * Only "1" changes the flag, and only to true. Nothing sets it back to false, so "0" or any
     * other text leaves the current value unchanged.
     */
    public void setIsMainTab(String isMainTab){
        if(!TextUtils.isEmpty(isMainTab)){
            if(isMainTab.equals("1")){
                this.isMainTab = true;
            }
        }
    }

    /**
     * Falls back to "0" while no position has been accepted.
     */
    public String getPosition() {
        return position == null ? "0" : position;
    }

    /**
     * Any parse failure gives 0. For example, "3" gives 3, while "abc" or "3.5" gives 0.
     */
    public int getIntPosition(){
        int pos;
        try{
            pos = Integer.parseInt(getPosition());
        }catch (Throwable err){
            pos = 0;
        }
        return pos;
    }

    public void setPosition(String position) {
        // "0" is rejected as well as empty input, so a stored position can never be reset to "0".
        // getPosition still reports "0" when nothing was set.
        if(!TextUtils.isEmpty(position) && !position.equals("0")){
            this.position = position;
        }
    }

    public String getThumbnailSource(){
        return ObjectPool.valueString(thumbnailSource);
    }

    public void setThumbnailSource(String thumbnailSource) {
        if(!TextUtils.isEmpty(thumbnailSource) && !thumbnailSource.equals("null")){
            this.thumbnailSource = thumbnailSource;
        }
    }

    @Override
    public String getDescription() {
        return ObjectPool.valueString(description);
    }

    public void setDescription(String description){
        if(!TextUtils.isEmpty(description))
        this.description = description;
    }

    public String getPreviewVideoId() {
        return ObjectPool.valueString(previewVideoId);
    }

    public void setPreviewVideoId(String previewVideoId) {
        // Empty, "-1" and "0" are all ignored, and the earlier preview id is kept.
        if(TextUtils.isEmpty(previewVideoId) || previewVideoId.equals("-1") || previewVideoId.equals("0"))
            return;
        this.previewVideoId = previewVideoId;
    }

    @Override
    public String getType() {
        return ObjectPool.valueString(type);
    }

    public void setType(String type) {
        this.type = ObjectPool.getAndSaveTypeDataReuse(type);
    }

    public String getTemplateName() {
        return ObjectPool.valueString(templateName);
    }

    public void setTemplateName(String templateName) {
        this.templateName = ObjectPool.getAndSaveTemplateNameReuse(templateName);
    }

    /**
     * The map is created on first access, so callers always get a non-null map they can add to
     * directly.
     */
    public Map<String, TabItem> getTabItems() {
        if(tabItems == null){
            tabItems = new HashMap<>();
        }
        return tabItems;
    }

    /**
     * Returns a new list, so sorting it or changing it leaves the map untouched. An empty map
     * yields a fresh empty list.
     */
    public List<TabItem> getSortedTabItems(){
        Map<String, TabItem> tabItems = getTabItems();
        if(tabItems != null && !tabItems.isEmpty()) {
            List<TabItem> listItems = new ArrayList<>(tabItems.values());
            // The order comes from TabItem's compareTo, which CoreTabItem declares through
            // Comparable<TabItem>.
            Collections.sort(listItems);
            return listItems;
        } else {
            return new ArrayList<>();
        }
    }

    public void setTabItems(Map<String, TabItem> tabItems) {
        // A null or empty map is ignored, so passing an empty map does not clear the existing
        // items.
        if( tabItems != null && !tabItems.isEmpty() )
            this.tabItems = tabItems;
    }

    public Map<String, String> getProperties(){
        if(properties == null){
            properties = new HashMap<>();
        }
        return properties;
    }

    /**
     * Null is accepted here; getProperties then replaces it with a new empty map on its next call.
     */
    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public String getMediumThumbnail() {
        return ObjectPool.valueString(mediumThumbnail);
    }

    /**
     * Sets only the medium thumbnail. Null or empty input is ignored.
     */
    public void setThumbnails(String mediumThumbnail) {
        if(mediumThumbnail != null && !mediumThumbnail.isEmpty()){
            this.mediumThumbnail = mediumThumbnail;
        }
    }

    public void setSmallThumbnail(String smallThumbnail) {
        if(smallThumbnail != null && !smallThumbnail.isEmpty()){
            this.smallThumbnail = smallThumbnail;
        }
    }

    public String getSmallThumbnail() {
        return ObjectPool.valueString(smallThumbnail);
    }

    @Override
    public String getDataSource() {
        return ObjectPool.valueString(dataSource);
    }

    public void setDataSource(String dataSource) {
        this.dataSource = ObjectPool.getAndSaveDataSourceReuse(dataSource);
    }

    public boolean isItems() {
        return isItems;
    }

    public void setItems(boolean items) {
        isItems = items;
    }

    public boolean isContainVideo() {
        return isContainVideo;
    }

    public void setContainVideo(boolean containVideo) {
        isContainVideo = containVideo;
    }

    public String getPivotshareType() {
        return ObjectPool.valueString(pivotShareType);
    }

    public void setPivotshareType(String pivotShareType) {
        this.pivotShareType = pivotShareType;
    }

    public int getTabItemPosition() {
        return tabItemPosition;
    }

    public void setTabItemPosition(int tabItemPosition) {
        this.tabItemPosition = tabItemPosition;
    }

    @Override
    public String getItemId() {
        return getTabId();
    }

    @Override
    public String getSourceId() {
        return ObjectPool.valueString(sourceId);
    }

    /**
     * Only null is rejected; an empty string is stored.
     */
    public void setSourceId(String sourceId) {
        if(sourceId == null)
            return;
        this.sourceId = sourceId;
    }

    // Pivotshare content is always accessible
    @Override
    public boolean isAccessibleInApp() {
        // The app-wide data source from LVATabUtilities is checked, not this tab's own dataSource
        // field. The stored flag matters only when that check fails.
        if(LVATabUtilities.getDataSource().equals("Pivotshare"))
            return true;
        return accessibleInApp;
    }

    public void setAccessibleInApp(boolean accessibleInApp) {
        this.accessibleInApp = accessibleInApp;
    }

    /**
     * Unlike tabItems and properties, this returns null until resources are set.
     */
    public List<Resource> getResources()
    {
        return resources;
    }
    public void setResources(List<Resource> resources)
    {
        this.resources=resources;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public String getTag() {
        return ObjectPool.valueString(tag);
    }
    public void setTag(String tag) {
        // Only tags longer than one character are kept, so "a" is ignored and "ab" is stored.
        if(!TextUtils.isEmpty(tag)){
            if(tag.length() > 1)
                this.tag = tag;
        }
    }


}
