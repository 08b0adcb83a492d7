/*
 * Runs on its own thread to stamp the watermark resource onto each non-GIF image in sourcePaths,
 * scale it and save it through BitmapUtils, while GIF paths pass through unchanged. The collected
 * paths go to the handler in one Message, with what 0 when every save succeeded and 1 otherwise.
 * The pending flag given to the constructor decides whether run does any work at all.
 */
package com.talmelin.smile.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.talmelin.smile.ads.BitmapUtils;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.ui.R;

import java.util.ArrayList;

/**
 * 加水印线程类*/
public class WatermarkThread extends Thread {

    boolean pending = false;// 运行状态默认为假
    Context context;
    ArrayList<String> sourcePaths;
    Handler handler;
    BitmapUtils imageSaver = new BitmapUtils();// 图片保存器对象
    ArrayList<String> resultPaths;
    boolean allSucceeded = false;

    /**
     * @param context 上下文
     * @param pending 运行状态
     * @param sourcePaths 待处理的图片列表
     * @param handler  更新界面图片*/
    public WatermarkThread(Context context, boolean pending,
                           ArrayList<String> sourcePaths, Handler handler) {
        this.context = context;
        this.pending = pending;
        this.sourcePaths = sourcePaths;
        this.handler = handler;
        resultPaths = new ArrayList<String>();
    }

    @Override
    public void run() {
        /**加水印并存储图片*/
        while (pending) {
            // Cleared at once, so the loop ends after one pass unless pending is set true again
            // during it; false from the constructor means no pass and no message.
            pending = false;
            allSucceeded = true;
            for (int i = 0; i < sourcePaths.size(); i++) {
                // The suffix test ignores case, so photo.GIF is passed through too.
                if (!sourcePaths.get(i).toLowerCase().endsWith("gif")) {// 如果不是gif图片
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(sourcePaths
                            .get(i));
                    Bitmap watermakBitmap = BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.watermark);
                    Bitmap fixedBitmap = BitmapOverlay.overlayBitmap(
                    		sourceBitmap, watermakBitmap);
                    try {
                        fixedBitmap = BitmapUtils.scaleBitmap(fixedBitmap);// 缩放图片
                        // The file name uses the source index, so result i is "topicimage" + i.
                        // The path recorded below must match the name saveBitmap writes under
                        // hiddenImageDir.
                        imageSaver.saveBitmap("topicimage" + i, fixedBitmap);// 保存图片
                        fixedBitmap.recycle();// 回收资源
                        // Only successful saves add a path, so after a failure resultPaths is
                        // shorter than sourcePaths and positions no longer line up.
                        resultPaths.add(AppConfig.hiddenImageDir + "topicimage" + i + ".jpg");
                    } catch (Exception e) {
                        allSucceeded = false;
                    }
                } else {// 直接添加到结果列表中
                    resultPaths.add(sourcePaths.get(i));
                }

            }

            // Both outcomes carry the same resultPaths list; the receiver tells them apart by
            // what.
            if (allSucceeded) {
                Message msg = new Message();
                msg.what = 0;// 处理成功
                msg.obj = resultPaths;// 图片路径传递
                handler.sendMessage(msg);
            } else {// 通知图片处理失败
                Message msg = new Message();
                msg.what = 1;
                msg.obj = resultPaths;// 图片路径传递
                handler.sendMessage(msg);
            }

        }// while
    }

}
