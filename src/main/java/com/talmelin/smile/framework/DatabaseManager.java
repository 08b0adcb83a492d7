/*
 * Wraps a single SQLite handle shared by the whole process, over three tables: collected items, pd
 * values keyed by item id, and an offline store of article text. Callers must call open() before
 * any query method and close() afterwards. Both keep a reference count in AppConfig.dbOpenCount,
 * so nested users share one handle held in the static database field. Collect rows come back as
 * UserProfile objects and offline rows as OfflineItem objects. pd rows are created lazily by
 * initPd and changed by updatePd.
 */
package com.talmelin.smile.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talmelin.smile.adapter.OfflineItem;
import com.talmelin.smile.adapter.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
	String collectTable = "smilecollect";// 当前收藏管理表名称
	String pdTable = "smileIsPD";// pd表名称
	String offlineTable = "smileOffLine";// 离线暂存表名称
	/**
	 * Each instance has its own helper, but open() uses it only when the shared count is 0.
	 */
	SmileDbHelper dbHelper;
	/**
	 * Static, so every instance uses the handle that the first open() created. Whichever instance
	 * brings the count down from 1 closes it.
	 */
	public static SQLiteDatabase database;
	/**
	 * Scratch field for loadCollects. A new object is assigned on every row, so the list entries
	 * stay distinct.
	 */
	UserProfile currentRecord;

	/**
	 * Only builds the helper. No database is opened until open().
	 */
	public DatabaseManager(Context context) {
		
		dbHelper = new SmileDbHelper(context);

	}

	


	// 打开数据库
	public void open() {
		// Only the first open() creates the handle; nested opens just raise the count. Every
		// open() must be paired with exactly one close(). The count is shared by the request
		// threads, so it changes under one lock.
		synchronized (DatabaseManager.class) {
			if (AppConfig.dbOpenCount == 0) {
				database = dbHelper.getWritableDatabase();
			}
			AppConfig.dbOpenCount++;
		}
	}

	// 关闭数据库
	public void close() {
		synchronized (DatabaseManager.class) {
			// Only the last outstanding close() closes the handle. The count then drops to 0, so
			// the next open() reopens it.
			if (AppConfig.dbOpenCount == 1) {
				database.close();
			}
			AppConfig.dbOpenCount--;
		}
	}

	/**
	 * 插入收藏数据
	 * 
	 * @param smileId
	 *            收藏编号
	 * @param userName
	 *            收藏发布者名称
	 * @param userId
	 *            用户编号
	 * @param day
	 *            发布时间
	 * @param avatarsPath
	 *            用户的可设头像—用于显示收藏对象
	 * @return 插入ID
	 */
	public long insertCollect(String smileId, String userName,
			String userId, String day, String avatarsPath, String textTitle,
			String text1, String isPic, String img1, String evaluate1,
			String praises, String treads, String pd,
			String evaluates, String isAudio, String audioFile, String isVideo,
			String videoFile) {
		// No duplicate check is made here. Callers use existsCollect first, and deleteCollect
		// removes every copy of an id. insert returns the new row id, or -1 on failure.
		ContentValues initialValues = new ContentValues();
		initialValues.put("smileID", smileId);
		initialValues.put("use_name", userName);
		initialValues.put("userID", userId);
		initialValues.put("day", day);
		initialValues.put("avatars_path", avatarsPath);
		initialValues.put("text_title", textTitle);
		initialValues.put("text1", text1);
		initialValues.put("ispic", isPic);
		initialValues.put("img1", img1);
		initialValues.put("evaluate1", evaluate1);
		initialValues.put("praises", praises);
		initialValues.put("treads", treads);
		initialValues.put("pd", pd);
		initialValues.put("evaluates", evaluates);

		initialValues.put("isaudio", isAudio);
		initialValues.put("audiofile", audioFile);
		initialValues.put("isvideo", isVideo);
		initialValues.put("videofile", videoFile);

		return database.insert(collectTable, null, initialValues);
	}

	/**
	 * 删除收藏
	 * 
	 * @param smileId
	 *            收藏编号
	 * @return 删除的行数
	 */
	public long deleteCollect(String smileId) {
		// Every row with this smileID is removed.
		return database.delete(collectTable, "smileID=?",
				new String[] { smileId });

	}

	/**
	 * 获取收藏列表
	 * 
	 * @return 收藏列表，最后插入的排在最前
	 */
	public List loadCollects() {

		List list = new ArrayList();

		// The query has no ordering clause, so the reversal below works on whatever order the
		// table returns.
		Cursor c = database
				.query(collectTable, null, null, null, null, null, null);

		while (c.moveToNext()) {

			currentRecord = new UserProfile();

			currentRecord.setSmileId(c.getString(c.getColumnIndex("smileID")));
			currentRecord.setDisplayName(c.getString(c
					.getColumnIndex("use_name")));
			currentRecord.setUserId(c.getString(c.getColumnIndex("userID")));
			currentRecord.setTime(c.getString(c.getColumnIndex("day")));
			currentRecord.setBirthday(c.getString(c
					.getColumnIndex("avatars_path")));
			currentRecord.setTitle(c.getString(c.getColumnIndex("text_title")));
			currentRecord.setContent(c.getString(c.getColumnIndex("text1")));
			currentRecord.setPictureFlag(c.getString(c.getColumnIndex("ispic")));
			currentRecord.setPictureUrl(c.getString(c.getColumnIndex("img1")));
			currentRecord
					.setCompany(c.getString(c.getColumnIndex("evaluate1")));
			currentRecord.setPraiseCount(c.getString(c.getColumnIndex("praises")));
			currentRecord.setTreadCount(c.getString(c.getColumnIndex("treads")));
			currentRecord.setVoteState(c.getString(c.getColumnIndex("pd")));
			currentRecord
					.setCommentCount(c.getString(c.getColumnIndex("evaluates")));

			currentRecord
					.setAudioFlag(c.getString(c.getColumnIndex("isaudio")));
			currentRecord
					.setAudioUrl(c.getString(c.getColumnIndex("audiofile")));
			currentRecord.setVideoFlag(c.getString(c
					.getColumnIndex("isvideo")));
			currentRecord.setVideoUrl(c.getString(c.getColumnIndex("videofile")));

			// Every row in this table is a collected item, so each record is marked collected.
			currentRecord.setCollected(true);
			 

			list.add(currentRecord);

		}
		c.close();

		// 调转列表中数据项的顺序
		List list_reverse = new ArrayList();
		// Builds the reversed copy. With 3 items, i=0 takes index 2, i=1 takes index 1, and i=2
		// takes index 0.
		for (int i = 0; i < list.size(); i++) {
			int x = list.size() - (i + 1);
			list_reverse.add(list.get(x));
		}

		return list_reverse;
	}

	/**
	 * 判断某条是否已收藏
	 * 
	 * @param smileId
	 *            收藏编号
	 * @return true为已经收藏，false为没有收藏
	 */
	public boolean existsCollect(String smileId) {

		// Only checks whether at least one row matches.
		Cursor c = database.query(collectTable, null, "smileID=?",
				new String[] { smileId }, null, null, null);

		boolean exists = c.moveToNext();
		c.close();
		return exists;
	}

	/**
	 * 初始化默认pd值
	 * 
	 * @param smileId
	 *            收藏编号
	 * @return 插入ID，已经存在时为0
	 */
	public long initPd(String smileId) {
		// Stays 0 when a row already exists. Otherwise it becomes the insert's row id, or -1 if
		// the insert fails.
		long result = 0;
		// 判断当前是否已经插入
		if (isPdMissing(smileId)) {

			ContentValues initialValues = new ContentValues();
			initialValues.put("smileid", smileId);
			// New rows start with pd "0".
			initialValues.put("pd", "0");

			result = database.insert(pdTable, null, initialValues);

		}
		return result;
	}

	/**
	 * 更新pd值
	 * 
	 * @param smileId
	 *            收藏编号
	 * @param pd
	 *            新的pd值
	 * @return 修改的行数
	 */
	public long updatePd(String smileId, String pd) {

		// If initPd has not run for this id, no row matches and the update returns 0.
		ContentValues args = new ContentValues();
		args.put("pd", pd);

		// 按照Id进行修改
		return database.update(pdTable, args, "smileid=?",
				new String[] { smileId });
	}

	/**
	 * 判断是否没有初始化pd值
	 * 
	 * @param smileId
	 *            收藏编号
	 * @return true为没有初始化，false为已经初始化
	 */
	public boolean isPdMissing(String smileId) {

		Cursor c = database.query(pdTable, null, "smileid=?",
				new String[] { smileId }, null, null, null);
		boolean missing = !c.moveToNext();
		c.close();
		return missing;
	}

	/**
	 * 获得pd值
	 * 
	 * @param smileId
	 *            收藏编号
	 * @return pd值，没有记录时为null
	 */
	public String getPd(String smileId) {

		String pd = null;
		Cursor c = database.query(pdTable, null, "smileid=?",
				new String[] { smileId }, null, null, null);
		// If several rows share the id, the last one read wins.
		while (c.moveToNext()) {
			pd = c.getString(c.getColumnIndex("pd"));
		}
		c.close();
		return pd;
	}

	// 离线暂存文章列表
	//////////////////////////////////////////////////////////////////////////

	/**
	 * 判断某文章是否暂存
	 * 
	 * @param link
	 *            文章编号
	 * @return true且已经保存，false为没有保存
	 */
	public boolean existsOffline(String link) {

		Cursor c = database.query(offlineTable, null, "smileID=?",
				new String[] { link }, null, null, null);

		boolean exists = c.moveToNext();
		c.close();
		return exists;
	}

	/**
	 * 保持暂存文章列表中文章数量：超过1000条时删除第一条
	 */
	public void trimOffline() {

		Cursor c = database
				.query(offlineTable, null, null, null, null, null, null);

		// Takes the first row the unordered query returns and deletes every row with its smileID.
		// With 1000 rows nothing is removed, so an insert makes 1001. The next saveOffline trims
		// back to 1000 before inserting, so with unique ids the table stays at most 1001 rows.
		if (c.moveToNext() ) {
			if (c.getCount() > 1000) {
				 
				String smileId = c.getString(c.getColumnIndex("smileID"));
				database.delete(offlineTable, "smileID=?",
						new String[] { smileId });
				Log.i("tag1", "删除");
			}
		}
		c.close();
	}

	/**
	 * 获得暂存的离线文章列表
	 * 
	 * @return 离线文章列表
	 */
	public List loadOffline() {
		// Rows come back in query order, not reversed as in loadCollects.
		List list = new ArrayList();
		Cursor c = database
				.query(offlineTable, null, null, null, null, null, null);

		while (c.moveToNext()) {

			OfflineItem offlineItem = new OfflineItem();
			offlineItem.setLink(c.getString(c.getColumnIndex("smileID")));
			offlineItem.setTitle(c.getString(c.getColumnIndex("text_title")));
			offlineItem.setText(c.getString(c.getColumnIndex("text1")));
			

			list.add(offlineItem);
		}
		c.close();
		return list;
	}

	/**
	 * 保存要暂存的文章，已经存在时不保存
	 */
	public void saveOffline(String link, String title, String text) {
		// 判读是否已经存在
		if (!existsOffline(link)) {
			// 检查数量
			trimOffline();
			// 插入数据
			ContentValues initialValues = new ContentValues();
			initialValues.put("smileID", link);
			initialValues.put("text_title", title);
			initialValues.put("text1", text);
		 

			// The row id is not checked, so a failed insert goes unnoticed.
			database.insert(offlineTable, null, initialValues);
		}
	}

}
