/*
 * Caches bitmaps at three levels: an access-ordered hard map of at most 50 entries, a map of soft
 * references for entries evicted from it, and JPEG files on external storage in a directory chosen
 * by picture type. A lookup tries the hard map, then the soft map, then the disk, and copies a
 * disk hit back into the hard map without writing the file again. A store puts the bitmap into the
 * hard map and can also write it to disk. Before a disk write it checks free space, and if less
 * than 10 MB is left it deletes the oldest files of that picture type.
 */
package com.caldanor.wxhs.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.caldanor.wxhs.config.Constants;
import com.caldanor.wxhs.utils.FileUtil;
import com.caldanor.wxhs.utils.LogX;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能：应用图标缓存
 */
public class AppIconCache implements CacheService<Bitmap> {
	
	
	private static final String TAG = AppIconCache.class.getSimpleName();
	
	 // when the hard cache exceeds its capacity, move the eldest bitmap to softbitmapcache
	private static final int HARD_CACHE_CAPACITY = 50;
	
	/**
	 * Compared with freeSpaceOnSd, which returns whole megabytes.
	 */
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10; // MB
	
	private static final int DAYS_OF_CACHE=30;//缓存30天
	
	/**
	 * Divisor for free-space figures, so freeSpaceOnSd returns whole megabytes.
	 */
	private static final int MB=1048576;
	/**
	 * The type picks the directory in getDirectory: SOURCE and THUMBNAIL have their own, while
	 * ICON, HEADER, BANNER and any other value share ICON_CACHE_DIR. HEADER also forces an
	 * existing file to be rewritten in saveBmpToSd.
	 */
	public static final int PICTURE_TYPE_ICON = 0;
	
	public static final int PICTURE_TYPE_SOURCE = 1;
	
	public static final int PICTURE_TYPE_THUMBNAIL = 2;
	
	public static final int PICTURE_TYPE_HEADER = 3;
	
	public static final int PICTURE_TYPE_BANNER = 4;
	
	/**
	 * The 24L keeps the product in long arithmetic: 30*24*60*60*1000 is 2,592,000,000 ms, which is
	 * above the int maximum.
	 */
	private long mTimeDiff=DAYS_OF_CACHE*24L * 60 * 60*1000;
	
