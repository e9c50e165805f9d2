/*
 * Grid adapter for the gallery picker. Position 0 is always a camera tile, and every later
 * position shows a Photo thumbnail with a check toggle. Because of this, mDatas holds an entry at
 * index 0 that is never drawn, and getDatas drops it. Selected photos live in mCheckList, matched
 * by Photo.equals on imagePath and capped at maxLimit. A toggle goes through setCheck, which
 * updates the row's selected state, and then the registered check listener is told. Thumbnails and
 * the default bitmap come from the owning CustomGalleryActivity.
 */
package com.caldanor.wxhs.activity.photoalbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.bitmapfun.ImageWorker;
import com.android.bitmapfun.RecyclingImageView;
import com.caldanor.wxhs.R;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter {

    private CustomGalleryActivity mActivity;
    private LayoutInflater mInfalter;
    private ArrayList<Photo> mDatas = new ArrayList<Photo>();
    /**
     * Selection kept in tap order and held apart from mDatas, so it is untouched by setData and
     * clear.
     */
    private ArrayList<Photo> mCheckList = new ArrayList<Photo>();

    /**
     * 是否多选
     */
    private boolean isMultiplePick;

    public PhotoAdapter(CustomGalleryActivity context) {
        mActivity = context;
        mInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 最大图片数量
     */
    private int maxLimit = CustomGalleryActivity.DEFAULT_MAX_PHOTO_COUNT;

    public int getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    /*******************************************************************************************/
    /*  点击拍照监听事件，需要启动系统相机程序程序                                                        */
    /*******************************************************************************************/
    private View.OnClickListener mOnCamearListener = null;

    public void setOnCamearListener(View.OnClickListener onClickListener) {
        mOnCamearListener = onClickListener;
    }

    /*******************************************************************************************/
    /*  选择照片监听事件                                                                          */
    /*******************************************************************************************/
    private View.OnClickListener mOnCheckListener = null;

    public void setOnCheckListener(View.OnClickListener onClickListener) {
        mOnCheckListener = onClickListener;
    }

    /**
     * Adopts the caller's list object itself, so changes made to it elsewhere appear on the next
     * redraw.
     */
    public void setData(ArrayList<Photo> list) {
        mDatas = list;

        notifyDataSetChanged();
    }

    public void addData(Photo data) {
        mDatas.add(data);

        notifyDataSetChanged();
    }

    public void addData(int location, Photo data) {
        mDatas.add(location, data);

        notifyDataSetChanged();
    }

    public void addData(ArrayList<Photo> list) {
        mDatas.addAll(list);

        notifyDataSetChanged();
    }

    public void setCheckList(ArrayList<Photo> checksList) {
        // A null list is ignored; otherwise the entries are copied in, so afterwards the caller's
        // list and this one are separate.
        if (checksList != null) {
            mCheckList.clear();
            mCheckList.addAll(checksList);

            notifyDataSetChanged();
        }
    }

    /**
     * Neither addCheckList overload checks maxLimit or redraws the grid.
     */
    public void addCheckList(Photo data) {
        mCheckList.add(data);
    }

    public void addCheckList(int location, Photo data) {
        mCheckList.add(location, data);
    }

    public ArrayList<Photo> getDatas() {
        // Returns a new list without index 0, so five entries give four photos; an empty mDatas
        // makes subList(1, 0) throw.
        return new ArrayList<Photo>(mDatas.subList(1, mDatas.size()));
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Photo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep recycled camera tiles and photo rows apart, so each branch of
        // getView receives only its own kind of convertView.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (convertView == null) {
                convertView = mInfalter.inflate(R.layout.gallery_camera_item, null);
            }

            FrameLayout imgMask = (FrameLayout) convertView.findViewById(R.id.img_camera_mask);

            RecyclingImageView imageView = (RecyclingImageView) convertView.findViewById(R.id.image);
            imageView.setForceSquare(true);

            // The listener is attached on every bind and replaces the previous one.
            imgMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnCamearListener.onClick(v);
                }
            });
        } else {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInfalter.inflate(R.layout.gallery_item, null);

                viewHolder = new ViewHolder();
                viewHolder.imgMask = (FrameLayout) convertView.findViewById(R.id.img_mask);
                viewHolder.imageView = (RecyclingImageView) convertView.findViewById(R.id.image);
                viewHolder.imageView.setForceSquare(true);

                viewHolder.imgChecked = (ImageView) convertView.findViewById(R.id.img_checked);

                // Visibility is fixed only when a row is inflated, so a later setMultiplePick
                // change affects only newly inflated rows.
                if (isMultiplePick) {
                    viewHolder.imgChecked.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgChecked.setVisibility(View.GONE);
                }

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            final Photo photo = mDatas.get(position);

            mActivity.getImageFetcher().loadImage(
                    new ImageWorker.ContentUriParam(photo.imageUri, photo.imagePath, 1, true),
                    viewHolder.imageView, mActivity.getDefaultBitmap());

            // Relies on Photo.equals, so a photo counts as selected when any checked entry has the
            // same imagePath.
            boolean isSelected = mCheckList.contains(photo);
            updateCheckState(viewHolder, isSelected);

            // Final copies for the click handler; setCheck later reads the holder back from
            // rowItem's tag.
            final View rowItem = convertView;
            final ViewHolder holder = viewHolder;

            viewHolder.imgChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheck(rowItem, photo);
                    int checksCount = getCheckList().size();
                    // The check view's tag now holds the selection size, so the check listener,
                    // which receives that view, can read the count. The listener runs even when
                    // setCheck refused a new selection.
                    holder.imgChecked.setTag(checksCount);

                    mOnCheckListener.onClick(v);
                }
            });
        }

        return convertView;
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isMultiplePick = isMultiplePick;
    }

    public boolean isAnySelected() {
        return !mCheckList.isEmpty();
    }

    public ArrayList<Photo> getCheckList() {
        return mCheckList;
    }

    public void setCheck(View view, Photo photo) {
        boolean isCheck = mCheckList.contains(photo);
        ViewHolder holder = (ViewHolder) view.getTag();

        if (isCheck) {
            mCheckList.remove(photo);

            updateCheckState(holder, false);
        } else {
            // With maxLimit 9 and 9 photos already checked, a tenth tap shows the hint toast and
            // changes nothing.
            if (mCheckList.size() >= maxLimit) {
                String maxLimitTip = mActivity.getString(R.string.sns_max_pic_count_hint, maxLimit);
                Toast.makeText(mActivity, maxLimitTip, Toast.LENGTH_SHORT).show();
                return;
            }

            mCheckList.add(photo);

            updateCheckState(holder, true);
        }
    }

    public void clear() {
        mDatas.clear();

        notifyDataSetChanged();
    }

    /**
     * Both the check icon and the mask take the selected state, so their drawables can reflect it.
     */
    private void updateCheckState(ViewHolder holder, boolean isSeleted) {
        holder.imgChecked.setSelected(isSeleted);
        holder.imgMask.setSelected(isSeleted);
    }

    private static class ViewHolder {
        RecyclingImageView imageView;
        ImageView imgChecked;
        FrameLayout imgMask;
    }

}
