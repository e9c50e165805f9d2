package com.caldanor.wxhs.activity.event;

import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.activity.workgroup.SharePicEntry;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.LogX;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 图片上传：每张图片在后台线程上传到UPDATE_IMG_RUL_PROJECT。
 * The servlet answers JSON {"returnCode","description","id","file_path","file_zip_path"}. On
 * returnCode "0" the listener gets the picture's id (later sent in img_ids) and the entry's
 * picWebUrl is set to file_path, so a second send does not upload it again. On any failure the
 * id is "". The listener is called on the upload thread with the same entry that was passed in.
 */
public class ImageUploadManager {

	private static final String TAG = "ImageUploadManager";

	private OnFileUploadResponseListeger mListener;

	public void setOnFileUploadResponseListeger(OnFileUploadResponseListeger listener) {
		mListener = listener;
	}

	/**
	 * 异步上传entry.pic（本地图片路径）
	 */
	public void asyncUploadFile(final SharePicEntry entry) {
		DingDingApplication.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onFileUploadProgress(entry, false);
				}
				String id = upload(entry);
				if (mListener != null) {
					mListener.onFileUploadListeger(entry, id, id.length() > 0);
				}
			}
		});
	}

	/**
	 * 上传一张图片，返回服务器给的图片id，失败返回""
	 */
	private String upload(SharePicEntry entry) {
		File file = new File(entry.pic);
		try {
			HttpURLConnection conn = UploadUtil.post(file, WebServiceConstantsUtil.BaseConstants.UPDATE_IMG_RUL_PROJECT);
			int res = conn.getResponseCode();
			if (res != HttpURLConnection.HTTP_OK) {
				LogX.getInstance().e(TAG, "upload " + entry.pic + " response code " + res);
				conn.disconnect();
				return "";
			}
			String result = UploadUtil.readText(conn.getInputStream());
			conn.disconnect();
			JSONObject jsonObjectRoot = new JSONObject(result);
			String returnCode = jsonObjectRoot.optString("returnCode");
			String id = jsonObjectRoot.optString("id");
			if (!"0".equals(returnCode)) {
				LogX.getInstance().e(TAG, "upload " + entry.pic + ": " + jsonObjectRoot.optString("description"));
				return "";
			}
			entry.picWebUrl = jsonObjectRoot.optString("file_path");
			return id;
		} catch (IOException e) {
			LogX.getInstance().e(TAG, "upload " + entry.pic + " failed: " + e);
		} catch (JSONException e) {
			LogX.getInstance().e(TAG, "upload " + entry.pic + " bad reply: " + e);
		}
		return "";
	}

	/**
	 * 上传结果回调（在上传线程调用）
	 */
	public interface OnFileUploadResponseListeger {
		/**
		 * @param entry     上传的图片
		 * @param id        服务器给的图片id，失败为""
		 * @param bUploaded 是否上传成功
		 */
		void onFileUploadListeger(SharePicEntry entry, String id, boolean bUploaded);

		/**
		 * 开始上传时调用，bCancel为是否已取消
		 */
		void onFileUploadProgress(SharePicEntry entry, Boolean bCancel);
	}
}
