/*
 * Lays out the pictures of one work-circle post inside a FrameLayout: a lone picture is sized by
 * its own aspect ratio, and several are placed in a three-column grid through margins. setPics
 * reuses or adds RecyclingImageView children, tags each with its position and asks the
 * ImageFetcher to load it. When the bitmap arrives, the load callback reads that tag and calls
 * setPicLayoutParams to size and place the view. Tapping a picture opens ImagePreviewActivity with
 * the full URL list and the tapped position.
 */
package com.caldanor.wxhs.activity.workgroup;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.bitmapfun.ImageFetcher;
import com.android.bitmapfun.ImageLoadListener;
import com.android.bitmapfun.RecyclingImageView;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.photoalbum.ImagePreviewActivity;
import com.caldanor.wxhs.activity.photoalbum.Photo;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作圈图片显示适配器
 * 
 */
public class WorkCircleAdapterPic {

	private Context mContext;
	/**
	 * Loads every picture in setPic; both of its result callbacks end in setPicLayoutParams.
	 */
	private ImageFetcher mImageFetcher;
	private int picLargeSize;
	private int picMiddleSize;
	private int picSmallSize;
	private int picSpan;
	public WorkCircleAdapterPic(Context mContext,ImageFetcher imageFetcher){
		this.mContext = mContext;
		this.mImageFetcher = imageFetcher;
		Resources r = mContext.getResources();
		//单图长边尺寸
		picLargeSize = r.getDimensionPixelSize(R.dimen.friends_circle_pic_size_large);
		//单图短边尺寸
		picMiddleSize = r.getDimensionPixelSize(R.dimen.friends_circle_pic_size_middle);
		//九宫格图片尺寸
		picSmallSize = r.getDimensionPixelSize(R.dimen.friends_circle_pic_size_small);
		//九宫格图片间距
		picSpan = r.getDimensionPixelSize(R.dimen.friends_circle_pic_span);
	}
	
	/**
	 * Binds one post's pictures to picLayout. It adds children when needed but never removes any,
	 * so a recycled container keeps its surplus views hidden with GONE. Each view's tag holds the
	 * position that the load callback later uses to place it, so the tag is set before setPic is
	 * called.
	 */
	public void setPics(FrameLayout picLayout,List<String> picWebUrls,List<String> picThumbnailUrls){
		//容器可见性处理
		if(picWebUrls!=null && !picWebUrls.isEmpty()){
			picLayout.setVisibility(View.VISIBLE);
		}else{
			picLayout.setVisibility(View.GONE);
			return;
		}
		int childCount = picLayout.getChildCount();
		int picCount = picWebUrls.size();
		// With 95 URLs only the first 90 get views, but PicClickListener still hands all 95 to the
		// preview.
		if(picCount>90){
			picCount = 90;
		}
		// Existing children below childCount are reused and the rest are created; e.g. 2 children
		// and 5 pictures reuse views 0-1 and add views 2-4. No child needs hiding in this branch,
		// because all of them fall below picCount.
		if(picCount>childCount){//适量添加ImageView
			//动态添加ImageView
			for(int i=0;i<picCount;i++){
				final RecyclingImageView imageView;
				if(i>=childCount){
					imageView = new RecyclingImageView(mContext);
					imageView.setClickable(true);
					imageView.setFocusable(false);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setOnClickListener(new PicClickListener(i, picWebUrls));
					picLayout.addView(imageView);
				}else{
					imageView = (RecyclingImageView) picLayout.getChildAt(i);
					imageView.setVisibility(View.VISIBLE);
					//复用的图片更新点击监听
					imageView.setOnClickListener(new PicClickListener(i, picWebUrls));
				}
				imageView.setTag(Integer.valueOf(i));
				//网络加载图片
				String picWebUrl = getImageUrl(picWebUrls, picThumbnailUrls, i);
				setPic(imageView, picWebUrl, picCount);
			}
		}else{//隐藏多余的ImageView
			//隐藏多余的图片
			for(int i=0;i<childCount;i++){
				if(i>=picCount){
					RecyclingImageView imageView = (RecyclingImageView) picLayout.getChildAt(i);
					imageView.setVisibility(View.GONE);
				}else{
					RecyclingImageView imageView = (RecyclingImageView) picLayout.getChildAt(i);
					imageView.setVisibility(View.VISIBLE);
					//图片点击监听处理
					imageView.setOnClickListener(new PicClickListener(i,picWebUrls));
					imageView.setTag(Integer.valueOf(i));
					//网络加载图片
					String picWebUrl = getImageUrl(picWebUrls, picThumbnailUrls, i);
					setPic(imageView, picWebUrl,picCount);
				}
			}
		}
	}

	/**
	 * Prefers the thumbnail at pos and falls back to the web URL when the thumbnail list is
	 * shorter than pos+1 or empty; e.g. 3 thumbnails and pos 4 give the web URL. picThumbnailUrls
	 * must not be null, since size() is called on it.
	 */
	private String getImageUrl(List<String> picWebUrls, List<String> picThumbnailUrls, int pos) {
		if(pos>=picThumbnailUrls.size() || picThumbnailUrls.size()==0){
			return picWebUrls.get(pos);
		}else{
			return picThumbnailUrls.get(pos);
		}
	}
	
