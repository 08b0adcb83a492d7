/*
 * Holds the state the AddTopic helper classes share with the two posting screens in package
 * fields, and declares the screen-specific steps they call back through the abstract methods.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.talmelin.smile.ads.BitmapUtils;

import java.util.ArrayList;

/**
 * 发布话题(AddTopicActivity)与话题评论(AddTopicPlActivity)共用的部分，
 * AddTopic* 辅助类(输入监听、选图、拍照处理、消息处理)通过它操作这两个界面
 */
abstract class AddTopicBaseActivity extends Activity {
	// 待上传的图片路径
	ArrayList<String> imagePaths;
	// 选中或拍照得到的图片路径
	String imagePath;
	// 拍照返回后等待加水印
	boolean pendingCamera;
	// 字数显示
	TextView textLengthView;
	int textLength;
	int maxLength = 298;
	// 拍照图片的保存器
	BitmapUtils topicData = new BitmapUtils();
	// 拍照处理(4 锁定, 5 加入图片)与发布结果(1)
	Handler myHandler = new AddTopicHandler(this);

	/**
	 * Subclasses decide which views these lock and unlock.
	 */
	abstract void disableInputs();

	abstract void enableInputs();

	abstract void refreshImagePreviews();

	/** 上传加过水印的图片 */
	abstract void startUpload(ArrayList<String> imagePaths);

	/** 发布完成后的处理 */
	abstract void onPublishFinished();
}
