/*
 * Gathers downloaded audio resources from the in-memory tab and video maps into one list for
 * display, and emits that list once through an Observable. Tab resources come first. They are kept
 * only when they have no stored download status, are mp3 and are reported downloaded by
 * Mp3Downloader. A divider item follows if any tab item was found. Video resources without the zip
 * type come last, kept when reported downloaded. Each match becomes an AudioTabItem, which also
 * serves as download parameters.
 */
package com.brideno.refactor.download.usecase;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.usecase.base.UseCase;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GettingAllAudioDownloadItemUseCase extends UseCase<List<TabItem>, Void> {


  /**
   * The list is built at once when this method runs, not on subscription; Observable.just then
   * emits that one list and completes.
   */
  @Override public Observable<List<TabItem>> buildUseCaseObservable(Void avoid) {
    return Observable.just(getAllTabItems());
  }


  public List<TabItem> getAllTabItems(){
    List<TabItem> allTabItems = new ArrayList<>();
    // get all data in Tab
    int sizeAppTab = LVATabUtilities.vidAppTabs.size();
    Set<String> keys = LVATabUtilities.vidAppTabs.keySet();
    String[] arrKeys = new String[keys.size()];
    // Keys are copied into an array so the map can be read by position; the loop bound was read
    // beforehand, so the map must not change size in between.
    keys.toArray(arrKeys);
    if (sizeAppTab > 0) {
      for (int j = 0; j < sizeAppTab; j++) {
        Tab tab = LVATabUtilities.vidAppTabs.get(arrKeys[j]);
        if (tab != null){
          List<Resource> resources = tab.getResources();
          if (resources != null) {
            int sizeResource = resources.size();
            for (int i = 0; i < sizeResource; i++) {
              // check data content is mp3
              Resource resource = resources.get(i);
              // A resource with any non-empty stored status is skipped, so only resources with no
              // recorded status can appear.
              if (TextUtils.isEmpty(DownloadSharePreferences.getInstance().getStatusResource(resource.getResourceId()))) {
                if (resource.isMp3() && Mp3Downloader.getInstance().hasDownloaded(resource)){
                  AudioTabItem model = new AudioTabItem();
                  model.setTabId(tab.getTabId());
                  // Child id is set to the tab id, the same value as the tab id.
                  model.setChildId(tab.getTabId());
                  model.setType(tab.getType());
                  model.setTitle(resource.getTitle());
                  model.setIdResourced(resource.getResourceId());
                  allTabItems.add(model);
                }
              }
            }
          }
        }

      }
    }

    // With zero tab matches and two video matches, the result is just the two video items with no
    // divider; the divider is a plain TabItem, not an AudioTabItem.
    if (allTabItems.size() > 0){
      TabItem divider = new TabItem();
      divider.setTabId("divider");
      allTabItems.add(divider);
    }

    // get all data in Videos
    int sizeVideo = LVATabUtilities.vidAppVideos.size();
    keys = LVATabUtilities.vidAppVideos.keySet();
    arrKeys = new String[keys.size()];
    keys.toArray(arrKeys);
    if (sizeVideo > 0){
      for (int j = 0; j < sizeVideo; j++) {
        Video video = LVATabUtilities.vidAppVideos.get(arrKeys[j]);
        if (video != null){
          List<Resource> resources = video.getResourcesWithoutZipType();
          if (resources != null) {
            int sizeResource = resources.size();
            for (int i = 0; i < sizeResource; i++) {
              Resource resource = resources.get(i);
              // Unlike the tab loop, there is no mp3 check and no status check here, and the type
              // is fixed to "video".
              if (Mp3Downloader.getInstance().hasDownloaded(resource)) {
                AudioTabItem model = new AudioTabItem();
                model.setTabId(video.getVideoId());
                model.setChildId(video.getVideoId());
                model.setType("video");
                model.setTitle(resource.getTitle());
                model.setIdResourced(resource.getResourceId());
                allTabItems.add(model);
              }
            }
          }
        }
      }
    }

    return allTabItems;
  }

  /**
   * Maps IParamDownload onto TabItem fields: the download id is the resource id, and the parent id
   * is the tab or video id stored as tab id.
   */
  public static class AudioTabItem extends TabItem implements IParamDownload {

    String idResourced;

    public void setIdResourced(String idResourced) {
      this.idResourced = idResourced;
    }

    public String getIdResourced() {
      return idResourced;
    }

    @Override public String getDownloadId() {
      return getIdResourced();
    }

    @Override public String getParentId() {
      return getTabId();
    }

    /**
     * The title comes from TabItem's getItemNameOrTitle.
     */
    @Override public String getTitle() {
      return getItemNameOrTitle();
    }

    @Override public DataDownloadType getDataDownloadType() {
      return DataDownloadType.RESOURCE;
    }

    /**
     * No play URL is provided; callers get an empty string.
     */
    @Override public String getUrlPlay() {
      return "";
    }
  }
}
