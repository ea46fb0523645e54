/*
 * Holds one media item's metadata and carries it between components as a Parcelable. Strings start
 * as "", numeric fields as -1 and flags as false, so derived getters can treat "" or a negative
 * number as unset. Only a fixed subset of fields passes through the parcel, written and read in
 * the same order. Derived getters turn second counts into clock text, resolve a thumbnail drawable
 * from the display name, take the last path segment of the filename, and ask the shared purchase
 * check about the product id.
 */
package com.brideno.core;

import static com.brideno.core.LVATabUtilities.isIAPPurchased;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LVAVideo implements Parcelable {

    String id = "";
    String displayName = "";
    String subtitle = "";
    String filename = "";
    String productId = "";
    String previewVideo = "";
    String videoEntryTime = "";
    String description = "";
    String unformattedDescription = "";
    String parentProductId = "";
    String videoType = "";
    String thumbnailName = "";
    String sectionHeader = "";
    String definition = "";
    String adaptiveFilename = "";
    String hdFilename = "";
    String sdFilename = "";
    String mobileFilename = "";
    String thumbnailSmall = "";
    String thumbnailMedium = "";
    String thumbnailLarge = "";
    String thumbnailBlurred = "";
    String runningTimeText = "";
    /**
     * Counts are kept as the strings that were set and are never parsed here.
     */
    String numberOfVideosInSubTabs = "";
    String numberOfPDFsInSubTabs = "";
    String numberOfMP3sInSubTabs = "";
    String type = "";

    /**
     * -1 means unset; getThumbnail tries a name-based lookup only when this is exactly 0.
     */
    int thumbnailID = -1;
    int fileSize = -1;
    int runningTime = -1;

    /**
     * Boxed Booleans, so a setter can store null and the matching getter will return it.
     */
    Boolean queued = false;
    Boolean displaySectionHeader = false;
    Boolean subViewOnlyAccessibleAfterPurchase = false;
    Boolean commentingEnabled = false;

    public LVAVideo() {
        super();
    }

    /**
     * Must read the same types in the same order as writeToParcel, or every later value shifts.
     * Fields not written there, including unformattedDescription, sectionHeader, definition,
     * runningTimeText, type, the PDF and MP3 counts and all four flags, come back with their
     * defaults.
     */
    private LVAVideo(Parcel in) {
        super();
        displayName = in.readString();
        filename = in.readString();
        thumbnailID = in.readInt();
        thumbnailName = in.readString();
        fileSize = in.readInt();
        productId = in.readString();
        previewVideo = in.readString();
        videoEntryTime = in.readString();
        description = in.readString();
        parentProductId = in.readString();
        videoType = in.readString();
        numberOfVideosInSubTabs = in.readString();
        id = in.readString();
        subtitle = in.readString();
        runningTime = in.readInt();
        hdFilename = in.readString();
        sdFilename = in.readString();
        adaptiveFilename = in.readString();
        mobileFilename = in.readString();
        thumbnailSmall = in.readString();
        thumbnailMedium = in.readString();
        thumbnailLarge = in.readString();
        thumbnailBlurred = in.readString();
    }

    /**
     * Every other field keeps its default.
     */
    public LVAVideo(String displayName, String filename, int thumbnailID) {
        super();
        this.displayName = displayName;
        this.filename = filename;
        this.thumbnailID = thumbnailID;
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the layout shared with the Parcel constructor; a new field must be added to
     * both at the same position.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(displayName);
        out.writeString(filename);
        out.writeInt(thumbnailID);
        out.writeString(thumbnailName);
        out.writeInt(fileSize);
        out.writeString(productId);
        out.writeString(previewVideo);
        out.writeString(videoEntryTime);
        out.writeString(description);
        out.writeString(parentProductId);
        out.writeString(videoType);
        out.writeString(numberOfVideosInSubTabs);
        out.writeString(id);
        out.writeString(subtitle);
        out.writeInt(runningTime);
        out.writeString(hdFilename);
        out.writeString(sdFilename);
        out.writeString(adaptiveFilename);
        out.writeString(mobileFilename);
        out.writeString(thumbnailSmall);
        out.writeString(thumbnailMedium);
        out.writeString(thumbnailLarge);
        out.writeString(thumbnailBlurred);
    }

    public Boolean getDisplaySectionHeader() {
        return displaySectionHeader;
    }

    public void setDisplaySectionHeader(Boolean displaySectionHeader) {
        this.displaySectionHeader = displaySectionHeader;
    }

    /**
     * Rebuilds instances through the private Parcel constructor; newArray returns an array of null
     * slots.
     */
    public static final Parcelable.Creator<LVAVideo> CREATOR = new Parcelable.Creator<LVAVideo>() {
        public LVAVideo createFromParcel(Parcel in) {
            return new LVAVideo(in);
        }

        public LVAVideo[] newArray(int size) {
            return new LVAVideo[size];
        }
    };

    /**
     * Returns the text after the last slash, ignoring trailing slashes because split drops
     * trailing empty strings: "media/clip.mp4" gives "clip.mp4", "a/b/" gives "b", and a name with
     * no slash comes back whole. filename must not be null.
     */
    public String getS3Filename() {
        String[] filename_array = filename.split("\\/");
        String mediaFileName = filename_array[filename_array.length - 1];
        return mediaFileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Both "" and the literal "No Preview Video" mean no preview.
     */
    public boolean hasPreviewVideo() {
        return !previewVideo.equals("No Preview Video") && !previewVideo.equals("");
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPreviewVideo() {
        return previewVideo;
    }

    public void setPreviewVideo(String previewVideo) {
        this.previewVideo = previewVideo;
    }

    public String getVideoEntryTime() {
        return videoEntryTime;
    }

    public void setVideoEntryTime(String videoEntryTime) {
        this.videoEntryTime = videoEntryTime;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns thumbnailID unchanged unless it is 0. Then it builds a drawable name from the
     * display name, lower-cased with whitespace runs and hyphens turned into underscores, so "Core
     * Flow-Part 2" looks up thumbnail_core_flow_part_2, and uses that id only if the drawable
     * exists; otherwise 0 is returned.
     */
    public int getThumbnail(Context context) {
        int thumbnailResourceID = thumbnailID;
        if (thumbnailID == 0) {
            if (context.getResources().getIdentifier("thumbnail_" + displayName.toLowerCase().replaceAll("\\s+", "_").replaceAll("-", "_"), "drawable", context.getPackageName()) != 0) {
                thumbnailResourceID = context.getResources().getIdentifier("thumbnail_" + displayName.toLowerCase().replaceAll("\\s+", "_").replaceAll("-", "_"), "drawable", context.getPackageName());
            }
        }
        return thumbnailResourceID;
    }

    public void setThumbnail(int thumbnailID) {
        this.thumbnailID = thumbnailID;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setParentProductId(String parentProductId) {
        this.parentProductId = parentProductId;
    }

    public String getParentProductId() {
        return parentProductId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * queued is not parceled, so it reads false again after a parcel round trip.
     */
    public Boolean getQueued() {
        return queued;
    }

    public void setQueued(Boolean queued) {
        this.queued = queued;
    }

    /**
     * Not stored on the object; asked of the shared purchase check on each call using productId.
     */
    public Boolean getPurchased() {
        return isIAPPurchased(productId);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSectionHeader() {
        return sectionHeader;
    }

    public void setSectionHeader(String sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getUnformattedDescription() {
        return unformattedDescription;
    }

    public void setUnformattedDescription(String unformattedDescription) {
        this.unformattedDescription = unformattedDescription;
    }

    public String getAdaptiveFilename() {
        return adaptiveFilename;
    }

    public void setAdaptiveFilename(String adaptiveFilename) {
        this.adaptiveFilename = adaptiveFilename;
    }

    public String getHDFilename() {
        return hdFilename;
    }

    public void setHDFilename(String hdFilename) {
        this.hdFilename = hdFilename;
    }

    public String getSDFilename() {
        return sdFilename;
    }

    public void setSDFilename(String sdFilename) {
        this.sdFilename = sdFilename;
    }

    public String getMobileFilename() {
        return mobileFilename;
    }

    public void setMobileFilename(String mobileFilename) {
        this.mobileFilename = mobileFilename;
    }

    public String getThumbnailSmall() {
        return thumbnailSmall;
    }

    public void setThumbnailSmall(String thumbnailSmall) {
        this.thumbnailSmall = thumbnailSmall;
    }

    public String getThumbnailMedium() {
        return thumbnailMedium;
    }

    public void setThumbnailMedium(String thumbnailMedium) {
        this.thumbnailMedium = thumbnailMedium;
    }

    /**
     * An explicitly set runningTimeText wins. Otherwise a negative runningTime, including the
     * default -1, gives "", and the seconds are split into hours, minutes and seconds: 125 gives
     * "02:05" and 3725 gives "01:02:05". Hours are zero-padded to two digits but not capped, so
     * 360000 gives "100:00:00".
     */
    public String getRunningTimeText() {
        if (!runningTimeText.equals("")) {
            return runningTimeText;
        }
        if (runningTime < 0) {
            return "";
        }
        int duration = runningTime;
        int hours = duration / 3600;
        int remainder = duration - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;
        if (hours == 0) {
            return String.format("%02d", mins) + ":" + String.format("%02d", secs);
        } else {
            return String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs);
        }
    }

    /**
     * Empty or the literal "blank" gives "". Any other value must be a decimal integer, or
     * parseLong throws NumberFormatException, and the int cast keeps only the low 32 bits of
     * larger values. Formatting matches getRunningTimeText, so "75" gives "01:15".
     */
    public String getVideoEntryTimeText() {
        if (TextUtils.isEmpty(videoEntryTime) || videoEntryTime.equals("blank")) {
            return "";
        }
        int duration = (int) Long.parseLong(videoEntryTime);
        int hours = duration / 3600;
        int remainder = duration - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;
        if (hours == 0) {
            return String.format("%02d", mins) + ":" + String.format("%02d", secs);
        } else {
            return String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs);
        }
    }

    /**
     * Any non-empty value set here overrides the text derived from runningTime.
     */
    public void setRunningTimeText(String runningtimeText) {
        this.runningTimeText = runningtimeText;
    }

    /**
     * Seconds; getRunningTimeText returns "" for values below zero.
     */
    public void setRunningTime(int runningtime) {
        this.runningTime = runningtime;
    }

    public int getRunningTime() {
        return runningTime;
    }

    public String getThumbnailLarge() {
        return thumbnailLarge;
    }

    public void setThumbnailLarge(String thumbnailLarge) {
        this.thumbnailLarge = thumbnailLarge;
    }

    public String getThumbnailBlurred() {
        return thumbnailBlurred;
    }

    public void setThumbnailBlurred(String thumbnailBlurred) {
        this.thumbnailBlurred = thumbnailBlurred;
    }

    public Boolean getSubViewOnlyAccessibleAfterPurchase() {
        return subViewOnlyAccessibleAfterPurchase;
    }

    public void setSubViewOnlyAccessibleAfterPurchase(Boolean subViewOnlyAccessibleAfterPurchase) {
        this.subViewOnlyAccessibleAfterPurchase = subViewOnlyAccessibleAfterPurchase;
    }

    public Boolean getCommentingEnabled() {
        return commentingEnabled;
    }

    public void setCommentingEnabled(Boolean commentingEnabled) {
        this.commentingEnabled = commentingEnabled;
    }

    /**
     * A non-empty thumbnailName counts as local regardless of thumbnailID.
     */
    public Boolean thumbnailIsLocal() {
        if (!getThumbnailName().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only a setter exists for the video count; unlike the PDF and MP3 counts, it is parceled.
     */
    public void setNumberOfVideosInSubTabs(String numberOfVideosInSubTabs) {
        this.numberOfVideosInSubTabs = numberOfVideosInSubTabs;
    }

    public String getNumberOfPDFsInSubTabs() {
        return numberOfPDFsInSubTabs;
    }

    public void setNumberOfPDFsInSubTabs(String numberOfPDFsInSubTabs) {
        this.numberOfPDFsInSubTabs = numberOfPDFsInSubTabs;
    }

    public String getNumberOfMP3sInSubTabs() {
        return numberOfMP3sInSubTabs;
    }

    public void setNumberOfMP3sInSubTabs(String numberOfMP3sInSubTabs) {
        this.numberOfMP3sInSubTabs = numberOfMP3sInSubTabs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
