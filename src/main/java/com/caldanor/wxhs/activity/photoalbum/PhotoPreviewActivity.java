/*
 * Shows a swipeable full-screen preview of a list of photos and lets the user toggle which ones
 * are selected, up to a maximum count, before handing the selection back to the caller. onCreate
 * runs a fixed order: views are looked up, listeners bound, then initData reads the intent extras,
 * sets up the image fetcher and finally attaches the pager adapter at the requested index. The
 * photo list mDatas and the selection mCheckList are shared by the pager adapter, the page-change
 * listener and the select button, and the title, check mark and finish button are refreshed from
 * them whenever the page or selection changes. The finish button returns RESULT_OK with the
 * checked photos and their URIs, while both back paths return RESULT_CANCELED carrying the current
 * selection.
 */
package com.caldanor.wxhs.activity.photoalbum;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.android.bitmapfun.ImageLoadListener;
import com.android.bitmapfun.LruMemoryCache;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.InitViews;
import com.caldanor.wxhs.widget.photoview.PhotoView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PhotoPreviewActivity extends Activity implements InitViews {

    private Context mContext = null;
    private ActionBar mActionBar = null;

    private ImagePagerAdapter mImagePagerAdapter;
    /**
     * Photos shown by the pager; filled from the "data" extra in initData, or replaced by the list
     * object CustomGalleryActivity.mDatas itself when that extra is absent.
     */
    private ArrayList<Photo> mDatas = new ArrayList<Photo>(1);
    /**
     * Photos the user has checked, in the order they were checked; lookups use contains and
     * remove, so matching depends on how Photo defines equals.
     */
    private ArrayList<Photo> mCheckList = new ArrayList<Photo>();
    private TextView mTvTitle;
    private TextView selected, finish;
    private PhotoAlbumViewPager mViewPager;
    private ImageFetcher mImageFetcher;

    /**
     * Value of the "preview_action" extra; when it equals PREVIEW_TYPE_CAMEAR the select toggle is
     * hidden and the finish button keeps its plain label.
     */
    private String preiviewType = null;
    private View back;
    public static final String PREVIEW_TYPE_CAMEAR = "PREVIEW_TYPE_CAMEAR";
    /**
     * Upper bound on the size of mCheckList, replaced by the "max_count" extra in initData.
     */
    private int maxLimit = CustomGalleryActivity.DEFAULT_MAX_PHOTO_COUNT;
    /**
     * Screen size in pixels captured in initData; scaleBigPicture divides image dimensions by
     * these values.
     */
    private int heightPixels;
    private int widthPixels;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        initActionBar();
        // initViews must run before bindListener and initData, since both dereference the views it
        // looks up.
        initViews(this, null);
        bindListener();
        initData();
    }


    public void initViews(Context context, View root) {
        mTvTitle = (TextView) findViewById(R.id.middle_name);
        selected = (TextView) findViewById(R.id.right_image);
        back = findViewById(R.id.left_image);
        finish = (TextView) findViewById(R.id.finish);
        mViewPager = (PhotoAlbumViewPager) findViewById(R.id.photo_album_viewpager);
        mViewPager.setPageMargin(10);
        mViewPager.setOffscreenPageLimit(1);
    }

    public void bindListener() {
        // Each page change refreshes the position title and the check mark for the newly shown
        // photo.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                updateIndex(position);
                updateCheckState(position);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        selected.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles the photo on the current page, then refreshes the finish button so its
                // count matches.
                int index = mViewPager.getCurrentItem();
                setCheck(index);
                updateSendBtnState();
            }
        });

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result has to be set before finish() for the caller to receive it.
                setCheckResult();
                finish();
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button returns RESULT_CANCELED but still carries the current
                // selection.
                handleSelectItems();
                finish();
            }
        });
    }

    private void initActionBar() {
        // Pretend the device has no hardware menu key so the overflow menu is always shown
        try {
            ViewConfiguration mconfig = ViewConfiguration.get(this);
            // sHasPermanentMenuKey is a private framework field; if it is missing or cannot be
            // written, the exception is swallowed and the default behaviour remains.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(mconfig, false);
            }
        } catch (Exception e) {

        }
    }

    public void initData() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int heightPixels = displayMetrics.heightPixels;
        final int widthPixels = displayMetrics.widthPixels;
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;

        // The memory cache gets 15% of the VM's maximum heap; for example a 256 MB heap gives
        // about 38.4 MB.
        final int memCacheSize = Math.round(0.15f * Runtime.getRuntime().maxMemory());
        final LruMemoryCache memoryCache = new LruMemoryCache(memCacheSize);
        // Decoded images are sized against the full screen width and height.
        mImageFetcher = new ImageFetcher(this, widthPixels, heightPixels);
        mImageFetcher.addImageCache(this, memoryCache);
        mImageFetcher.setImageFadeIn(false);


        Intent intent = getIntent();
        maxLimit = getIntent().getIntExtra("max_count", CustomGalleryActivity.DEFAULT_MAX_PHOTO_COUNT);
        preiviewType = intent.getStringExtra("preview_action");
        int index = intent.getIntExtra("index", 0);
        ArrayList<Photo> tData = intent.getParcelableArrayListExtra("data");
        if (tData != null) {
            mDatas.addAll(tData);
        } else {
            mDatas = CustomGalleryActivity.mDatas;
        }
        // The caller's existing selection is loaded, so photos already chosen start out checked.
        ArrayList<Photo> tCheckedList = intent.getParcelableArrayListExtra("select");
        if (tCheckedList != null) {
            mCheckList.addAll(tCheckedList);
        }
        if (PREVIEW_TYPE_CAMEAR.equals(preiviewType)) {
            selected.setVisibility(View.GONE);
        }
        // The title, check mark and finish button are set for the start index directly, because
        // the page-change listener only runs once the pager reports a page selection.
        updateIndex(index);
        updateCheckState(index);
        updateSendBtnState();

        mImagePagerAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(mImagePagerAdapter);
        mViewPager.setCurrentItem(index);
    }

    public int getLayoutId() {
        return R.layout.local_photo_album_activity;
    }

    /**
     * A back-key press is intercepted on ACTION_DOWN so the hardware key behaves like the
     * on-screen back button; all other events, including the matching key-up, go to the default
     * handling.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (action == KeyEvent.ACTION_DOWN)) {
            handleSelectItems();
            finish();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    protected void onStart() {
        super.onStart();
        // Lets the fetcher resume loading after onStop told it to exit early.
        if (mImageFetcher != null) {
            mImageFetcher.setExitTasksEarly(false);
        }
    }

    protected void onStop() {
        super.onStop();
        if (mImageFetcher != null) {
            // While the activity is hidden, pending image tasks are told to stop early and the
            // cache is flushed.
            mImageFetcher.setExitTasksEarly(true);
            mImageFetcher.flushCache();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Emptying the list and notifying the adapter makes getCount return 0 before the fetcher's
        // cache is closed and cleared.
        if (mDatas != null) {
            mDatas.clear();
        }
        if (mImagePagerAdapter != null) {
            mImagePagerAdapter.notifyDataSetChanged();
        }
        if (mImageFetcher != null) {
            mImageFetcher.closeCache();
            mImageFetcher.clearCache();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every activity launched from here carries FLAG_ACTIVITY_NO_USER_ACTION, so this
        // activity's onUserLeaveHint is not called for that launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Builds one PhotoView page per entry of mDatas and loads its image through mImageFetcher.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater mInflater;

        ImagePagerAdapter() {
            mInflater = getLayoutInflater();
        }

        public int getCount() {
            return mDatas.size();
        }

        /**
         * Each page is identified by its own root view, which instantiateItem returns as the page
         * object.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        public void finishUpdate(View container) {
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No adapter state is saved, so after recreation the pages are rebuilt from mDatas.
         */
        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View container) {
        }

        public View instantiateItem(ViewGroup container, int position) {
            View view = mInflater.inflate(R.layout.local_photo_album, container, false);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.photo);
            photoView.setVisibility(View.VISIBLE);
            final String photoPath = mDatas.get(position).imagePath;
            // The image can arrive as a decoded bitmap or as a drawable; both callbacks set it on
            // the page and then adjust the zoom for very tall or very wide images.
            mImageFetcher.loadImage(photoPath, photoView, null, new ImageLoadListener() {
                @Override
                public void onLoadStarted(final String url, final ImageView imageView) {

                }

                @Override
                public void onLoadProgress(final String url, final ImageView imageView, final long progress, final long total) {

                }

                @Override
                public void onLoadSuccess(final String url, final ImageView imageView, final String loadFrom, final Bitmap bitmap) {
                    if (bitmap != null) {
                        photoView.setImageBitmap(bitmap);
                        scaleBigPicture(photoView, bitmap.getWidth(), bitmap.getHeight());
                    }
                }

                @Override
                public void onLoadFailed(final String url, final ImageView imageView) {

                }

                @Override
                public void onSetImageDrawable(final Drawable drawable, final ImageView imageView, final boolean fromMemCache) {
                    if (drawable != null) {
                        photoView.setImageDrawable(drawable);
                        scaleBigPicture(photoView, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }

                }
            });
            container.addView(view, 0);
            return view;
        }

        /**
         * Removes the page view that instantiateItem returned once the page leaves the pager's
         * kept range.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Toggles the photo at index in mCheckList. An index past the end is clamped to the last
     * photo, and an empty list returns at once. Unchecking always succeeds, but adding at the
     * limit only shows a toast; for example, with maxLimit 9 and nine photos checked, tapping an
     * unchecked tenth photo leaves the selection unchanged.
     */
    private void setCheck(int index) {
        final int position = index > mDatas.size() - 1 ? mDatas.size() - 1 : index;
        if (position < 0) {
            return;
        }
        final Photo photo = mDatas.get(position);
        if (mCheckList.contains(photo)) {
            mCheckList.remove(photo);
            selected.setSelected(false);
        } else if (mCheckList.size() >= maxLimit) {
            String maxLimitTip = getString(R.string.sns_max_pic_count_hint, maxLimit);
            Toast.makeText(mContext, maxLimitTip, Toast.LENGTH_SHORT)
                    .show();
            return;
        } else {
            mCheckList.add(photo);
            selected.setSelected(true);
        }
    }

    private void updateCheckState(int index) {
        // Uses the same clamp as setCheck: with 5 photos an index of 7 becomes 4, and an empty
        // list gives -1 and returns without touching the check mark.
        final int position = index > mDatas.size() - 1 ? mDatas.size() - 1 : index;
        if (position < 0) {
            return;
        }
        final Photo photo = mDatas.get(position);
        if (mCheckList.contains(photo)) {
            selected.setSelected(true);
        } else {
            selected.setSelected(false);
        }
    }

    /**
     * Formats sns_index with a one-based position and the total: index 0 of 5 photos passes 1 and
     * 5, and any index beyond the end is capped at the total.
     */
    private void updateIndex(int index) {
        if (mDatas == null || mDatas.isEmpty()) {
            mTvTitle.setText("");
            return;
        }
        index++;
        index = index > mDatas.size() ? mDatas.size() : index;

        mTvTitle.setText(getString(R.string.sns_index,
                index, mDatas.size()));
    }

    /**
     * In camera preview mode only the label is set and the enabled state is left as is. Otherwise
     * the button is enabled only when at least one photo is checked, and its label shows
     * checked/limit, so three of nine shows 3/9.
     */
    private void updateSendBtnState() {
        if (PREVIEW_TYPE_CAMEAR.equals(preiviewType)) {
            finish.setText("完成");
        } else {
            int count = mCheckList.size();
            if (count > 0) {
                String title = String.format("完成(%s/%s)", count, maxLimit);
                finish.setEnabled(true);
                finish.setText(title);
            } else {
                finish.setEnabled(false);
                finish.setText("完成");
            }
        }
    }

    /**
     * Returns the selection twice, as URIs under EXTRA_STREAM in the same order as mCheckList and
     * as Photo objects under "photo_data".
     */
    private void setCheckResult() {
        ArrayList<Uri> list = getCheckUriList();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
        intent.putParcelableArrayListExtra("photo_data", mCheckList);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * The selection goes back under the same "select" key that initData reads, so it can be passed
     * into the next preview unchanged.
     */
    private void handleSelectItems() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("select", mCheckList);
        setResult(Activity.RESULT_CANCELED, data);
    }

    private ArrayList<Uri> getCheckUriList() {
        ArrayList<Uri> list = new ArrayList<Uri>();
        for (Photo photo : mCheckList) {
            list.add(photo.getImageUri());
        }
        return list;
    }

    /**
     * 大图展示上下滑动问题
     */
    private void scaleBigPicture(final PhotoView photoView,
                                 final float bitmapWidth, final float bitmapHeight) {
        // The 50 ms delay gives the PhotoView a chance to be laid out before its width or height
        // is used as the zoom pivot.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                float wr = bitmapWidth / bitmapHeight;
                float hr = bitmapHeight / bitmapWidth;
                float ratio = 0;
                // An image at least three times taller than wide uses its height-to-screen ratio,
                // raised to at least 1, as the middle zoom and zooms in pivoted at top centre. For
                // example, 1000x4000 on a 1920-pixel-high screen gives a ratio of about 2.08 and a
                // maximum scale of 6.25.
                if (hr >= 3) {
                    ratio = bitmapHeight / heightPixels;
                    if (ratio < 1) {
                        ratio = 1;
                    }
                    photoView.setMaxScale(ratio * 3);
                    photoView.setMidScale(ratio);
                    photoView.zoomTo(ratio, photoView.getWidth() / 2, 0, false);
                } else if (wr >= 3) {
                    ratio = bitmapWidth / widthPixels;
                    if (ratio < 1) {
                        ratio = 1;
                    }
                    photoView.setMaxScale(ratio * 3);
                    photoView.setMidScale(ratio);
                    photoView.zoomTo(ratio, 0, photoView.getHeight() / 2, false);
                }
            }
        }, 50);
    }
}
