/*
 * HTTP GET helpers that read an image response fully into memory, write it to storage and notify a
 * Handler with a message code. Both download methods open the connection with a 5000 ms connect
 * timeout and continue only on a 200 response, then pass the stream to readStream. downloadImage
 * numbers files inside a batch and reports completion according to type. downloadJpg writes one
 * named file and reports what 0 once it exists.
 */
package com.talmelin.smile.tool;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.talmelin.smile.framework.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

	// 网络流转化为byte数组方法
	public byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1 KB chunks until read returns -1, then closes it; the whole body
		// is held in memory, so a 300 KB image becomes a 300 KB array.
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}
		inStream.close();
		return outstream.toByteArray();
	}

	/**
	 * Saves to external storage /xiaobuqi/imagedownload/ + imageName + index + extname. Only a
	 * 200 response writes anything or notifies. type selects the completion check below; other
	 * types just save.
	 */
	public void downloadImage(Handler handler, String path, String imageName,
			int index, String extname, int type, int lastIndex)
			throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		// The timeout covers only opening the connection, not reading the body.
		conn.setConnectTimeout(5000);
		// getResponseCode sends the request; any status other than 200 returns silently, with
		// nothing written and no message sent.
		int code = conn.getResponseCode();
		if (code == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			byte[] data = readStream(is);
			File file = new File(AppConfig.imageDownloadDir);
			if (!file.exists()) {
				file.mkdirs();
			}

			File imageFile = new File(Environment.getExternalStorageDirectory()
					+ "/xiaobuqi/imagedownload/" + imageName + index
					+ extname);
			// If the file already exists, the stream below truncates it, so a repeated name such
			// as imageName "pic", index 3 and ".jpg" replaces pic3.jpg.
			imageFile.createNewFile();
			FileOutputStream outStream = new FileOutputStream(imageFile);
			outStream.write(data);
			outStream.close();

			// Types 1 and 6 notify once the file numbered lastIndex exists, and types 2 to 5
			// once file 0 has just been saved, so they notify once per batch.
			switch (type) {
			// The check looks only for a file with the final number, so a file of that name left
			// from an earlier batch also satisfies it.
			case 1:
				// 最后一个文件下载完成
				if (new File(Environment.getExternalStorageDirectory()
						+ "/xiaobuqi/imagedownload/" + imageName + lastIndex
						+ extname).exists()) {
					// The handler tells the types apart only by what: 11 here, and 12, 13, 15, 16
					// and 20 below.
					Message msg = new Message();
					msg.what = 11;
					handler.sendMessage(msg);
				}
				break;
			case 2:
				// 第一个文件下载完成
				if (index == 0) {
					Message msg = new Message();
					msg.what = 12;
					handler.sendMessage(msg);
				}
				break;

			case 3:
				// 第一个文件下载完成
				if (index == 0) {
					Message msg = new Message();
					msg.what = 13;
					handler.sendMessage(msg);
				}
				break;
			case 4:
				// 第一个文件下载完成
				if (index == 0) {
					Message msg = new Message();
					msg.what = 15;
					handler.sendMessage(msg);
				}
				break;
			case 5:
				// 第一个文件下载完成
				if (index == 0) {
					Message msg = new Message();
					msg.what = 16;
					handler.sendMessage(msg);
				}
				break;
			case 6:
				// 最后一个文件下载完成
				if (new File(Environment.getExternalStorageDirectory()
						+ "/xiaobuqi/imagedownload/" + imageName + lastIndex
						+ extname).exists()) {
					Message msg = new Message();
					msg.what = 20;
					handler.sendMessage(msg);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Saves to AppConfig.hiddenImageDir + fileName + ".jpg", overwriting any earlier copy, then
	 * sends what 0. A non-200 response sends nothing.
	 */
	public void downloadJpg(String path, Handler handler, String fileName)
			throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		int code = conn.getResponseCode();
		if (code == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			byte[] data = readStream(is);
			File file = new File(AppConfig.hiddenImageDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			File imageFile = new File(AppConfig.hiddenImageDir + fileName
					+ ".jpg");
			FileOutputStream outStream = new FileOutputStream(imageFile);
			outStream.write(data);
			outStream.close();
			// After a write that did not throw, the file exists, so reaching this point on a 200
			// response sends the message.
			if (imageFile.exists()) {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	}
}
