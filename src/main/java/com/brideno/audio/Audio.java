/*
 * Audio holds one playable item: ids, title, play and image URLs, a download type and a map key.
 * It serves as the download parameter for downloads by reporting its id and type. It can be passed
 * between Android components as a Parcel. Its seven fields are written as strings in a fixed order
 * and read back in that same order, so writeToParcel and the Parcel constructor must change
 * together. Title, play URL and image URL are returned through ObjectPool.valueString rather than
 * as raw fields.
 */
package com.brideno.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.utilities.ObjectPool;

public class Audio implements Parcelable, IParamDownload {
    private String id;
    private String parentId;
    private String title;
    private String urlPlay;
    private String urlImage;
    /**
     * Stored as the enum, but carried through a Parcel as its name and parsed back on read.
     */
    private DataDownloadType type;
    private String keyMap;

    @Override
    public String getDownloadId() {
        return getId();
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public void setUrlPlay(String urlPlay) {
        this.urlPlay = urlPlay;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setType(DataDownloadType type) {
        this.type = type;
    }

    public String getUrlPlay() {
        return ObjectPool.valueString(urlPlay);
    }

    public String getTitle() {
        return ObjectPool.valueString(title);
    }

    @Override
    public DataDownloadType getDataDownloadType() {
        return type;
    }

    public Audio() {

    }

    public String getKeyMap() {
        return keyMap;
    }

    public void setKeyMap(String keyMap) {
        this.keyMap = keyMap;
    }

    /**
     * The read order must mirror writeToParcel exactly. Parcel strings have no keys, so a swapped
     * line silently moves values into the wrong fields.
     */
    private Audio(Parcel in) {
        setId(in.readString());
        setParentId(in.readString());
        setType(DataDownloadType.parse(in.readString()));
        setTitle(in.readString());
        setUrlPlay(in.readString());
        setUrlImage(in.readString());
        setKeyMap(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getParentId());
        // getName() is called on the type, so an Audio must have its type set before it is
        // parceled.
        dest.writeString(getDataDownloadType().getName());
        dest.writeString(getTitle());
        dest.writeString(getUrlPlay());
        dest.writeString(getUrlImage());
        dest.writeString(getKeyMap());
    }

    @SuppressWarnings("unused")
    public static final Creator CREATOR = new Creator() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };

    public String getUrlImage() {
        return ObjectPool.valueString(urlImage);
    }

}