	//加载图片
	private void setPic(final RecyclingImageView imageView,String picWebUrl,final int picCount){
		//加载静态图片
		mImageFetcher.loadImage(WebServiceConstantsUtil.BaseConstants.IMG_RUL+picWebUrl,imageView, BitmapUtil.getDefaultBitmap(),new ImageLoadListener() {
			
			// Both result callbacks show the image and then resize the view from the bitmap's real
			// dimensions. The position is read from the view's tag when the callback runs, not
			// taken from the loop, so a view rebound to another post is placed for its current
			// position.
			@Override
			public void onSetImageDrawable(Drawable drawable, ImageView imageView,
					boolean fromMemCache) {
				imageView.setImageDrawable(drawable);
				// Assumes the delivered drawable is a BitmapDrawable; the cast is what exposes the
				// width and height used for sizing.
				setPicLayoutParams(imageView,((BitmapDrawable)drawable).getBitmap(),(Integer) imageView.getTag(),picCount);
			}
			
			@Override
			public void onLoadSuccess(String url, ImageView v, String filePath,
					Bitmap bitmap) {
				v.setImageBitmap(bitmap);
				setPicLayoutParams(v,bitmap,(Integer) v.getTag(),picCount);
			}
			
			// Start, progress and failure are ignored, so a failed load never resizes the view.
			@Override
			public void onLoadStarted(String url, ImageView v) {
				
			}
			
			@Override
			public void onLoadProgress(String url, ImageView v, long bytes,
					long totalBytes) {
				
			}
			
			@Override
			public void onLoadFailed(String url, ImageView v) {
				
			}
		});
	}
	
	//对图片布局参数做调整
	private void setPicLayoutParams(ImageView imageView,Bitmap bitmap,int i,int picCount){
		// A single picture gets a box chosen by its orientation. Several pictures get fixed cells
		// at column i%3 and row i/3, with a step of picSmallSize+picSpan.
		FrameLayout.LayoutParams lp;
		// A 400x300 bitmap is landscape and gets picLargeSize wide by picMiddleSize high, 300x400
		// swaps the two, and a square gets picMiddleSize both ways. A null bitmap returns early
		// and keeps the previous params.
		if(picCount==1){
			if(bitmap==null)
				return;
			lp = new FrameLayout.LayoutParams(picMiddleSize, picMiddleSize);
			if(bitmap.getWidth()>bitmap.getHeight()){
				lp.width = picLargeSize;
				lp.height = picMiddleSize;
			}else if(bitmap.getWidth()<bitmap.getHeight()){
				lp.width = picMiddleSize;
				lp.height = picLargeSize;
			}else{
				lp.width = picMiddleSize;
				lp.height = picMiddleSize;
			}
		}else{
			// Every branch below works out the same column i%3 and row i/3. With picSmallSize 100
			// and picSpan 10, i=4 gives leftMargin 110 and topMargin 110, and i=20 gives 220 and
			// 660.
			lp = new FrameLayout.LayoutParams(picSmallSize, picSmallSize);
			if(i<3){
				lp.leftMargin = (picSmallSize+picSpan)*i;
			}else if(i<6){
				i = i-3;
				lp.leftMargin = (picSmallSize+picSpan)*i;
				lp.topMargin = picSmallSize+picSpan;
			}else if(i<9){
				i = i-6;
				lp.leftMargin = (picSmallSize+picSpan)*i;
				lp.topMargin = (picSmallSize+picSpan)*2;
			}else if(i<12){
				i = i-9;
				lp.leftMargin = (picSmallSize+picSpan)*i;
				lp.topMargin = (picSmallSize+picSpan)*3;
			}else if(i<15){
				i = i-12;
				lp.leftMargin = (picSmallSize+picSpan)*i;
				lp.topMargin = (picSmallSize+picSpan)*4;
			}else if(i<18){
				i = i-15;
				lp.leftMargin = (picSmallSize+picSpan)*i;
				lp.topMargin = (picSmallSize+picSpan)*5;
			}else{
				lp.leftMargin = (picSmallSize+picSpan)*(i%3);
				lp.topMargin = (picSmallSize+picSpan)*(i/3);
			}
			
		}
		// Margins only offset a child from the corner named by its gravity, so LEFT|TOP is what
		// makes them act as grid coordinates.
		lp.gravity = Gravity.LEFT|Gravity.TOP;
		imageView.setLayoutParams(lp);
	}

	/**
	 * Holds the tapped position and the web URL list, not the thumbnails. A new listener is set on
	 * every rebind, so a reused view never keeps an older post's list.
	 */
	class PicClickListener implements View.OnClickListener{
		private int index = 0;
		private List<String> urls = null;
		
		public PicClickListener(int index, List<String> picWebUrls) {
			this.index = index;
			this.urls = picWebUrls;
		}

		@Override
		public void onClick(View v) {
			// 启动图片展示的activity
			ArrayList<Photo> photos = new ArrayList<Photo>();
			// Each URL goes into a Photo as the third constructor argument; the other arguments
			// are empty strings or null.
			for(String str:urls){
				photos.add(new Photo("","",str,null));
			}
			Intent intent = new Intent(mContext,ImagePreviewActivity.class);
			//加载第几张图片
			intent.putExtra("index", index);
			//图片列表
			intent.putParcelableArrayListExtra("data", photos);
			mContext.startActivity(intent);
		}
	}
}