	// SOFT CACHE
	private ConcurrentHashMap<String, SoftReference<Bitmap>> SSOFTBITMAPCACHE =  new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			25);

	// HARD CACHE
	private HashMap<String, Bitmap> SHARDBITMAPCACHE = new LinkedHashMap<String, Bitmap>(
			25, 0.75f, true) {
		private static final long serialVersionUID = -57738079457331894L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			// This runs after each put. When the 51st entry arrives, the least recently used
			// bitmap moves to the soft map and is dropped here, which keeps the size at 50.
			if (size() > HARD_CACHE_CAPACITY) {
				SSOFTBITMAPCACHE.put(eldest.getKey(),
						new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};
	
	/**
	 * memory bmp cache
	 */
	@Override
	public String put(String key, Bitmap value) {
		return put(key, value, true);
	}

	/**
	 * memory bmp cache
	 */
	public String put(String key, Bitmap value, boolean isNeedSaveToSd) {
		return put(key, value, PICTURE_TYPE_ICON, isNeedSaveToSd);
	}
	
	/**
	 * memory bmp cache
	 */
	public String put(String key, Bitmap value, int pictureType, boolean isNeedSaveToSd) {
		String temp=null;
		
		if (null == value)return temp;
		
		if(SHARDBITMAPCACHE!= null){
			synchronized (SHARDBITMAPCACHE) {
				SHARDBITMAPCACHE.put(key, value);
			}
		}
		
		if (isNeedSaveToSd) {
			temp=saveBmpToSd(key, pictureType, value);
		}
		
		return temp;
	}
	
	
	/**
	 * memory bmp cache
	 */
	@Override
	public Bitmap get(String key) {
		return get(key, true);
	}
	
	/**
	 * memory bmp cache
	 */
	public Bitmap get(String key, boolean isNeedSaveToSd) {
		return get(key, PICTURE_TYPE_ICON, isNeedSaveToSd);
	}
	
	/**
	 * memory bmp cache
	 */
	public Bitmap get(String key, int pictureType, boolean isNeedSaveToSd) {
		
		// HARDCACHE
		Bitmap mapTemp = null;
		synchronized (SHARDBITMAPCACHE) {
			mapTemp = SHARDBITMAPCACHE.get(key);//访问过的数据使其成为最新数据，remove加put
			if (mapTemp != null) {
				SHARDBITMAPCACHE.remove(key);
				SHARDBITMAPCACHE.put(key, mapTemp);
				return mapTemp;
			}
		}

		// NO HARDCACHE,SEARCH SOFTCACHE
		SoftReference<Bitmap> reference = SSOFTBITMAPCACHE.get(key);
		// If the soft reference was cleared, the stale entry is removed and the search falls
		// through to the disk.
		if (reference != null) {
			mapTemp = reference.get();
			if (mapTemp != null)
				return mapTemp;
			else
				SSOFTBITMAPCACHE.remove(key);
		}
		
		// NO MEM CACHE,SEARCH SDCACHE
		if (isNeedSaveToSd) {
			mapTemp = readBitmapFromSd(key,pictureType);
			if (mapTemp != null) {
				// The save flag is false so the file that was just read is not written back; the
				// picture type does not matter without a save.
				put(key, mapTemp,false);
				return mapTemp;
			}
		}
		return null;
	}
	
	
	/**
	 * Skips both memory maps and always decodes from disk, keeping any hit in the hard map.
	 */
	public Bitmap getFromSd(String key, int pictureType) {
		Bitmap mapTemp=readBitmapFromSd(key, pictureType);
		if (mapTemp != null) {
			put(key, mapTemp,false);
		}
		return mapTemp;
	}
	
	/**
	 * Removes the entry only from memory; the file on disk stays and can be loaded again by get.
	 */
	@Override
	@Deprecated
	public void remove(String key) {
		synchronized (SHARDBITMAPCACHE) {
			SHARDBITMAPCACHE.remove(key);
		}
		SSOFTBITMAPCACHE.remove(key);
	}

	@Override
	public void clear() {
		synchronized (SHARDBITMAPCACHE) {
			SHARDBITMAPCACHE.clear();
		}
		SSOFTBITMAPCACHE.clear();
	}
	
	/**
	 * The file name comes from the URL with a .jpg suffix. A missing file, an out-of-memory error
	 * while decoding, or any other exception all give null.
	 */
	public Bitmap readBitmapFromSd(String url,int pictureType) {
		Bitmap mapTemp = null;
		try {
			String filename = FileUtil.convertUrlToFileName(url,".jpg");
			String path=getDirectory(pictureType,filename)+"/"+filename;
			
			File file=new File(path);
			if(file.exists()){
				mapTemp = BitmapFactory.decodeFile(path);
			}
			
		} catch (java.lang.OutOfMemoryError e) {
			LogX.getInstance().w(TAG,e.toString());
			
		} catch (Exception e) {
			LogX.getInstance().w(TAG,e.toString());
		}

		return mapTemp;
	}
	
	/**
	 * Creates the directory as a side effect when it is missing, so callers can write into the
	 * returned path straight away.
	 */
	public static String getDirectory(int pictureType,String filename) {
		String picPath=null;
		if (pictureType == PICTURE_TYPE_SOURCE) {
			picPath=Constants.ICON_PIC_DIR;
			
		} else if (pictureType == PICTURE_TYPE_THUMBNAIL) {
			picPath=Constants.ICON_THUMB_DIR;
		}else {
			picPath=Constants.ICON_CACHE_DIR;
		}
		File file=new File(picPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		return picPath;
	}
	
	/**
	 * Stamps the file with the current time, which moves it to the end of the FileLastModifSort
	 * order so clearCache removes it later.
	 */
	private void updateFileTime(int pictureType,String fileName) { 
		String parent=getDirectory(pictureType,fileName);

		File file = new File(parent,fileName);
		file.setLastModified(System.currentTimeMillis()); 
	}
	
	public String saveBmpToSd(String url,int pictureType, Bitmap bm) {
		if (null == bm) {
			return null;
		}

		// The first check triggers a cleanup and the second decides whether to save after that
		// cleanup; if space is still short, nothing is written.
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			LogX.getInstance().i(TAG,"Low free space on sd, need to clear cache");
			clearCache(pictureType);
		}

		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			LogX.getInstance().i(TAG,"Low free space on sd, do not cache");
			return null;
		}

		// Find the dir to save cached url to
		String filename = FileUtil.convertUrlToFileName(url,".jpg");
		String path=getDirectory(pictureType,filename)+"/"+filename;
		
		File file=new File(path);
		// An existing file is reused for every type except HEADER, which is always deleted and
		// written again.
		if (PICTURE_TYPE_HEADER != pictureType&&file.exists()) {
			return path;//已缓存；头像须刷新
		}
		
		if(file.exists()){
			file.delete();
		}
		
		OutputStream outStream = null;
		try {
			file.createNewFile();
			outStream = new FileOutputStream(file);
			// Writes at JPEG quality 100. A failed open or write sets path to null, so the caller
			// cannot tell an unsaved image from one that was never given.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			LogX.getInstance().i(TAG,"Image saved to sd");
		} catch (FileNotFoundException e) {
			LogX.getInstance().w(TAG,"FileNotFoundException");
			path=null;
		} catch (IOException e) {
			LogX.getInstance().w(TAG,"IOException");
			path=null;
		} finally {
			// Flush and close are tried separately so that a failing flush still lets the stream
			// close.
			if (outStream != null) {
				try {
					outStream.flush();
				} catch (IOException e) {
					LogX.getInstance().w(TAG,"IOException1");
				}
				try {
					outStream.close();
				} catch (IOException e) {
					LogX.getInstance().w(TAG,"IOException2");
				}
			}
		}
		
		return path;
	}
	
	 private void clearCacheByTimeDiff(int pictureType) {//根据时间清除
			String mCacheFilePath=getDirectory(pictureType,"");
			File fileFolder = new File(mCacheFilePath);
			File[] files = fileFolder.listFiles();
			
			if (files == null) {
				return;
			}
			
			//按时间先后顺序排序
			Arrays.sort(files, new FileLastModifSort());
			for (int i = 0; i < files.length; i++) {
				
				// Files with a last-modified time of 0 are skipped; all others older than 30 days
				// are deleted.
				if (0!=files[i].lastModified()&&System.currentTimeMillis()-files[i].lastModified()>mTimeDiff) {
					files[i].delete();
				}
			}
			
		}
	 
	private void clearCache(int pictureType) {
		
		String mCacheFilePath=getDirectory(pictureType,"");
		File dir = new File(mCacheFilePath);
		File[] files = dir.listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		
		// Removes 40 percent of the files plus one, oldest first. Example: 10 files give
		// (int)(4.0+1)=5 deletions, and 1 file gives (int)1.4=1, so the count stays within
		// files.length.
		int removeFactor = (int) ((0.4 * files.length) + 1);		
		
		
		//按时间先后顺序排序
		Arrays.sort(files, new FileLastModifSort());

		for (int i = 0; i < removeFactor; i++) {
			files[i].delete();
		}
	}

	private int freeSpaceOnSd() {
		// The sum uses doubles so the block count times the block size cannot overflow int, and it
		// measures the external storage root, not the cache directory.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Example: 2560 blocks of 4096 bytes gives 10,485,760 / 1,048,576 = 10.
		return (int) (((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB);
	}
}
