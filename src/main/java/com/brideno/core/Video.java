/*
 * Wraps one catalog item (a video, audio file, PDF, image or post) with lookups over its files and
 * resources, access checks against app properties and billing state, and Android parceling. URL
 * getters such as getDownloadFileUrl, getStreamUrl and the LD/SD/HD getters each scan the same
 * getFiles() map, keyed on each File's type string: a number for a resolution, or HLS/MPD for
 * streams. Several answers come from shared global state, such as LVATabUtilities app properties
 * and video cache, BillingHandler products and purchase records. The two subtitle and non-zip
 * lists are instance fields reused across calls.
 */
package com.brideno.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.config.LoginConfig;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.event.Event;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.Config;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.exoPlayer.utilities.TrackUtilities;
import com.brideno.usecase.DateOnBackgroundHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class Video extends CoreVideo implements Parcelable {
    /**
     * Reused by getSubtitleFile; the same list instance is cleared and refilled on each call.
     */
    private List<File> subtitleFiles;
    /**
     * Cached on first successful build and never recomputed.
     */
    private List<Resource> resourcesWithoutZipType;

    public Video () {
        super();
    }

    public boolean hasResource(){
        return getResources() != null && getResources().size() > 0;
    }

    public static boolean isLockVideoDetailScreenProperty() {
        String lockVideoDetailsScreen = LVATabUtilities.getAppProperty("LockVideoDetailsScreen");
        return !TextUtils.isEmpty(lockVideoDetailsScreen) && lockVideoDetailsScreen.equals("1");
    }

    /**
     * Built once from getResources(), so later changes to the resource list are not reflected. If
     * resources are null, the field stays null and the build is retried on the next call.
     */
    public List<Resource> getResourcesWithoutZipType() {
        if (resourcesWithoutZipType == null) {
            List<Resource> resources = getResources();
            if (resources != null) {
                resourcesWithoutZipType = new ArrayList<>(resources.size());
                for (Resource resource : resources) {
                    if (!resource.getType().equals("zip")) {
                        resourcesWithoutZipType.add(resource);
                    }
                }
            }
        }
        return resourcesWithoutZipType;
    }

    /**
     * Linear scan that returns the first resource whose id matches, or null when none does.
     */
    public Resource getResourceFromId(String resourceId) {
        for (Resource resource : getResources()) {
            if (resource.getResourceId().equals(resourceId))
                return resource;
        }
        return null;
    }

    public String getVideoEntryTimeText() {
        String timeDuration = getDurationSeconds();
        // "blank", "0" and a value that is not a whole number are treated as no duration and produce
        // an empty string.
        if (!TextUtils.isEmpty(timeDuration) && !timeDuration.equals("blank") && !timeDuration.equals("0")) {
            int sec;
            try {
                sec = (int) Long.parseLong(timeDuration);
            } catch (NumberFormatException e) {
                return "";
            }
            // Splits whole seconds into hours, minutes and seconds, e.g. "3725" gives hr 1, then
            // 125 s left, min 2, sec 5, so "01:02:05"; "125" gives "02:05" because the hour part
            // is dropped when zero.
            int hr = sec / 3600;
            sec = sec - (hr * 3600);

            int min = sec / 60;
            sec = sec - (min * 60);

            String timeString = "";

            if (hr == 0) {
                timeString = String.format("%02d", min) + ":" + String.format("%02d", sec);
            } else {
                timeString = String.format("%02d", hr) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);
            }
            return timeString;
        } else {
            return "";
        }
    }

    private static String getRegex(String dateString, HashMap<String, String> map) {
        for (String key : map.keySet()) {
            if (Pattern.matches(key, dateString)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Returns the billing product whose id matches this video's product id. Otherwise it returns
     * the first product in the product map's iteration order, or null when the map is empty.
     */
    public Product getProduct() {
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            if (product.getProductId().equals(getProductId())) {
                return product;
            }
        }
        if (BillingHandler.getInstance().getVidAppProducts().size() > 0) {
            return BillingHandler.getInstance().getVidAppProducts().values().iterator().next();
        } else {
            return null;
        }
    }

    /**
     * Returns an empty Video rather than null when the preview id is not in the shared video
     * cache.
     */
    public Video getPreviewVideo() {
        Video video = (Video) LVATabUtilities.vidAppVideos.get(getPreviewVideoId());
        if (video == null) {
            video = new Video();
        }
        return video;
    }

    /**
     * "0", "" and "-1" mean no preview. Any other id still needs a cached video to count.
     */
    public Boolean hasPreviewVideo() {
        if (getPreviewVideoId().equals("0") || getPreviewVideoId().equals("") || getPreviewVideoId().equals("-1")) {
            return false;
        } else {
            if (LVATabUtilities.vidAppVideos.get(getPreviewVideoId()) == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Get file url include file resolution from data
     *
     * @return String
     */
    public String getDownloadFileUrl() {
        String url = null;
        // TreeMap keeps resolutions in ascending order, so the fallback loop below picks the
        // lowest resolution first.
        Map<Integer, String> urlMap = new TreeMap<>();
        Map<String, File> map = getFiles();
        if (map != null && !map.isEmpty()) {
            Log.d("FILE DOWNLOAD", "" + map);
            Set<Map.Entry<String, File>> set = map.entrySet();
            for (Map.Entry<String, File> entry : set) {
                // Non-numeric types such as "HLS" parse to -1 and are left out. Two files with the
                // same resolution overwrite each other, and the later one in the files map wins.
                int type = getResolutionVideo(entry.getValue().getType());
                if (type != -1) {
                    urlMap.put(type, entry.getValue().getUrl());
                }
            }

            String url360 = urlMap.get(360);
            if (!TextUtils.isEmpty(url360)) {
                url = url360;
            } else {

                // With no 360 entry, takes the lowest resolution whose URL is non-empty. E.g.
                // types "720", "240" and "HLS" yield the 240 URL. If the map holds only
                // non-numeric types, urlMap is empty and null is returned, while an empty files
                // map returns "".
                for (Map.Entry<Integer, String> entry : urlMap.entrySet()) {
                    url = entry.getValue();
                    if (!TextUtils.isEmpty(url)) {
                        break;
                    }
                }

            }

            // Only Vimeo URLs are moved from http: to https:.
            if (!TextUtils.isEmpty(url) && url.contains("vimeo.com")) {
                url = url.replace("http:", "https:");
            }

            return url;
        }

        return "";
    }

    /**
     * Convert file type string to resolution number
     *
     * @param fileType : file type, e.g. "360"
     * @return int resolution, or -1 if the type is not a number
     */
    public int getResolutionVideo(String fileType) {
        // Any parse failure, including a null type, logs the stack trace and returns -1.
        int resolution = -1;
        try {
            resolution = Integer.parseInt(fileType);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return resolution;
    }

    public String getStreamUrl() {
        Map<String, File> map = getFiles();
        if (map != null && !map.isEmpty()) {
            // Returns the first HLS or MPD file in the files map's iteration order. Type matching
            // is case-sensitive.
            for (File file : map.values()) {
                if (file.getType().equals("HLS") || file.getType().equals("MPD")) {
                    return file.getUrl();
                }
            }
        }

        return "";
    }

    /**
     * Same as getStreamUrl but accepts only HLS, returning "" when none is found.
     */
    public String getHlsFileUrl() {
        String url = "";
        Map<String, File> map = getFiles();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, File> entry : map.entrySet()) {
                if (entry.getValue().getType().equals("HLS")) {
                    url = entry.getValue().getUrl();
                    break;
                }
            }
        }

        return url;
    }


    /**
     * No break, so when several files are below 360 the last one in iteration order wins. The -1
     * check keeps non-numeric types out.
     */
    public String getLDFileUrl() {
        String url = "";
        Map<String, File> map = getFiles();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, File> entry : map.entrySet()) {
                int type = getResolutionVideo(entry.getValue().getType());
                if (type != -1 && type < 360) {
                    url = entry.getValue().getUrl();
                }
            }
        }

        return url;
    }

    /**
     * SD covers 360 to 540 inclusive, and the last match in iteration order wins.
     */
    public String getSDFileUrl() {
        String url = "";
        Map<String, File> map = getFiles();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, File> entry : map.entrySet()) {
                int type = getResolutionVideo(entry.getValue().getType());
                if (360 <= type && type <= 540) {
                    url = entry.getValue().getUrl();
                }
            }
        }

        return url;
    }

    /**
     * HD is anything above 540; -1 from non-numeric types can never match.
     */
    public String getHDFileUrl() {
        String url = "";
        Map<String, File> map = getFiles();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, File> entry : map.entrySet()) {
                int type = getResolutionVideo(entry.getValue().getType());
                if (540 < type) {
                    url = entry.getValue().getUrl();
                }
            }
        }

        return url;
    }

    @Override
    public boolean isPurchased() {
        return Utilities.isItemPurchased("video", getVideoId());
    }

    /**
     * The literal text "null" is treated as no description.
     */
    public Boolean hasDescription() {
        if (getDescription().length() > 0 && !getDescription().equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ShowCommentsForItems "0" turns comments off everywhere. For the Kajabi data source they are
     * shown only when login requires a password.
     */
    @Override
    public boolean hasComments() {
        if (LVATabUtilities.getAppProperty("ShowCommentsForItems").equals("0")) {
            return false;
        } else {
            if (LVATabUtilities.getDataSource().equals("Kajabi")) {
                return LoginConfig.passwordRequiredForLogin();
            } else {
                return true;
            }
        }
    }

    /**
     * Writing comments is allowed exactly when comments are shown.
     */
    @Override
    public boolean canWriteComments() {
        return hasComments();
    }

    @Override
    public boolean shouldShowMoreOptions() {
        return !LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare");
    }

    @Override
    public boolean isLockScreen() {
        return isLockVideoDetailScreenProperty();
    }

    @Override
    public String getThumbnailURI(String thumbnailSize) {
        String thumbUri;
        if (thumbnailSize.equals("small")) {
            thumbUri = getSmallThumbnail();
        } else {
            thumbUri = getMediumThumbnail();
        }

        if (TextUtils.isEmpty(thumbUri))
            thumbUri = getThumbnailSource();
        thumbUri = Config.getThumbnailURI(thumbUri);
        return thumbUri;
    }

    /**
     * Only the current month's events are searched. A match needs the same id, item type "video",
     * the same data source, event type "watched", and an event date containing today's date
     * string.
     */
    public boolean isWatchedToday() {
        ArrayList<Event> events = LVATabUtilities.getCurrentMonthEvents();
        String time = DateOnBackgroundHelper.getTodayString();
        for (Event event : events) {
            if (String.valueOf(event.getItemId()).equals(getVideoId()) && event.getItemType().equals("video")
                    && event.getDataSource().equals(getDataSource()) &&
                    event.getEventType().equals("watched")
                    && event.getEventDate().contains(time)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<String> getBundleOptions() {
        return Utilities.itemBundleOptions("video", getVideoId());
    }

    /**
     * Uses contains, not endsWith, so ".mp3" or ".wav" anywhere in the name counts as audio.
     */
    public boolean isAudio() {
        return getOriginalFilename() != null &&
                (getOriginalFilename().contains(".mp3") || getOriginalFilename().contains(".wav"));
    }

    @Override
    public int compareTo(Video another) {
        return getTitle().compareTo(another.getTitle());
    }

    /**
     * True if any one of four ids matches. The numeric response ids are turned into strings by
     * concatenation with "".
     */
    public boolean isCheck(BrowseResponse item) {
        return getVideoId().equals(item.itemId)
                || getVideoId().equals("" + item.videoId)
                || getSourceId().equals("" + item.sourceVideoId)
                || getSourceId().equals("" + item.sourceItemId);
    }

    /**
     * Keeps files whose URL gets a non-empty MIME type from TrackUtilities. Callers holding an
     * earlier result see it change, because the same list is refilled.
     */
    public List<File> getSubtitleFile() {
        if (subtitleFiles == null) {
            subtitleFiles = new ArrayList<>();
        } else {
            subtitleFiles.clear();
        }
        Map<String, File> map = getFiles();
        if (map != null && !map.isEmpty()) {
            for (File file : map.values()) {
                if (!TextUtils.isEmpty(TrackUtilities.getMimeTypes(file.getUrl()))) {
                    subtitleFiles.add(file);
                }
            }
        }
        return subtitleFiles;
    }

    @Override
    public boolean isSectionHeader() {
        return this.getType().equalsIgnoreCase("sectionheader");
    }

    @Override
    public String getDownloadId() {
        return this.getVideoId();
    }

    @Override
    public String getParentId() {
        return this.getVideoId();
    }

    @Override
    public String getUrlPlay() {
        String url = "";
        if (isPdfFile()) {
            url = Config.getUrlPDF(getOriginalFilename());
        }
        return url;
    }

    @Override
    public DataDownloadType getDataDownloadType() {
        return DataDownloadType.VIDEO;
    }

    public boolean isPdfFile() {
        return getOriginalFilename().toLowerCase().endsWith(".pdf");
    }

    /**
     * Posts and .png images are never downloadable, even when a download URL exists.
     */
    public boolean isDownloadable() {
        return !(getType().equals("post") || getOriginalFilename().toLowerCase().endsWith(".png"))
                && isDownloadUrlExisted();
    }

    /**
     * VHX items always count as having a download URL. Others need a JW Player id or at least one
     * file with a positive resolution.
     */
    public boolean isDownloadUrlExisted() {
        if (getDataSource().equals("VHX")) {
            return true;
        } else {
            if (isJWPlayer() || existQualityFile()) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean existQualityFile() {
        if (getFiles() != null && getFiles().size() > 0) {
            for (File file : getFiles().values()) {
                if (file.getResolution() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isPlayable() {
        return !(getType().equals("post") || getOriginalFilename().toLowerCase().endsWith(".png"));
    }

    public boolean isPostType() {
        return getType().equals("post");
    }

    public boolean isImageType() {
        return getOriginalFilename().toLowerCase().endsWith(".png");
    }

    @Override
    public int getDuration() {
        try {
            return Integer.parseInt(getDurationSeconds());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public boolean isCollection() {
        return false;
    }

    @Override
    public boolean isMainTab() {
        return false;
    }


    /**
     * Returns true only for a logged-in user who has bought the video. A logged-out user gets the
     * premium confirmation when the detail screen is locked, and the purchase screen otherwise. A
     * logged-in user without a purchase gets the purchase screen.
     */
    public static boolean canActionDownload(Video video) {
        if (!CheckoutApp.loggedIn()) {
            if (video.isLockScreen())
                ShowDialogMessage.showConfirmPremium();
            else
                ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
            return false;
        } else {
            if (!video.isPurchased()) {
                ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Reads the eight strings in the exact order writeToParcel writes them; changing either side
     * alone would shift every field.
     */
    private Video(Parcel in) {
        setVideoId(in.readString());
        setTabId(in.readString());
        setDataSource(in.readString());
        setSourceId(in.readString());
        setType(in.readString());
        setTitle(in.readString());
        setDescription(in.readString());
        setThumbnails(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getVideoId());
        dest.writeString(getTabId());
        dest.writeString(getDataSource());
        dest.writeString(getSourceId());
        dest.writeString(getType());
        dest.writeString(this.getTitle());
        dest.writeString(getDescription());
        // The resolved medium thumbnail URI is written, so the copy rebuilt from the parcel
        // receives it through setThumbnails.
        dest.writeString(getThumbnailURI("medium"));
    }

    /**
     * Uses the raw Creator type, so createFromParcel returns Video through an unchecked, untyped
     * factory.
     */
    public static final Creator CREATOR = new Creator() {
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public boolean isJWPlayer() {
        // A non-empty JW Player id marks the item as hosted there; isDownloadUrlExisted relies on
        // this.
        return !TextUtils.isEmpty(getJWPlayerId());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
