/*
 * Holds one shared picture's local path, thumbnail and web address, together with its upload and
 * delete state and its position. It can be passed between components as a Parcelable.
 */
package com.caldanor.wxhs.activity.workgroup;

import android.os.Parcel;
import android.os.Parcelable;

public class SharePicEntry implements Parcelable {
    public String pic;
    public String thumbnail;
    public String picWebUrl;
    public String id;
    public boolean uploaded;
    public boolean deleted;
    public int position;

    public SharePicEntry(String pic, String thumbnail, String picWebUrl) {
        this.pic = pic;
        this.thumbnail = thumbnail;
        this.picWebUrl = picWebUrl;
    }


    public SharePicEntry(Parcel in) {
        pic = in.readString();
        thumbnail = in.readString();
        picWebUrl = in.readString();
        // Booleans travel as ints: 1 reads as true and any other value reads as false. The read
        // order must match writeToParcel.
        uploaded = in.readInt()==1?true:false;
        deleted = in.readInt()==1?true:false;
        position = in.readInt();
    }

    /**
     * The platform uses this to rebuild entries, and arrays of them, from a Parcel.
     */
    public static final Creator<SharePicEntry> CREATOR = new Creator<SharePicEntry>() {
        @Override
        public SharePicEntry createFromParcel(Parcel in) {
            return new SharePicEntry(in);
        }

        @Override
        public SharePicEntry[] newArray(int size) {
            return new SharePicEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them, so adding a field
        // means changing both.
        dest.writeString(pic);
        dest.writeString(thumbnail);
        dest.writeString(picWebUrl);
        dest.writeInt(uploaded?1:0);
        dest.writeInt(deleted?1:0);
        dest.writeInt(position);
    }
}
