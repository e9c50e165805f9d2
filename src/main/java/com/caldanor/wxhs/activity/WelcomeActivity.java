/*
 * Splash screen. On the first run it opens the intro pages. After they return OK, or directly on
 * later runs, it shows any cached or downloaded ad image and opens the login screen 2 seconds
 * later. Each launch also schedules a background contacts fetch and asks the server for fresh ad
 * pictures.
 */
package com.caldanor.wxhs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.android.bitmapfun.ImageCache;
import com.android.bitmapfun.ImageFetcher;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.service.DingDingService;
import com.caldanor.wxhs.utils.AdPictureManager;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {
	int[] xs = new int[10];

	int[] ys = new int[10];

	int[] resources = { R.drawable.welcome_icon_1, R.drawable.welcome_icon_2, R.drawable.welcome_icon_3,
			R.drawable.welcome_icon_4, R.drawable.welcome_icon_5, R.drawable.welcome_icon_6, R.drawable.welcome_icon_7 };
	ImageView[] views = new ImageView[7];

	private void setAnimation(Context mContext) {
		// 获取一个0到6之间的随机数
		int respos = (int) Math.round(Math.random() * 6 + 0);
		LogX.getInstance().e("test", "pos--" + respos);
		// 获取随机的resourceid
		int resId = resources[respos];
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(resId);

		// 获取该图片
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		bitmap.recycle();
		// 通过随机数获取将此图片移动到某个位置
		int locPos = (int) Math.round(Math.random() * 9 + 0);

		Animation animation = new TranslateAnimation(xs[locPos] + width, 0 - width, 0 - height, xs[locPos] + height);
		int duration = (int) Math.round(Math.random() * 2500 + 500);
		animation.setDuration(duration);
		animation.setInterpolator(mContext, android.R.anim.accelerate_interpolator);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		iv.setAnimation(animation);
	}

	@Override
	public void initViews(Context context, View rootView) {
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {
		// Contacts fetch delay: 100 ms on the first run while the intro shows, and 20000 ms
		// otherwise, so that later runs start it well after the 2-second jump to login.
		int delayMillis = 100;
		boolean isFirstRun = new SharedPreferencesManager(mContext).isFirstRunApp();
		if (isFirstRun) {
			// 第一次启动app
			IntroPageActivity.startIntroPageActivity(this, true); // 跳转到引导页
		} else {
			// 否则启动计时
			startCountTime();
			delayMillis = 20000;
		}

		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		initWelcomeImg();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 后台获取联系人
				DingDingService.getContactsBackground();
			}
		}, delayMillis);

		// 从服务器获取广告图片
		AdPictureManager.getAdPicturesFromServer(this);

	}

	private void initWelcomeImg() {
		ImageView imageView = (ImageView) findViewById(R.id.yindaoye_img);
		String adImgUrl = AdPictureManager.getAdPictureUrl(mContext);
		// An empty URL means no ad is stored, so the layout's default image stays. A stored URL is
		// relative and gets the IMG_RUL prefix.
		if (!TextUtils.isEmpty(adImgUrl)) {
			adImgUrl = WebServiceConstantsUtil.BaseConstants.IMG_RUL + adImgUrl;
			Bitmap bitmap = ImageCache.getInstance(mContext, null).getBitmapFromCache(getResources(), adImgUrl);
			// A cache hit is shown at once. Otherwise the fetcher loads the image into the view
			// asynchronously.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				mImageFetcher.loadImage(adImgUrl, imageView, null);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK clears the first-run flag and starts the timer. Any other result leaves
		// the flag set, so the intro shows again on the next launch.
		if (resultCode == RESULT_OK) {
			// 引导页进来 引导页已经显示过了
			new SharedPreferencesManager(mContext).saveFirstRunApp(false);
			initWelcomeImg();
			startCountTime();
		}
	}

	private void startCountTime() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the jump when the user has already left the splash during the 2-second
				// wait.
				if (isFinishing()) {
					return; // 用户已离开启动页
				}
				Intent intent = new Intent(mContext, IMLoginActivity.class);
				startActivity(intent);
				// After login is started, the back action closes the splash.
				onBackPressed();
			}
		}, 2000);
	}

	@Override
	public int getLayoutId() {
		return R.layout.welcome1;
	}
}
