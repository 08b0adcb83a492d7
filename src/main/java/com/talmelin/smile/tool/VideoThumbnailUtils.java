/*
 * Grabs one frame of a video with MediaMetadataRetriever, saves it as a PNG under
 * AppConfig.hiddenVideoDir named after the video file, and then sends message 40 to the handler.
 * The static processedNames list records each name once, so a path is not tried again while its
 * name stays in the list, whether or not extraction worked.
 */
package com.talmelin.smile.tool;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.talmelin.smile.framework.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取视频的缩略图
 * 先通过MediaMetadataRetriever.setDataSource设置视频地址，
 * 之后调用getFrameAtTime()即可获取frame,是一个bitmap对象。
 *
 * */
public class VideoThumbnailUtils extends ThumbnailUtils {

    public static List<String> processedNames = new ArrayList<String>();

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void loadVideoThumbnail(String path, Handler handler) {
        /**缩略图的存储名称*/
        String jpgName = TextUtils2.getFileName(path).replace("3gp", "png");
        if (!processedNames.contains(jpgName)) {
            Log.i("tag1", "开始获取:" + path);
            // Recorded before extraction, so a failed attempt is not retried.
            processedNames.add(jpgName);
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (Build.VERSION.SDK_INT >= 14) {
                    retriever.setDataSource(path, new HashMap<String, String>());
                } else {
                    retriever.setDataSource(path);
                }
                bitmap = retriever.getFrameAtTime();
            } catch (IllegalArgumentException ex) {
                // Assume this is a corrupt video file
            } catch (RuntimeException ex) {
                // Assume this is a corrupt video file.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ex) {
                    // Ignore failures while cleaning up.
                }
            }
            if (bitmap != null) {
                // 获取视频缩略图保存地址
                FileUtils.saveBitmap(bitmap, AppConfig.hiddenVideoDir + jpgName);
                // Sent once saveBitmap returns; that method only prints write errors, so the
                // message does not prove the file was written.
                handler.sendEmptyMessage(40);
            } else {
                Log.i("tag1", "获取网络视频缩略图失败");
            }
        }//不包含视频缩略图
    }
}
