/*
 * Builds drawable arrays shared by screens, here the frames of the hold-to-talk recording volume
 * animation.
 */
package com.caldanor.wxhs.activity.event;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.caldanor.wxhs.R;

/**
 * Description:公共数据类
 * <p>
 * 
 */
public class PublicData {

	public static Drawable[] getVoiceRecorderImg(Context mContext) {
		// 按住说话音量动画
		Resources resources = mContext.getResources();
		// Returns a new array of 14 frames in order, record_animate_01 at index 0 through
		// record_animate_14 at index 13, loaded from the given context's resources on every call.
		return new Drawable[] {
				resources.getDrawable(R.drawable.record_animate_01),
				resources.getDrawable(R.drawable.record_animate_02),
				resources.getDrawable(R.drawable.record_animate_03),
				resources.getDrawable(R.drawable.record_animate_04),
				resources.getDrawable(R.drawable.record_animate_05),
				resources.getDrawable(R.drawable.record_animate_06),
				resources.getDrawable(R.drawable.record_animate_07),
				resources.getDrawable(R.drawable.record_animate_08),
				resources.getDrawable(R.drawable.record_animate_09),
				resources.getDrawable(R.drawable.record_animate_10),
				resources.getDrawable(R.drawable.record_animate_11),
				resources.getDrawable(R.drawable.record_animate_12),
				resources.getDrawable(R.drawable.record_animate_13),
				resources.getDrawable(R.drawable.record_animate_14) };
	}
}
