/*
 * Shows a swipeable full-screen preview of photos passed in the launching intent, with "data"
 * holding the photos to page through and "select" holding the photos already checked. initData
 * fills both lists before it attaches ImagePagerAdapter, which inflates one PhotoView per page and
 * loads its imagePath through the image fetcher. The "完成" menu item returns RESULT_OK with the
 * checked photos' URIs under EXTRA_STREAM. Back and home instead return RESULT_CANCELED with the
 * checked list unchanged under "select".
 */
package com.caldanor.wxhs.activity.photoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.widget.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("deprecation")
public class CameraPhotoPreviewActivity extends BaseActivity {
    private PhotoAlbumViewPager mViewPager;
    private ArrayList<Photo> mDatas = new ArrayList<Photo>();
    private ArrayList<Photo> mCheckList = new ArrayList<Photo>();
    private MenuItem mMenuItem = null;

    @Override
    public void initViews(Context ctx, View view) {
        // The shared layout's bottom bar is not used in this preview, so it is hidden.
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        mViewPager = (PhotoAlbumViewPager) findViewById(R.id.photo_album_viewpager);
        mViewPager.setPageMargin(10);
        // Keeps one page on each side of the current one inflated, so neighbouring photos are
        // already loading before a swipe.
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void bindListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
    }

    @Override
    public void initData() {
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int heightPixels = dm.heightPixels;
        final int widthPixels = dm.widthPixels;
        // Uses the larger screen dimension as the decode size, so one size fits both orientations;
        // on a 1080x1920 screen this is 1920.
        final int imageThumbSize = (heightPixels >= widthPixels) ? heightPixels : widthPixels;
        mImageFetcher = new ImageFetcher(this, imageThumbSize);
        mImageFetcher.addImageCache(this);
        mImageFetcher.setImageFadeIn(false);
        Intent intent = getIntent();

        int index = intent.getIntExtra("index", 0);

        ArrayList<Photo> list = intent.getParcelableArrayListExtra("data");
        // Missing extras leave the lists empty rather than null, so the adapter then reports zero
        // pages instead of failing.
        if (list != null) mDatas.addAll(list);
        ArrayList<Photo> checkList = intent.getParcelableArrayListExtra("select");
        if (checkList != null) mCheckList.addAll(checkList);
        updateIndex(index);

        // The adapter is attached only after mDatas is filled, because getCount reads mDatas;
        // setCurrentItem must follow setAdapter to jump to the requested index.
        mViewPager.setAdapter(new ImagePagerAdapter());
        mViewPager.setCurrentItem(index);
    }

    @Override
    public int getLayoutId() {
        return R.layout.local_photo_album_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 1 is the id that onOptionsItemSelected treats as the done action.
        MenuItem item = menu.add(0, 1, 1, null);
        item.setTitle("完成");
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        mMenuItem = item;
        // mMenuItem is assigned first, so the title update below has an item to act on.
        updateSendBtnState();
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        // Done returns the checked photos as an OK result.
        case 1:
            setCheckResult();
            finish();
            result = true;
            break;
        // The toolbar home button takes the same cancel path as the back key.
        case android.R.id.home:
            handleSelectItems();
            finish();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (handleBackKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 返回按键处理
     * @param event
     * @return 已处理返回 true
     */
    private boolean handleBackKey(KeyEvent event){
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the key-down event is consumed, and super never sees it; key-up events and all
            // other keys fall through to the default dispatch.
            if (action == KeyEvent.ACTION_DOWN) {
                handleSelectItems();
                finish();
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDatas != null)
            mDatas.clear();
    }

    class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater mInflater;

        ImagePagerAdapter() {
            mInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching to the container, then added explicitly at index 0 below.
            View imageLayout = mInflater.inflate(R.layout.local_photo_album, container, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.photo);
            imageView.setVisibility(View.VISIBLE);
            final String path = mDatas.get(position).imagePath;
            // The image is located by the Photo's imagePath, with null passed as the fetcher's
            // third argument.
            mImageFetcher.loadImage(path, imageView, null);
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the View returned by instantiateItem, which is why this cast holds and
            // isViewFromObject can compare it directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no paging state of its own.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    private void updateIndex(int position) {
        if (mDatas != null && !mDatas.isEmpty()) {
            if (position + 1 <= mDatas.size()) {
            } else {
                int size = mDatas.size() - 1;
            }
        }
    }

    private void updateSendBtnState() {
        // Guards against calls made before onCreateOptionsMenu has created the item.
        if (mMenuItem == null)
            return;
        mMenuItem.setTitle("完成");
    }

    private void setCheckResult() {
        ArrayList<Uri> images = getCheckUriList();

        final Intent data = new Intent();
        // The URIs keep the order of mCheckList; with nothing checked, an empty list is still
        // returned.
        data.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        setResult(Activity.RESULT_OK, data);
    }

    private void handleSelectItems() {
        final Intent data = new Intent();
        // Returns the selection exactly as it was received, so the caller can restore its previous
        // state after a cancel.
        data.putParcelableArrayListExtra("select", mCheckList);
        setResult(Activity.RESULT_CANCELED, data);
    }

    private ArrayList<Uri> getCheckUriList() {
        ArrayList<Uri> array = new ArrayList<Uri>();
        // Maps each checked Photo to its imageUri one for one, so a Photo without a URI adds a
        // null entry.
        Iterator<Photo> iter = mCheckList.iterator();
        while (iter.hasNext()) {
            Photo item = iter.next();
            array.add(item.imageUri);
        }
        return array;
    }
}
