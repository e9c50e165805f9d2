/*
 * Shows a swipeable full-screen preview of the photos passed in the launching Intent, with the
 * list under "data" and the starting position under "index". initViews finds the title and the
 * pager, and initData and bindListener then use them, so initViews must run first. Each page
 * inflates a PhotoView and loads the server image for that photo's imagePath through the inherited
 * mImageFetcher. Once an image arrives, scaleBigPicture widens the zoom range for very tall or
 * very wide pictures. Changing page rewrites the title counter, and tapping a photo or the
 * header's left image closes the screen.
 */
package com.caldanor.wxhs.activity.photoalbum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.bitmapfun.ImageLoadListener;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.widget.photoview.PhotoView;
import com.caldanor.wxhs.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class ImagePreviewActivity extends BaseActivity {

    public static final String PREVIEW_TYPE_CAMEAR = "PREVIEW_TYPE_CAMEAR";
    private Context mContext = null;
    /**
     * 数据
     */
    private ArrayList<Photo> mDatas = new ArrayList<Photo>(1);
    /**
     * 标题
     */
    private TextView mTvTitle;

    /**
     * Built while the activity is constructed on the main thread, so the delayed runnables in
     * scaleBigPicture run on the UI thread, where the PhotoView may be changed.
     */
    private Handler mHandler = new Handler();

    private PhotoAlbumViewPager mViewPager;
    private ImagePagerAdapter mImagePagerAdapter;

    /**
     * 手机分辨率
     */
    private int widthPixels ;
    /**
     * Set in initData from the default display; scaleBigPicture compares oversized images against
     * these sizes.
     */
    private int heightPixels;

    @Override
    public void initViews(Context context, View root) {
        mTvTitle = (TextView)findViewById(R.id.middle_name);
        mViewPager = (PhotoAlbumViewPager)findViewById(R.id.photo_album_viewpager);
        // Ten pixels of gap between neighbouring pages; the offscreen limit of 1 keeps only the
        // pages on either side of the current one alive.
        mViewPager.setPageMargin(10);
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void bindListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        findViewById(R.id.left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);

        DisplayMetrics dm = new DisplayMetrics();
        //手机分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;

        Intent intent = getIntent();
        int index = intent.getIntExtra("index", 0);
        // Replaces the empty initial list; if the extra is missing this becomes null, and
        // updateIndex copes by clearing the title.
        mDatas = intent.getParcelableArrayListExtra("data");
        updateIndex(index);

        mImagePagerAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(mImagePagerAdapter);
        mViewPager.setCurrentItem(index);
    }

    @Override
    public int getLayoutId() {
        return R.layout.image_preview_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared list and tells the adapter, so the pager sees a count of zero once
        // the screen is destroyed.
        if(mDatas != null){
            mDatas.clear();
        }
        if(mImagePagerAdapter != null){
            mImagePagerAdapter.notifyDataSetChanged();
        }
    }

    private void updateIndex(int index) {
        if (mDatas == null || mDatas.isEmpty()) {
            mTvTitle.setText("");
        }else {
            // Turns the zero-based position into a one-based number capped at the list size: index
            // 0 of 3 photos gives 1, and index 5 of 3 gives 3. The string resource then receives
            // this number and the total.
            int i = index + 1 > mDatas.size() ? mDatas.size() : index + 1;
            mTvTitle.setText(getString(
                    R.string.sns_index, i, mDatas.size()));
        }
    }

    /**
     * Serves one page per entry of mDatas and reads the list live, so any change to that list must
     * be followed by notifyDataSetChanged.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater mInflater = getLayoutInflater();

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching and added by hand below; the returned layout is the key
            // object that isViewFromObject and destroyItem compare against.
            View imageLayout = mInflater.inflate(R.layout.local_photo_album, container, false);
            final PhotoView photoView = (PhotoView)imageLayout.findViewById(R.id.photo);
            photoView.setVisibility(View.VISIBLE);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            // The page image comes from the server: a fixed base URL prefix joined to the photo's
            // imagePath.
            String imageUrl =WebServiceConstantsUtil.BaseConstants.IMG_RUL+ mDatas.get(position).imagePath;

            // The default image shows until loading ends. The fetcher can answer through either
            // onSetImageDrawable or onLoadSuccess, and both paths set the image and pass its pixel
            // size to scaleBigPicture.
            mImageFetcher.loadImage(imageUrl, photoView, R.drawable.default_image, new ImageLoadListener() {

                @Override
                public void onSetImageDrawable(Drawable drawable, ImageView imageView, boolean isFromMemory) {

                    if(drawable != null){
                        photoView.setImageDrawable(drawable);
                        scaleBigPicture(photoView,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                    }
                }

                @Override
                public void onLoadSuccess(String data,  ImageView imageView, String fromType, Bitmap bitmap) {
                    if(bitmap != null){
                        photoView.setImageBitmap(bitmap);
                        scaleBigPicture(photoView,bitmap.getWidth(),bitmap.getHeight());
                    }
                }

                @Override
                public void onLoadStarted(String data, ImageView imageView) {
                }

                @Override
                public void onLoadProgress(String data,  ImageView imageView, long current, long total) {
                }

                @Override
                public void onLoadFailed(String data, ImageView imageView) {
                }
            });

            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}

        /**
         * No adapter state is kept when the pager is recreated, so restoreState has nothing to
         * restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {}

        @Override
        public void finishUpdate(View container) {}
    }

    /**
     * Gives images with an extreme aspect ratio a larger middle and maximum zoom and opens them
     * zoomed along their long edge. Images whose ratio is below 3 in both directions keep
     * PhotoView's defaults.
     */
    private void scaleBigPicture(final PhotoView photoView,final float bitmapWidth, final float bitmapHeight){
        //延时50ms保证imageview显示图片
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Both ratios are computed so that one threshold of 3 serves both tall and wide
                // images; a square image gives 1 and 1 and matches neither branch.
                float  whScale = bitmapWidth/bitmapHeight;
                float  hwScale = bitmapHeight/bitmapWidth;
                // Tall image: the scale is image height over screen height, never below 1. For
                // 600x3000 on a 1920-pixel-high screen, the scale and mid zoom are 1.5625 and the
                // max is 4.6875, zoomed about the top centre so viewing starts at the top.
                if (hwScale >= 3) {
                    float scale = bitmapHeight / heightPixels;
                    if (scale < 1) {
                        scale = 1f;
                    }
                    photoView.setMaxScale(3 * scale);
                    photoView.setMidScale(scale);
                    photoView.zoomTo(scale, photoView.getWidth() / 2, 0, false);
                } else if (whScale >= 3) {
                    float scale = bitmapWidth / widthPixels;
                    if (scale < 1) {
                        scale = 1f;
                    }
                    photoView.setMaxScale(3 * scale);
                    photoView.setMidScale(scale);
                    photoView.zoomTo(scale, 0, photoView.getHeight() / 2, false);
                }
            }
        },50);
    }
}
