/*
 * Plain record of one image folder: its id, name, image count, and the id and path of a cover
 * image. Equality and hashing use the id alone, and two folders with null ids count as equal.
 */
package com.caldanor.wxhs.activity.photoalbum;

class PhotoFolder {
    public String id;

    /**
     * The cover image's MediaStore id; the folder list appends it to the external images content
     * URI to load a thumbnail.
     */
    public String imageId;

    public String name;

    public int count;

    public String imagePath;

    public PhotoFolder() {}

    public PhotoFolder(String id, String name, int count, String imageId, String imagePath) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.imageId = imageId;
        this.imagePath = imagePath;
    }

    @Override
    public String toString() {
        return "PhotoFolder [folderId=" + id + ", folder=" + name + ", count=" + count
                + ", imageId=" + imageId + ", imagePath=" + imagePath + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Gives 31 for a null id and otherwise 31 plus the id's hash, which agrees with equals.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        PhotoFolder other = (PhotoFolder) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;

        return true;
    }
}
