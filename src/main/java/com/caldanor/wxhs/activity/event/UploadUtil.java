/*
 * Sends one file as a single-part multipart/form-data POST and reads the reply as UTF-8 text. post
 * builds the request with a random UUID boundary and returns the connection once the body is
 * written. Callers then check the status and pass its input stream to readText, as uploadFile
 * does. uploadFile logs a non-200 status or any IOException and returns "" for it, so callers test
 * for an empty string instead of catching.
 */
package com.caldanor.wxhs.activity.event;

import com.caldanor.wxhs.utils.LogX;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

/**
 * 文件上传：multipart/form-data，一个名为"file"的文件域。
 * uploadFile blocks, so it runs on a worker thread. The upload servlet answers the stored file's
 * path relative to the image address as plain text.
 */
public class UploadUtil {

	private static final String TAG = "UploadUtil";
	/**
	 * 30 000 ms, used for both the connect timeout and the read timeout.
	 */
	private static final int TIME_OUT = 30 * 1000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final String CHARSET = "UTF-8";

	/**
	 * 上传文件
	 *
	 * @param file       要上传的文件
	 * @param requestURL 上传地址
	 * @return 服务器返回的文本（文件的相对地址），失败返回""
	 */
	public static String uploadFile(File file, String requestURL) {
		try {
			HttpURLConnection conn = post(file, requestURL);
			int res = conn.getResponseCode();
			if (res != HttpURLConnection.HTTP_OK) {
				LogX.getInstance().e(TAG, "upload " + file.getName() + " response code " + res);
				conn.disconnect();
				return "";
			}
			// Trimmed so a trailing newline in the reply does not end up in the returned path.
			String result = readText(conn.getInputStream()).trim();
			conn.disconnect();
			return result;
		} catch (IOException e) {
			LogX.getInstance().e(TAG, "upload " + file.getName() + " failed: " + e);
			return "";
		}
	}

	/**
	 * 发送文件，返回已发送完请求的连接；调用者读取回复
	 */
	static HttpURLConnection post(File file, String requestURL) throws IOException {
		// A fresh random UUID makes a boundary string that is very unlikely to appear inside the
		// file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
		conn.setReadTimeout(TIME_OUT);
		conn.setConnectTimeout(TIME_OUT);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", CHARSET);
		conn.setRequestProperty("Connection", "keep-alive");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		// Guessed from the file name's extension, e.g. 'a.jpg' gives image/jpeg. Unknown
		// extensions fall back to application/octet-stream.
		String contentType = URLConnection.guessContentTypeFromName(file.getName());
		if (contentType == null) {
			contentType = "application/octet-stream";
		}
		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		StringBuffer sb = new StringBuffer();
		// The part header is '--boundary', the form-data line naming field file and its filename,
		// the type line, then a blank line before the raw bytes. The CRLF endings are required by
		// the multipart format.
		sb.append(PREFIX).append(boundary).append(LINE_END);
		sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
		sb.append("Content-Type: " + contentType + LINE_END);
		sb.append(LINE_END);
		dos.write(sb.toString().getBytes(CHARSET));
		InputStream is = new FileInputStream(file);
		byte[] bytes = new byte[4096];
		int len;
		// Copies the file in 4096-byte chunks, so a large image is never held whole in memory.
		while ((len = is.read(bytes)) != -1) {
			dos.write(bytes, 0, len);
		}
		is.close();
		dos.write(LINE_END.getBytes(CHARSET));
		// The closing delimiter is '--boundary--'; without it the server cannot tell the part has
		// ended.
		dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
		dos.flush();
		// Closing the stream ends the request body; callers read the response only after this,
		// through getResponseCode.
		dos.close();
		return conn;
	}

	static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// Bytes are collected first and decoded once, so a UTF-8 character split across two reads
		// is not garbled.
		return new String(out.toByteArray(), CHARSET);
	}
}
