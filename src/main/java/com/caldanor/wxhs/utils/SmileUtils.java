/*
 * Turns emoticon codes such as "[微笑]" in text into inline images. A static ordered map links each
 * code, compiled as a literal regex, to a character string. addSmiles scans a Spannable for each
 * code and covers every match with an ImageSpan whose drawable paints that string centred in a
 * square sized from screen density. getSmiledText wraps any text for this, and containsKey reports
 * whether a string holds any known code.
 */
package com.caldanor.wxhs.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spannable.Factory;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字中的表情代码(如"[微笑]")显示为表情图片
 */
public class SmileUtils {

	public static final String ee_smile = "[微笑]";
	public static final String ee_laugh = "[大笑]";
	public static final String ee_wink = "[眨眼]";
	public static final String ee_surprise = "[惊讶]";
	public static final String ee_tongue = "[吐舌]";
	public static final String ee_cool = "[酷]";
	public static final String ee_angry = "[生气]";
	public static final String ee_sad = "[难过]";
	public static final String ee_cry = "[哭]";
	public static final String ee_awkward = "[尴尬]";
	public static final String ee_kiss = "[亲亲]";
	public static final String ee_sleep = "[睡觉]";
	public static final String ee_good = "[赞]";
	public static final String ee_heart = "[爱心]";
	public static final String ee_rose = "[玫瑰]";
	public static final String ee_sun = "[太阳]";
	public static final String ee_moon = "[月亮]";

	/**
	 * One shared factory, reused for every getSmiledText call.
	 */
	private static final Factory spannableFactory = Spannable.Factory
			.getInstance();

	/**
	 * 表情代码 → 表情图案(以Unicode表情字符画出)
	 */
	private static final Map<Pattern, String> emoticons = new LinkedHashMap<Pattern, String>();

	static {
		// Insertion order into the LinkedHashMap is the order in which addSmiles processes the
		// codes.
		addPattern(ee_smile, "\uD83D\uDE0A");
		addPattern(ee_laugh, "\uD83D\uDE04");
		addPattern(ee_wink, "\uD83D\uDE09");
		addPattern(ee_surprise, "\uD83D\uDE2E");
		addPattern(ee_tongue, "\uD83D\uDE1B");
		addPattern(ee_cool, "\uD83D\uDE0E");
		addPattern(ee_angry, "\uD83D\uDE20");
		addPattern(ee_sad, "\uD83D\uDE1E");
		addPattern(ee_cry, "\uD83D\uDE22");
		addPattern(ee_awkward, "\uD83D\uDE05");
		addPattern(ee_kiss, "\uD83D\uDE18");
		addPattern(ee_sleep, "\uD83D\uDE34");
		addPattern(ee_good, "\uD83D\uDC4D");
		addPattern(ee_heart, "\u2764");
		addPattern(ee_rose, "\uD83C\uDF39");
		addPattern(ee_sun, "\u2600");
		addPattern(ee_moon, "\uD83C\uDF19");
	}

	private static void addPattern(String smile, String face) {
		// Pattern.quote makes the brackets match literally; unquoted, "[微笑]" would be a character
		// class matching any single one of those characters.
		emoticons.put(Pattern.compile(Pattern.quote(smile)), face);
	}

	/**
	 * 把spannable中的表情代码替换为表情图片，返回是否有替换
	 */
	public static boolean addSmiles(Context context, Spannable spannable) {
		boolean hasChanges = false;
		float density = context.getResources().getDisplayMetrics().density;
		// The image side is 20dp in pixels; for example, density 1.5 gives 30 pixels.
		int size = (int) (20 * density);
		for (Entry<Pattern, String> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			while (matcher.find()) {
				boolean set = true;
				// Existing ImageSpans over the match decide the outcome. Spans lying fully inside
				// the match are removed and replaced, so running addSmiles twice on the same text
				// does not stack images. A span that reaches outside the match leaves this match
				// untouched.
				for (ImageSpan span : spannable.getSpans(matcher.start(),
						matcher.end(), ImageSpan.class)) {
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end()) {
						spannable.removeSpan(span);
					} else {
						set = false;
						break;
					}
				}
				if (set) {
					// This counts as a change even when it only replaces an image span left by an
					// earlier call.
					hasChanges = true;
					// Each match gets its own drawable, because the bounds are set per instance.
					Drawable drawable = new FaceDrawable(entry.getValue());
					drawable.setBounds(0, 0, size, size);
					// With EXCLUSIVE_EXCLUSIVE, text typed at either edge of the code is not
					// pulled into the image span.
					spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
							matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return hasChanges;
	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text);
		addSmiles(context, spannable);
		return spannable;
	}

	public static boolean containsKey(String key) {
		for (Entry<Pattern, String> entry : emoticons.entrySet()) {
			// find() matches anywhere in the string, so "ok[赞]" also returns true.
			if (entry.getKey().matcher(key).find()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 把一个表情字符画满边界的图片
	 */
	private static class FaceDrawable extends Drawable {
		private final String face;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		FaceDrawable(String face) {
			this.face = face;
			// Center alignment makes drawText's x coordinate the glyph's horizontal centre.
			paint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			// The text size is 80% of the bounds height; for example, 30-pixel bounds give
			// 24-pixel text.
			paint.setTextSize(bounds.height() * 0.8f);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Moves the baseline so the glyph's vertical middle, halfway between the negative
			// ascent and the descent, sits on the bounds' centre; for example, ascent -22 and
			// descent 6 put the baseline 8 pixels below the centre.
			float baseline = bounds.centerY() - (fm.ascent + fm.descent) / 2;
			canvas.drawText(face, bounds.centerX(), baseline, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// Translucent because only glyph pixels are painted and the rest stays transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
