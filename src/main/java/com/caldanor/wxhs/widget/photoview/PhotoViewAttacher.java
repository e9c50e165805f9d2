/*
 * Turns touches on an ImageView into a zoom-and-pan matrix. onTouch feeds every event to a
 * ScaleGestureDetector for pinches and a GestureDetector for drags and taps. Pinch and drag edit
 * mSuppMatrix directly, while double tap and bounce-back go through zoomTo, which sets the scale
 * at once or posts a ZoomRunnable that steps it each frame. Each change ends in
 * checkAndDisplayMatrix, and update must run whenever the picture or view size changes.
 */
package com.caldanor.wxhs.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * 给ImageView加上缩放和拖动。
 * The drawn matrix is the base matrix (picture fitted and centred in the view) followed by the
 * user's matrix (zoom and drag). A scale of 1 means fitted. After each change the picture is kept
 * inside the view: centred when smaller than the view, edges never pulled in when larger.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	private static final int ZOOM_DURATION = 200;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * Holds only the user's zoom and pan, applied after the fit; update resets it to identity.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

	private float mMinScale = 1.0f;
	private float mMidScale = 1.75f;
	private float mMaxScale = 3.0f;

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private OnViewTapListener mViewTapListener;
	private ZoomRunnable mZoomRunnable;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setOnTouchListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scaleFactor = detector.getScaleFactor();
						float scale = getScale();
						// 最大不超过mMaxScale，缩小时最多到mMinScale的一半，松手后弹回
						if ((scale < mMaxScale || scaleFactor < 1f) && (scale > mMinScale / 2 || scaleFactor > 1f)) {
							// Scaling about the finger midpoint keeps the point under the fingers
							// in place.
							mSuppMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
							checkAndDisplayMatrix();
						}
						// Returning true makes the detector measure the next factor from this
						// event, so factors compound step by step.
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// During a pinch the finger midpoint moves too, so skipping drags then keeps the
				// picture from being moved twice.
				if (!mScaleDetector.isInProgress()) {
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					checkAndDisplayMatrix();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 双击依次放大到中间倍数、最大倍数，再回到原始大小
				float scale = getScale();
				// The comparisons are strict: with scales 1.75 and 3, a scale of 1 goes to 1.75,
				// exactly 1.75 goes to 3, and 3 goes back to 1.
				if (scale < mMidScale) {
					zoomTo(mMidScale, e.getX(), e.getY(), true);
				} else if (scale < mMaxScale) {
					zoomTo(mMaxScale, e.getX(), e.getY(), true);
				} else {
					zoomTo(mMinScale, e.getX(), e.getY(), true);
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	public void setMidScale(float midScale) {
		mMidScale = midScale;
	}

	public void setMaxScale(float maxScale) {
		mMaxScale = maxScale;
	}

	/**
	 * 当前缩放倍数，1为适应控件大小
	 */
	public float getScale() {
		// Only the X scale is read, because every scaling here uses equal X and Y factors and
		// translations leave it unchanged; the base matrix is excluded, so 1 means fitted.
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	public void zoomTo(float scale, float focalX, float focalY, boolean animate) {
		if (mZoomRunnable != null) {
			mZoomRunnable.cancel();
			mZoomRunnable = null;
		}
		if (animate) {
			mZoomRunnable = new ZoomRunnable(getScale(), scale, focalX, focalY);
			mImageView.post(mZoomRunnable);
		} else {
			// setScale replaces the whole user matrix, dropping any pan; checkAndDisplayMatrix
			// then re-centres or clamps the result.
			mSuppMatrix.setScale(scale, scale, focalX, focalY);
			checkAndDisplayMatrix();
		}
	}

	/**
	 * 图片或控件大小变化后调用：重新计算适应控件的矩阵，缩放复位
	 */
	public void update() {
		Drawable d = mImageView.getDrawable();
		int viewWidth = getImageViewWidth();
		int viewHeight = getImageViewHeight();
		// With no picture, an unsized view or a picture without positive intrinsic size, the base
		// matrix stays identity.
		mBaseMatrix.reset();
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER keeps the aspect ratio and centres the picture: a 2000×1000 picture in a
			// 1000×1000 view becomes 1000×500, with its top at 250.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		if (mZoomRunnable != null) {
			mZoomRunnable.cancel();
			mZoomRunnable = null;
		}
		mSuppMatrix.reset();
		checkAndDisplayMatrix();
	}

	/**
	 * 还能否向direction方向拖动（direction小于0为向左看，大于0为向右看）
	 */
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getDisplayRect();
		// The 0.5 px margin absorbs float rounding left by clamping: in a 1080 px view, a 2160 px
		// picture with left at -540 can move either way, while one with left at 0 gives false for
		// direction < 0.
		if (rect == null || rect.width() <= getImageViewWidth() + 0.5f) {
			return false;
		}
		if (direction < 0) {
			return rect.left < -0.5f;
		}
		return rect.right > getImageViewWidth() + 0.5f;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops an animated zoom, so the finger takes over from the current scale.
			if (mZoomRunnable != null) {
				mZoomRunnable.cancel();
				mZoomRunnable = null;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 双指缩放时不让ViewPager翻页
			ViewParent parent = v.getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 缩得比原始大小还小时弹回
			if (getScale() < mMinScale) {
				RectF rect = getDisplayRect();
				if (rect != null) {
					// Zooming about the picture's own centre brings it back to fitted size, and
					// the bounds check then centres it.
					zoomTo(mMinScale, rect.centerX(), rect.centerY(), true);
				}
			}
			break;
		default:
			break;
		}
		// The scale detector runs first, so isInProgress is already current when onScroll checks
		// it for the same event.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	private int getImageViewWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getImageViewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// postConcat applies the user's matrix after the fitting one, so pan and zoom act in view
		// coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void checkAndDisplayMatrix() {
		checkMatrixBounds();
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private void checkMatrixBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		float height = rect.height();
		float width = rect.width();
		int viewHeight = getImageViewHeight();
		int viewWidth = getImageViewWidth();
		float deltaX = 0;
		float deltaY = 0;
		// A picture shorter than the view is centred: with view 1000, height 500 and top 100,
		// deltaY is 150, which moves the top to 250. A taller picture only has a gap closed: top
		// 50 gives deltaY -50.
		if (height <= viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	private class ZoomRunnable implements Runnable {
		private final float mFocalX, mFocalY;
		private final long mStartTime;
		private final float mZoomStart, mZoomEnd;
		private boolean mCancelled;

		public ZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
			mFocalX = focalX;
			mFocalY = focalY;
			mStartTime = System.currentTimeMillis();
			mZoomStart = currentZoom;
			mZoomEnd = targetZoom;
		}

		public void cancel() {
			mCancelled = true;
		}

		@Override
		public void run() {
			if (mCancelled) {
				return;
			}
			// Example: 100 ms into a zoom from 1 to 1.75, t is 0.5, the interpolator gives 0.5,
			// and the frame's scale is 1.375.
			float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) ZOOM_DURATION);
			float scale = mZoomStart + mInterpolator.getInterpolation(t) * (mZoomEnd - mZoomStart);
			// postScale multiplies, so the frame's target is turned into a factor relative to the
			// current scale.
			float deltaScale = scale / getScale();
			mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
			checkAndDisplayMatrix();
			if (t < 1f) {
				mImageView.postDelayed(this, 16);
			}
		}
	}

	/**
	 * 单击图片的回调，x、y为点击位置
	 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
