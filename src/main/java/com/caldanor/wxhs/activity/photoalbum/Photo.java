package com.caldanor.wxhs.activity.photoalbum;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

public class Photo implements Parcelable {

    /**
     * 数据ID，在MediaStore.Images.Media._ID列的值
     */
    public String id;

    /**
     * 图片名称
     */
    public String name;

    /**
     * 图片路径（含图片名称），在MediaStore.Images.Media.DATA列的值
     */
    public String imagePath;

    /**
     * 图片Uri
     */
    public Uri imageUri;

    public Photo() {

    }

    public Photo(String id, String name, String imagePath) {
        this(id, name, imagePath, null);
    }

    public Photo(String id, String name, String imagePath, Uri uri) {
        this.id = id;
        this.name = name;
        this.imagePath = imagePath;

        if (uri != null) {
            this.imageUri = uri;
        } else if (!TextUtils.isEmpty(this.id)) {
            // For example, id "42" gives the external images content URI with "/42" appended.
            this.imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.id);
        } else if (!TextUtils.isEmpty(this.imagePath)) {
            this.imageUri = Uri.parse("file://" + this.imagePath);
        }
    }

    public Uri getImageUri() {
        // Returns null when the id and the path are both empty.
        if (imageUri == null) {
            if (!TextUtils.isEmpty(this.id)) {
                this.imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.id);
            } else if (!TextUtils.isEmpty(this.imagePath)) {
                this.imageUri = Uri.parse("file://" + this.imagePath);
            }
        }

        return imageUri;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        Photo other = (Photo) obj;
        return imagePath.equals(other.imagePath);
    }

    @Override
    public int hashCode() {
        return imagePath.hashCode();
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one order
     * without the other would shift values into the wrong fields.
     */
    public Photo(Parcel in) {
        id = in.readString();
        name = in.readString();
        imagePath = in.readString();
        imageUri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imagePath);
        dest.writeParcelable(imageUri, flags);
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
