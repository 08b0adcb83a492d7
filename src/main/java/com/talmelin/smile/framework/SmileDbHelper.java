/*
 * Creates and upgrades the app's SQLite database at schema version 3, with the table named by
 * collectTable holding item text and media columns, plus tables smileIsPD and smileOffLine. A
 * fresh install runs onCreate and gets every column at once, while an existing version 2 database
 * gets the four media columns added through onUpgrade.
 */
package com.talmelin.smile.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talmelin.smile.tool.MessageUtils;

public class SmileDbHelper extends SQLiteOpenHelper {

    private String collectTable = "smilecollect";
    
    static int dbVersion = 3;
    
    public SmileDbHelper(Context context) {
        super(context, "SmileDB.db", null, dbVersion);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
       db.execSQL("Create table " + collectTable+"("+"_id Integer primary key autoincrement ,"
    		   + "smileID,use_name,userID,day,avatars_path,text_title,text1,ispic,"
    		   + "img1,evaluate1,praises,treads,pd,evaluates,isaudio,audiofile,isvideo,videofile)");
       Log.i("sql","数据库表的创建："+collectTable);
       
    	   db.execSQL("Create table smileIsPD(_id Integer primary key autoincrement ,smileid,pd)");
           Log.i("sql","数据库表的创建：smileIsPD");
           
    	   db.execSQL("Create table smileOffLine(_id Integer primary key autoincrement ,smileID,text_title,text1)");
           Log.i("sql","数据库表的创建：smileOffLine");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Only version 2 is migrated; any other old version is left unchanged.
    	switch (oldVersion) {
		case 2:
			addMediaColumns(db);
			
			break;
		default:
			break;
    	}
    }
    
    private void addMediaColumns(SQLiteDatabase db) {
    	logMessage("数据库升级到3开始");
		String[] columns = {
			"isaudio", "audiofile", "isvideo", "videofile"
		};
		
		for (String column : columns) {
			// Columns are added without a declared type, as in onCreate, which SQLite accepts.
			db.execSQL("alter table smilecollect  add " + column);
		}
		logMessage("数据库升级到3结束");
    }
    
    private void logMessage(String text) {
    	MessageUtils.logDebug("sql1", text);
    }
}
