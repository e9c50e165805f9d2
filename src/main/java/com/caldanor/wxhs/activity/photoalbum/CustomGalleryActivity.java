/*
 * Lets the user pick one or several photos from the device's MediaStore and returns them to the
 * caller in a result Intent. The Intent action chooses single or multiple pick, "max_count" caps
 * the selection and "select" pre-checks photos. A CursorLoader builds the folder list, while a
 * PhotoLoader task on a one-thread pool fills the grid, in chunks, for the folder held in
 * mSelectedFolderId. In multiple pick the choice goes through PhotoPreviewActivity, which is given
 * its photo set through the static mDatas list. A camera shot is added to the selection and then
 * scanned into MediaStore, and the checked list, kept by PhotoAdapter, is saved and restored with
 * the instance state.
 */
package com.caldanor.wxhs.activity.photoalbum;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.InitViews;
import com.caldanor.wxhs.utils.QBAsyncTask;
import com.caldanor.wxhs.utils.TakePicture;
import com.caldanor.wxhs.widget.GridViewWithHeaderAndFooter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomGalleryActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, InitViews{

	/**
	 * Sentinel id of the virtual all-photos folder; PhotoLoader drops the bucket filter when
	 * mSelectedFolderId equals it, and onLoadFinished puts a folder with this id first in the
	 * list.
	 */
	public static final String ALL_PHOTO_FOLDER_ID = "all_folder";

	private static final int REQUEST_CAMERA = 2457;

	private static final int REQUEST_ALBUM = 0x1000;

	private static final int PHOTO_DIR_LOADER = 0;

	private static final int OPEN_PREVIEW = 0x1234;

	public static final int DEFAULT_MAX_PHOTO_COUNT = 9;

	/**
	 * Static, so it outlives any one activity instance; it is refilled just before each
	 * PhotoPreviewActivity launch (the whole grid after a cell tap, only the checked photos from
	 * the preview button or after a camera shot) and cleared in onDestroy.
	 */
	protected static final ArrayList<Photo> mDatas = new ArrayList<Photo>();

	/**
	 * 上下文
	 */
	private Context mContext = null;

	/**
	 * 最大图片选取数
	 */
	private int maxLimit = DEFAULT_MAX_PHOTO_COUNT;

	/**
	 * PhotoModel当前选中文件夹id，初始id：ALL_PHOTO_FOLDER_ID
	 */
	private String mSelectedFolderId = ALL_PHOTO_FOLDER_ID;

	private ImageFetcher mImageFetcher;

	private PhotoLoader mPhotoLoader;

	private ExecutorService mThreadPool;

	private GridViewWithHeaderAndFooter gridGallery;
	private PhotoAdapter adapter;
	
	private MenuItem mMenuItem;

	private TextView finish;
	private TextView titleTV;
	private RelativeLayout folder;
	private RelativeLayout photoFolderWraper;
	private TextView folderName, rightTV;
	private ListView photoFolderList;
	private PhotoFolderAdapter photoFolderAdapter;

	private FrameLayout wraper;

	private boolean isMultiplePick;// 多选标记

	/**
	 * 创建碎片图层
	 */
	final int color = 0xbb000000;
	final Drawable drawable = new ColorDrawable(color);

	/**
	 * 相机最新一张图片的uri
	 */
	private Uri mCamearPicUri = null;
	/**
	 * 保存没有图片load出来时候的图片
	 */
	private Bitmap defaultBitmap = null;

	/**
	 * Returns every checked photo twice, as Uris under EXTRA_STREAM and as Photo parcelables under
	 * "photo_data", both in the adapter's check-list order.
	 */
	private View.OnClickListener onFinishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			ArrayList<Photo> selected = adapter.getCheckList();
			ArrayList<Uri> selectedUris = new ArrayList<Uri>();
			for (Photo photo : selected) {
				selectedUris.add(photo.getImageUri());
			}

			Intent data = new Intent();
			data.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selectedUris);
			data.putParcelableArrayListExtra("photo_data", selected);
			setResult(RESULT_OK, data);
			finish();
		}
	};

	private View.OnClickListener onFolderClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			tooglePhotoFolder();
		}
	};

	/**
	 * Any tap closes the panel, but a reload only happens when a different folder is chosen, so
	 * tapping the current folder just closes it.
	 */
	private AdapterView.OnItemClickListener mOnPhotoFolderItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			tooglePhotoFolder();

			PhotoFolder folder = (PhotoFolder) parent.getAdapter().getItem(position);
			if (!folder.id.equals(mSelectedFolderId)) {
				mSelectedFolderId = folder.id;
				folderName.setText(folder.name);
				photoFolderAdapter.setSelectedFolderId(mSelectedFolderId);
				adapter.clear();

				// 切换时直接更新
				updateTitle(0);

				// The task for the old folder is cancelled before a new one is queued on the
				// single-thread pool; the new task's query reads mSelectedFolderId, which must
				// already hold the new id set above.
				if (mPhotoLoader != null && !mPhotoLoader.isCancelled()) {
					mPhotoLoader.cancel(true);
				}
				mPhotoLoader = new PhotoLoader();
				mPhotoLoader.executeOnExecutor(mThreadPool);
			}
		}
	};

	/**
	 * Pauses ImageFetcher work while a list flings and resumes it in any other scroll state; the
	 * same listener serves the grid and the folder list.
	 */
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				mImageFetcher.setPauseWork(true);
			} else {
				mImageFetcher.setPauseWork(false);
			}
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	AdapterView.OnItemClickListener mOnPhotoItemClickListner = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// 头部
			if (position == 0) {
				return;
			}

			// Position 0 is skipped, since PhotoLoader always puts an empty Photo first; any other
			// position is passed to the preview minus one, e.g. position 5 becomes index 4.
			if (isMultiplePick) {
				Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
				intent.putExtra("max_count", maxLimit);
				intent.putExtra("index", position - 1);
				intent.putParcelableArrayListExtra("select", adapter.getCheckList());
				mDatas.clear();
				mDatas.addAll(adapter.getDatas());
				startActivityForResult(intent, OPEN_PREVIEW);
			} else {
				// In single pick a tap ends the screen at once, returning just that photo's Uri
				// under EXTRA_STREAM, not a list.
				Photo photo = (Photo) parent.getAdapter().getItem(position);
				Intent data = new Intent().putExtra(Intent.EXTRA_STREAM, photo.getImageUri());
				setResult(RESULT_OK, data);
				finish();
			}
		}
	};

	/**
	 * The count(1) column is aliased as length so onLoadFinished can read each folder's image
	 * count by that name.
	 */
	final String[] PHOTO_DIR_PROJECTION = { "count(1) length", "bucket_id", "bucket_display_name", "_id", "_data",
			"mime_type" };

	/**
	 * Columns for the per-photo query in PhotoLoader; only _id and _data are read back.
	 */
	final String[] PHOTO_PROJECTION = { "_id", "_data", "mime_type" };

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(getLayoutId());
		initDelImage(mContext);
		initActionBar();

		this.initViews(this, null);
		this.bindListener();
		this.initData();

		// Runs after initData, so a saved check list replaces the one from the "select" extra, and
		// the camera Uri is kept for a capture that returns after the activity was recreated.
		if (savedInstanceState != null) {
			// 这里只重建了多选的
			mCamearPicUri = savedInstanceState.getParcelable("cameraUri");
			ArrayList<Photo> list = savedInstanceState.getParcelableArrayList("checklist");
			adapter.setCheckList(list);
		}

	}

	/**
	 * Uses reflection to make ViewConfiguration report no permanent menu key; any failure, such as
	 * the field not existing, is swallowed and the default stays.
	 */
	private void initActionBar() {
		try {
			ViewConfiguration mconfig = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(mconfig, false);
			}
		} catch (Exception ex) {
		}

	}

	@Override
	public void initViews(Context context, View view) {
		titleTV = (TextView)findViewById(R.id.middle_name);
		rightTV = (TextView)findViewById(R.id.right_image);
		wraper = (FrameLayout) findViewById(R.id.wraper);
		finish = (TextView) findViewById(R.id.preview);
		// Finish stays disabled until updateTitle sees at least one checked photo.
		finish.setEnabled(false);

		photoFolderWraper = (RelativeLayout) findViewById(R.id.photoFolderWraper);
		folder = (RelativeLayout) findViewById(R.id.folder);
		folderName = (TextView) findViewById(R.id.folderName);

		LayoutInflater.from(context);
		View galleryFooterView = LayoutInflater.from(context).inflate(R.layout.gallery_footer_view, null);
		gridGallery = (GridViewWithHeaderAndFooter) findViewById(R.id.gridGallery);
		gridGallery.addFooterView(galleryFooterView);
		gridGallery.setOnScrollListener(mOnScrollListener);
		adapter = new PhotoAdapter(this);
		gridGallery.setAdapter(adapter);

		photoFolderList = (ListView) findViewById(R.id.photoFolderList);
		photoFolderList.setOnScrollListener(mOnScrollListener);
		photoFolderAdapter = new PhotoFolderAdapter(this);
		photoFolderList.setAdapter(photoFolderAdapter);

	}

	@Override
	public void bindListener() {
		finish.setOnClickListener(onFinishClickListener);
		folder.setOnClickListener(onFolderClickListener);
		photoFolderList.setOnItemClickListener(mOnPhotoFolderItemListener);
		// 给选项框添加监听事件
		adapter.setOnCheckListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view's tag is read as the current checked count, which drives the
				// button labels.
				int count = (Integer) v.getTag();
				updateTitle(count);
			}
		});

		adapter.setOnCamearListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Capture is allowed only while fewer than maxLimit photos are checked: with
				// maxLimit 9 and 9 checked, a toast is shown instead. The returned Uri is kept for
				// onActivityResult.
				if (maxLimit > adapter.getCheckList().size()) {
					mCamearPicUri = TakePicture.getInstance().takePictureFromCamare(CustomGalleryActivity.this,
							REQUEST_CAMERA);
				} else {
					String maxLimitTip = getString(R.string.sns_max_pic_count_hint, maxLimit);
					Toast.makeText(mContext, maxLimitTip, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Opens the preview at index 0 over only the checked photos, unlike a grid tap, which
		// passes the whole grid.
		rightTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 打开预览
				Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
				intent.putExtra("max_count", maxLimit);
				intent.putExtra("index", 0);
				intent.putParcelableArrayListExtra("select", adapter.getCheckList());
				mDatas.clear();
				mDatas.addAll(adapter.getCheckList());
				startActivityForResult(intent, OPEN_PREVIEW);
			}
		});
		
		this.findViewById(R.id.left_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomGalleryActivity.this.finish();
			}
		});
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// mImageFetcher is null when initData closed the screen early; here the cache is attached
		// again and tasks may run, undoing onStop.
		if (mImageFetcher != null) {
			mImageFetcher.addImageCache(this);
			mImageFetcher.setExitTasksEarly(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// While stopped, pending image tasks are told to exit early and the cache is flushed.
		if (mImageFetcher != null) {
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存相机的uri
		if (mCamearPicUri != null) {
			outState.putParcelable("cameraUri", mCamearPicUri);
		}

		if (adapter != null) {
			outState.putParcelableArrayList("checklist", adapter.getCheckList());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// shutdown lets an already queued task finish but accepts no new ones.
		if (mThreadPool != null) {
			mThreadPool.shutdown();
		}

		// Errors from destroying the folder loader are ignored so the cleanup below still runs.
		try {
			getLoaderManager().destroyLoader(PHOTO_DIR_LOADER);
		} catch (Throwable t) {
		}

		if (mImageFetcher != null) {
			mImageFetcher.closeCache();
			mImageFetcher.clearCache();
		}
		// Clears the static preview list so it does not keep photos after this screen is gone.
		mDatas.clear();
	}

	@Override
	public void startActivity(Intent intent) {
		// Launches made through this activity carry FLAG_ACTIVITY_NO_USER_ACTION, so it does not
		// get onUserLeaveHint for them.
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
	 * Decodes the default_pic resource into defaultBitmap; a failure to close the stream is
	 * ignored.
	 */
	private void initDelImage(Context context) {
		InputStream is = context.getResources().openRawResource(R.drawable.default_pic);
		defaultBitmap = BitmapFactory.decodeStream(is);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Decodes it again through the application context if it is still null.
	 */
	public Bitmap getDefaultBitmap() {
		if (defaultBitmap == null) {
			initDelImage(DingDingApplication.getInstance());
		}
		return defaultBitmap;
	}

	/**
	 * Example: count 3 with maxLimit 9 shows "预览(3)" and "完成(3/9)" and enables both buttons; count
	 * 0 restores the bare labels and disables them.
	 */
	public void updateTitle(int count) {
		String preivew = "预览";
		String title = "完成";
		if (count > 0) {
			rightTV.setClickable(true);
			preivew = String.format("预览(%s)", count);
			title = String.format("完成(%s/%s)", count, maxLimit);
		} else {
			rightTV.setClickable(false);
		}
		boolean finishable = count > 0 ? true : false;
		updateSendBtnState(finishable, title);

		rightTV.setText(preivew);
	}

	@Override
	public void initData() {
		String action = getIntent().getAction();
		// Without an action single and multiple pick cannot be told apart, so the screen closes at
		// once; the thread pool and image fetcher then stay null, which the lifecycle methods
		// check for.
		if (action == null) {
			finish();
			return;
		}

		// Falls back to 9 photos when the caller passes no limit.
		maxLimit = getIntent().getIntExtra("max_count", DEFAULT_MAX_PHOTO_COUNT);

		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		mImageFetcher.setImageFadeIn(true);

		// 多选、单选判断
		isMultiplePick = action.equalsIgnoreCase("com.caldanor.wxhs.picture.ACTION_MULTIPLE_PICK");
		// Only the exact multiple-pick action, compared ignoring case, enables multiple pick; any
		// other action is single pick, which hides both the finish and preview buttons.
		if (!isMultiplePick) {
			finish.setVisibility(View.GONE);
			rightTV.setVisibility(View.GONE);
		}

		adapter.setMaxLimit(maxLimit);
		adapter.setMultiplePick(isMultiplePick);
		gridGallery.setOnItemClickListener(mOnPhotoItemClickListner);

		// Null when the caller passes no preselection; it goes to the adapter as it is.
		ArrayList<Photo> selectedList = getIntent().getParcelableArrayListExtra("select");
		adapter.setCheckList(selectedList);
		// One thread runs both PhotoLoader and ImageScanTask, so their runs never overlap and
		// follow submission order.
		mThreadPool = Executors.newFixedThreadPool(1);
		mPhotoLoader = new PhotoLoader();
		mPhotoLoader.executeOnExecutor(mThreadPool);

		// The folder list loads through the LoaderManager, separately from the photo task above.
		getLoaderManager().initLoader(PHOTO_DIR_LOADER, null, this);

		titleTV.setText("照片");
		if (isMultiplePick) {
			rightTV.setText("预览");
			rightTV.setClickable(false);
		}

	}

	@Override
	public void onBackPressed() {
		// Back closes an open folder panel first and leaves the screen only on a later press.
		if (photoFolderWraper.getVisibility() == View.VISIBLE) {
			tooglePhotoFolder();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.gallery;
	}

	/**
	 * Starts the slide, then flips visibility; the grid is dimmed with the overlay drawable while
	 * the panel is shown.
	 */
	private void tooglePhotoFolder() {
		if (photoFolderWraper.getVisibility() == View.VISIBLE) {
			tooglePhotoFolder(false);
			photoFolderWraper.setVisibility(View.GONE);
			wraper.setForeground(null);
		} else {
			tooglePhotoFolder(true);
			photoFolderWraper.setVisibility(View.VISIBLE);
			wraper.setForeground(drawable);
		}
	}

	/**
	 * Moves by the panel's own height: showing slides it up from height pixels below into place,
	 * hiding slides it down by the same amount, over 300 ms.
	 */
	private void tooglePhotoFolder(boolean isShow) {
		int height = photoFolderWraper.getHeight();
		TranslateAnimation animation = null;
		if (isShow) {
			animation = new TranslateAnimation(0f, 0f, height, 0f);
		} else {
			animation = new TranslateAnimation(0f, 0f, 0f, height);
		}
		animation.setDuration(300);
		animation.setStartOffset(0);
		photoFolderWraper.startAnimation(animation);
	}

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A preview OK passes the preview's Uris and Photo list straight back to the caller; a
		// cancel brings back the preview's check list, so changes made there are kept here.
		if (requestCode == OPEN_PREVIEW) {
			if (resultCode == RESULT_OK) {
				// 带回到选中图片的路径
				ArrayList<Uri> imageUris = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
				ArrayList<Photo> selected = data.getParcelableArrayListExtra("photo_data");
				intent.putParcelableArrayListExtra("photo_data", selected);
				setResult(RESULT_OK, intent);
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				// 放弃选择
				ArrayList<Photo> selectedList = data.getParcelableArrayListExtra("select");
				adapter.setCheckList(selectedList);
				int count = selectedList.size();
				updateTitle(count);
			}
		} else if (requestCode == REQUEST_CAMERA) {
			if (mCamearPicUri != null) {
				// 当前调拍照后没有scan，所以需要手动添加数据库

				String camearPicPath = mCamearPicUri.getPath();
				// The file at the stored Uri's path is checked first; a missing or empty file
				// means the camera saved nothing and nothing changes.
				File f = new File(camearPicPath);
				if (!f.exists() || (f.exists() && f.length() <= 0)) {
					// 相机未成功保存
					return;
				}

				if (isMultiplePick) {
					// 多选直接放到选择列表做为第一个元素
					Photo photo = new Photo(null, null, camearPicPath, mCamearPicUri);
					ArrayList<Photo> photoList = new ArrayList<Photo>(1);
					photoList.add(photo);
					// The shot goes to the front of the check list and, if the grid already has
					// cells, to index 1, right after the first cell.
					adapter.addCheckList(0, photo);
					if (adapter.getCount() > 0) {
						adapter.addData(1, photo);
					}

					// 打开预览
					Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
					intent.putExtra("max_count", maxLimit);
					intent.putExtra("index", 0);
					intent.putParcelableArrayListExtra("select", adapter.getCheckList());
					mDatas.clear();
					mDatas.addAll(adapter.getCheckList());
					startActivityForResult(intent, OPEN_PREVIEW);
				} else {
					// 单选直接放回退出
					Intent intent = new Intent().putExtra(Intent.EXTRA_STREAM, mCamearPicUri);
					setResult(RESULT_OK, intent);
					finish();
				}

				// Registers the new file with MediaStore in the background so later queries
				// include it; it is queued behind any PhotoLoader on the same pool.
				new ImageScanTask().executeOnExecutor(mThreadPool, camearPicPath);

			}
		} else if (requestCode == REQUEST_ALBUM) {
			// 从相册拿到图片
			if (data != null && resultCode == Activity.RESULT_OK) {
				// The returned Intent is passed back as this activity's result.
				ArrayList<Uri> imageUris = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				Intent intent = new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	/**
	 * finish is null if this runs before initViews.
	 */
	private void updateSendBtnState(boolean enabled, String text) {
		if (finish != null) {
			finish.setEnabled(enabled);
			finish.setText(text);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
		Loader<Cursor> cursorLoader = null;

		switch (loaderID) {
		case PHOTO_DIR_LOADER:
			String imageFilter = "mime_type in ('image/jpeg','image/png')";
			// 按分组查询，查出所有包含图片的目录
			String condition = imageFilter + ") GROUP BY (" + MediaStore.Images.Media.BUCKET_ID;
			// The selection closes the provider's parentheses and appends GROUP BY bucket_id, so
			// each row is one folder; rows are ordered by DATE_MODIFIED descending and reloads are
			// throttled to one per second.
			cursorLoader = new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					PHOTO_DIR_PROJECTION, condition, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

			((CursorLoader) cursorLoader).setUpdateThrottle(1000); // 限制内容变化时重新加载的频率
			break;
		default:
			break;

		}
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor returnCursor) {
		// Only a non-empty result from the folder loader is used, which keeps list.get(0) below
		// valid.
		if (loader.getId() == PHOTO_DIR_LOADER && returnCursor != null && returnCursor.getCount() > 0) {
			ArrayList<PhotoFolder> list = new ArrayList<PhotoFolder>();

			int totalCount = 0;
			// Rewinds, since a cursor delivered again after a change may not be at its start.
			returnCursor.moveToPosition(-1);
			while (returnCursor.moveToNext()) {
				int id = returnCursor.getInt(returnCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
				String imageId = returnCursor.getString(returnCursor.getColumnIndex(MediaStore.Images.Media._ID));
				String imagePath = returnCursor.getString(returnCursor.getColumnIndex(MediaStore.MediaColumns.DATA));

				PhotoFolder dir = new PhotoFolder();
				dir.id = String.valueOf(id);
				dir.name = returnCursor.getString(returnCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				dir.imageId = imageId;
				dir.imagePath = imagePath;
				// The length alias feeds totalCount; e.g. folders of 12 and 30 images give an
				// all-photos folder of 42.
				dir.count = returnCursor.getInt(returnCursor.getColumnIndex("length"));

				list.add(dir);
				totalCount += dir.count;
			}

			// 增加“所有照片”虚拟文件夹
			PhotoFolder allPhotoFolder = new PhotoFolder(ALL_PHOTO_FOLDER_ID, "所有图片", 
					totalCount, list.get(0).imageId, list.get(0).imagePath);
			// The virtual all-photos folder goes first and takes its cover from the first real
			// folder row.
			list.add(0, allPhotoFolder);

			photoFolderAdapter.setData(list);

		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * Queries the photos of mSelectedFolderId on the pool thread and hands them over through
	 * publishProgress, which appends them to the adapter on the UI thread.
	 */
	class PhotoLoader extends QBAsyncTask<Void, ArrayList<Photo>, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<Photo> list = new ArrayList<Photo>();
			// This empty Photo becomes the first grid cell, the one the photo click listener
			// skips.
			list.add(new Photo());
			Cursor cursor = null;
			try {
				// For a real folder the bucket id is spliced into the selection; the all-photos
				// sentinel uses only the MIME filter.
				cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_PROJECTION,
						ALL_PHOTO_FOLDER_ID.equals(mSelectedFolderId) ? "mime_type in ('image/jpeg','image/png')"
								 : MediaStore.Images.Media.BUCKET_ID + "=" + mSelectedFolderId + " and mime_type in ('image/jpeg','image/png')",
						null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
				// An empty result returns early, yet the finally block still publishes the list
				// holding only the empty Photo.
				if (cursor == null || cursor.getCount() == 0) {
					return null;
				} else {
					while (cursor.moveToNext()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));

						if (imgPath != null && new File(imgPath).exists()) {
							Photo photo = new Photo(String.valueOf(id), null, imgPath);
							list.add(photo);
						}

						// Publishes whenever the list size is a multiple of 200 and starts a new
						// list: the first chunk is the empty Photo plus 199 photos, later ones
						// hold 200 each.
						if (list.size() % 200 == 0) {// 每加载200张才绘制一次
							publishProgress(list);
							list = new ArrayList<Photo>();
						}
					}
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				// What is left, even an empty list, is published after the cursor closes, also
				// after an exception.
				publishProgress(list);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(ArrayList<Photo>... values) {
			// Appends each published chunk, so the grid grows in steps while the query runs.
			adapter.addData(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		};

	}

	/**
	 * Runs MediaScannerConnection.scanFile for the one path passed to execute, with no MIME type
	 * and no callback.
	 */
	class ImageScanTask extends QBAsyncTask<String, Uri, Void> {

		@Override
		protected Void doInBackground(String... params) {
			String imagePath = params[0];

			MediaScannerConnection.scanFile(mContext, new String[] { imagePath }, null, null);
			return null;
		}
	}

}
