/*
 * Downloads images over HTTP into one directory under the app's base path, reporting through a
 * listener callback. Each public call starts one new background thread, so every listener call
 * arrives on that thread. Both entry points first look for an existing file and, if found, report
 * SUCCESS with 100 without downloading. Otherwise the shared private download streams the body to
 * disk. It reports ING with a percentage per chunk, then SUCCESS with the saved path, or ERROR
 * with -1 after deleting the partial file. The single-image call names the file after the URL's
 * last segment. The batch call names it after the map key plus the extension.
 */
package com.evvovik.sycircle.tools;

import android.text.TextUtils;

import com.evvovik.sycircle.GlobalSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ImageDownloadUtil {
	private static final String DOWNLOAD_DIR = GlobalSetting.BASE_PATH + "newsPicture/"; // 图片下载目录

	public enum StatusEnum {
		ING, ERROR, SUCCESS
	}

	public static interface OnDownloadChangeListener {
		void onChange(String id, String downImgUrl, String savePath,
				StatusEnum status, int process);
	}

	public static void downloadImg(final String id, final String downImgUrl,
			final OnDownloadChangeListener listener) {
		// An empty id or URL, or a null listener, returns silently with no callback at all.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(downImgUrl)
				|| listener == null) {
			return;
		}

		// The directory is created on the calling thread, before the worker starts.
		File downloadDir = new File(DOWNLOAD_DIR);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				String imgFileName = downImgUrl.substring(
						downImgUrl.lastIndexOf("/"), downImgUrl.length());
				File cacheImgFile = new File(DOWNLOAD_DIR, imgFileName);
				if (cacheImgFile.exists()) {
					listener.onChange(id, downImgUrl,
							cacheImgFile.getPath(), StatusEnum.SUCCESS, 100);
					return;
				}

				downloadImg(id, downImgUrl, cacheImgFile, listener);
			}
		}).start();
	}

	/**
	 * Map keys are ids and values are URLs, and the key becomes the saved file name.
	 */
	public static void downloadImgs(final Map<String, String> downImageMap,
			final OnDownloadChangeListener listener) {
		if (downImageMap == null || downImageMap.size() <= 0 || listener == null) {
			return;
		}

		File downloadDir = new File(DOWNLOAD_DIR);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

		// All entries are handled one after another on this single thread, each download finishing
		// before the next starts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (Map.Entry<String, String> img : downImageMap.entrySet()) {
					String imgUrl = img.getValue();
					String id = img.getKey();
					// Entries with an empty id or URL are skipped without any callback.
					if (TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(id)) {
						continue;
					}

					// e.g. key "7" with ".../x.png" is saved as "7.png", and with ".../x" as "7".
					int dot = imgUrl.lastIndexOf(".");
					String imgFileType = dot > imgUrl.lastIndexOf("/") ? imgUrl.substring(dot) : "";
					File cacheImgFile = new File(DOWNLOAD_DIR, id + imgFileType);
					if (cacheImgFile.exists()) {
						listener.onChange(id, imgUrl,
								cacheImgFile.getPath(), StatusEnum.SUCCESS, 100);
						continue;
					}

					downloadImg(id, imgUrl, cacheImgFile, listener);
				}
			}
		}).start();
	}

	private static void downloadImg(final String id, final String downImgUrl,
			File saveImgFile, final OnDownloadChangeListener listener) {
		InputStream input = null;
		OutputStream output = null;
		try {
			URL url = new URL(downImgUrl);
			HttpURLConnection urlcon = (HttpURLConnection) url
					.openConnection();
			// This is -1 when the server sends no length, which is why the progress calculation
			// below guards on > 0.
			int fileTotalSize = urlcon.getContentLength();
			input = urlcon.getInputStream();

			saveImgFile.createNewFile();
			output = new FileOutputStream(saveImgFile);
			int totalDownSize = 0;
			byte[] buffer = new byte[1024 * 4];
			while (true) {
				int len = input.read(buffer);
				if (len == -1) {
					break;
				}

				totalDownSize += len;
				output.write(buffer, 0, len);

				// Progress is an integer percent, e.g. 8192 of 16384 bytes reports 50. Without a
				// content length it stays 0.
				listener.onChange(id, downImgUrl, null, StatusEnum.ING, fileTotalSize > 0 ? totalDownSize
						* 100 / fileTotalSize : 0);
			}
			// The bytes are flushed before SUCCESS is reported, so the listener can read the file
			// at once.
			output.flush();

			listener.onChange(id, downImgUrl, saveImgFile.getPath(), StatusEnum.SUCCESS, 100);
		} catch (Exception e) {
			e.printStackTrace();
			
			// Any failure, from opening the connection to writing, reports ERROR with -1. The
			// partial file is deleted so a later call does not mistake it for a cached image.
			listener.onChange(id, downImgUrl, null, StatusEnum.ERROR, -1);
			if(saveImgFile.exists()) {
				saveImgFile.delete();
			}
		} finally{
			// Each stream is closed in its own try, so a failure closing one does not skip closing
			// the other.
			if(output != null){
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(input != null){
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
