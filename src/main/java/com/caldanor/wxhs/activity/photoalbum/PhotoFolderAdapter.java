/*
 * List adapter for image folders. Each row shows a cover thumbnail loaded through the owning
 * CustomGalleryActivity's image fetcher, the folder name, its image count and a selected marker.
 * The marker is on only for the folder whose id equals mSelectedFolderId, which starts as the
 * all-photos folder id. setSelectedFolderId and setData both redraw the list.
 */
package com.caldanor.wxhs.activity.photoalbum;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageWorker;
import com.caldanor.wxhs.R;

import java.util.ArrayList;

public class PhotoFolderAdapter extends BaseAdapter {
    private CustomGalleryActivity mActivity;
    private LayoutInflater mInfalter;
    /**
     * Null until setData is called, and getCount then reports no rows.
     */
    private ArrayList<PhotoFolder> mDatas;

    private String mSelectedFolderId = CustomGalleryActivity.ALL_PHOTO_FOLDER_ID;

    public PhotoFolderAdapter(CustomGalleryActivity context) {
        mActivity = context;
        mInfalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedFolderId(String selectedFolderId) {
        this.mSelectedFolderId = selectedFolderId;

        this.notifyDataSetChanged();
    }

    public void setData(ArrayList<PhotoFolder> list) {
        mDatas = list;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public PhotoFolder getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInfalter.inflate(R.layout.folder, null);

            viewHolder = new ViewHolder();
            viewHolder.imgThumbnail = (ImageView) convertView
                    .findViewById(R.id.thumbnail);
            viewHolder.tvFolderName = (TextView) convertView
                    .findViewById(R.id.folderName);
            viewHolder.tvImgCount = (TextView) convertView.findViewById(R.id.count);
            viewHolder.imgSelected = (ImageView) convertView
                    .findViewById(R.id.folderSelected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PhotoFolder photoFolder = mDatas.get(position);

        // The thumbnail URI is built from the cover's imageId, and the path is passed to the
        // fetcher alongside it.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoFolder.imageId);

        mActivity.getImageFetcher().loadImage(
                new ImageWorker.ContentUriParam(uri, photoFolder.imagePath, 1, true),
                viewHolder.imgThumbnail, mActivity.getDefaultBitmap());
        viewHolder.tvFolderName.setText(photoFolder.name);
        // The count is turned into text first, because an int passed straight to setText is read
        // as a string resource id.
        viewHolder.tvImgCount.setText(Integer.toString(photoFolder.count));
        // Compares with id.equals, so every folder given to setData needs a non-null id.
        viewHolder.imgSelected
                .setSelected(photoFolder.id.equals(mSelectedFolderId));

        return convertView;
    }

    private static class ViewHolder {
        ImageView imgThumbnail;
        TextView tvFolderName;
        TextView tvImgCount;

        ImageView imgSelected;
    }
}
