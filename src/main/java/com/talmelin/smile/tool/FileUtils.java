/*
 * Static helpers that decode, crop and save bitmaps, create and clear the app's AppConfig
 * directories, size and delete files, and read a file into bytes. showCachedImage ties several of
 * these together. It checks for a saved image and decodes it with loadDrawable. When the file is
 * missing or cannot be decoded, it starts an ImageSaveThread to fetch the image again. It treats
 * AppConfig.specialImageNames and specialImageUrls as parallel lists read at the same position,
 * and edits the shared AppConfig.downloadingUrls.
 */
package com.talmelin.smile.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.myview.NinePatchChunk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	static long stamp = 2410419174L;
	
	/**加载图片*/
	public static Bitmap loadBitmap(String path){
		// Returns null when the file does not exist, when decodeFile cannot decode it, or when
		// decoding runs out of memory, since that error is caught.
		Bitmap bitmap=null;
		try {//捕获OOM异常
			File file=new File(path);
			if (file.exists()) {							
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inPurgeable=true;
				options.inInputShareable=true;
				bitmap=BitmapFactory.decodeFile(path,options);
			}
		} catch (OutOfMemoryError e) {
			Log.i("tag1", "图片创建OOM");
			return bitmap;
		}		
		return bitmap;
	}
	
	/**裁剪图片*/
	public static Bitmap cropBitmap(Bitmap bitmap,int cuHeight){
		Bitmap newBitmap=null;
		try {
			// Keeps the top cuHeight rows at full width, e.g. 400x1000 with cuHeight 300 gives
			// 400x300; cuHeight must be positive and at most the height, because only
			// OutOfMemoryError is caught here.
			newBitmap=Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),cuHeight);
		} catch (OutOfMemoryError e) {
			Log.i("tag1","裁剪图片出错");	
			Log.i("tag1", "图片创建OOM");
			return null;
		}		
		return newBitmap;
	}
	
	/**创建应用文件夹*/
	public static void createAppDirs(){
		// mkdirs also creates missing parents; paths listed twice find the directory already
		// present the second time and do nothing.
		File file=new File(AppConfig.appRootDir);
		if (!file.exists()) {file.mkdirs();}
        File file2=new File(AppConfig.hiddenImageDir);
        if (!file2.exists()) {file2.mkdirs();}        
		File file3=new File(AppConfig.hiddenAvatarDir);
		if (!file3.exists()) {file3.mkdirs();}
		File file4=new File(AppConfig.hiddenImageSaveDir);
		if (!file4.exists()) {file4.mkdirs();}
		File file5=new File(AppConfig.hiddenImage2Dir);
		if (!file5.exists()) {file5.mkdirs();}
		File file6=new File(AppConfig.rapkDir);
        if (!file6.exists()) {file6.mkdirs();}
        File file7=new File(AppConfig.topicDir);
        if (!file7.exists()) {file7.mkdirs();}
    	File file8=new File(AppConfig.hiddenImageCacheDir);
    	if (!file8.exists()) {file8.mkdirs();}
    	File file9=new File(AppConfig.hiddenImageDir);
    	if (!file9.exists()) {file9.mkdirs();}
    	File file10=new File(AppConfig.hiddenImageCollectDir);
    	if (!file10.exists()) {file10.mkdirs();}
    	File file11=new File(AppConfig.hiddenImageSaveDir);
    	if (!file11.exists()) {file11.mkdirs();}
    	File file12=new File(AppConfig.recordingDir);
    	if (!file12.exists()) {file12.mkdirs();}
    	File file13=new File(AppConfig.hiddenVideoDir);
    	if (!file13.exists()) {file13.mkdirs();}   	
	}
	
	/**清理缓存目录*/
	public static void clearTempDirs(){
		File imageCacheDir=new File(AppConfig.imageCacheDir);
		File imageDir=new File(AppConfig.imageDir);
		File imageSaveDir=new File(AppConfig.imageSaveDir);
		File imageCollectDir=new File(AppConfig.imageCollectDir);	
		File avatarDir=new File(AppConfig.avatarDir);	
		File image2Dir=new File(AppConfig.image2Dir);	
		//清理缓存
		deleteRecursively(imageCacheDir);
		deleteRecursively(imageDir);
		deleteRecursively(imageSaveDir);
		deleteRecursively(imageCollectDir);
		deleteRecursively(avatarDir);
		deleteRecursively(image2Dir);
	}
	
	/**修改文件名*/
	public static boolean renameFile(File file,String newName){		
		// newName is taken as a path of its own, not as a name inside the file's current
		// directory; false means the rename failed.
		return file.renameTo(new File(newName));			
	}	
	
	
	/**获取文件夹大小*/
	public static long getDirSize(File dir) throws Exception{
	    long size = 0;	
		// dir must be a readable directory, or listFiles returns null and the loop throws
		// NullPointerException; only direct children count, e.g. files of 100 and 50 bytes plus a
		// subfolder give 150.
		File[] flist = dir.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (!flist[i].isDirectory()) {
				size = size + flist[i].length();
			}
			//这里我们不考虑文件夹的大小	
		}	  
		return size;
	}
	
	/**删除所有文件，但不删除文件夹*/
	public static void deleteContents(File fileOrDirectory)
			{
		    // Files are deleted at every depth, but each directory, including the one passed in,
		    // stays.
		    if(fileOrDirectory.isFile()){//如果是文件直接删除
		        fileOrDirectory.delete();
		    }else if(fileOrDirectory.isDirectory()){//递归删除
		        File[] files = fileOrDirectory.listFiles();
		        for (int i = 0; i < files.length; i++)
		            deleteContents(files[i]);
		    }			
		}
	
	/**删除所有文件和文件夹*/
	public static void deleteRecursively(File fileOrDirectory)
			{	
		    if (!fileOrDirectory.exists()) return;//文件不存在
		    // Children go first because File.delete fails on a directory that still has entries.
		    if(fileOrDirectory.isFile()){//如果是文件直接删除
		        fileOrDirectory.delete();
		    }else if(fileOrDirectory.isDirectory()){
		        File[] files = fileOrDirectory.listFiles();
		        for (int i = 0; i < files.length; i++)deleteRecursively(files[i]);
		        fileOrDirectory.delete();//最后删除当前文件
		    }
		    return;
		}

	/**删除早于一个文件*/
	public static void deleteOlderThan(File fileDir,long maxAgeSeconds)
			{
		    if(fileDir.isFile()){	
					// Both times are cut to whole seconds and the test is strict, so with
					// maxAgeSeconds 3600 a file 3601 s old is deleted and one exactly 3600 s old
					// is kept; directories are walked but never deleted.
					long lm=fileDir.lastModified()/1000;
					long nowt=System.currentTimeMillis()/1000;	
					if ((nowt-lm)>maxAgeSeconds) {fileDir.delete();}				 
		    }else if(fileDir.isDirectory()){
		        File[] files = fileDir.listFiles();
		        for (int i = 0; i < files.length; i++)
		            deleteOlderThan(files[i],maxAgeSeconds);	
		    }		     
		}	

	/**加载Drawable图片*/
	public static Drawable loadDrawable(String uri,Context context){			
		Bitmap bitmap = BitmapFactory.decodeFile(uri);
        Drawable d = null;
        if (bitmap != null) {
            // Only a compiled nine-patch image carries a chunk, so plain images take the
            // BitmapDrawable branch; a missing or undecodable file returns null.
            byte[] chunk = bitmap.getNinePatchChunk();
            boolean result = NinePatch.isNinePatchChunk(chunk);
            if (result) {
                NinePatchChunk chunk2 = NinePatchChunk
                        .decode(chunk);
                d = new NinePatchDrawable(context.getResources(), bitmap,
                        chunk, chunk2.padding, null);
            } else {
                d = new BitmapDrawable(bitmap);
            }
        }
        return d;
	}
	
	/**显示缓存图片*/
	public static void showCachedImage(int i,View view,Context context,Handler handler){
		// i must be a valid position in both specialImageNames and specialImageUrls; with no names
		// nothing happens.
		if (AppConfig.specialImageNames.size()>0) {//图片的数量大于0
			File file=new File(AppConfig.hiddenImageSaveDir+AppConfig.specialImageNames.get(i));//文件地址
			//是否包含指定的图片
			if (file.exists()) {//存在这张图片
				Drawable drawable=loadDrawable(AppConfig.hiddenImageSaveDir+AppConfig.specialImageNames.get(i),context);
				if (drawable==null) {//无法解码的图片
					//文件删除
		    		file.delete();
		    		for (int c=0;c<AppConfig.downloadingUrls.size();c++) {//删除历史记录
						if (AppConfig.downloadingUrls.get(c).equals(AppConfig.specialImageUrls.get(i))) {
							AppConfig.downloadingUrls.remove(c);
							break;
						}
					}
		    		ImageSaveThread thread=new ImageSaveThread(AppConfig.specialImageUrls.get(i), 
		    				AppConfig.hiddenImageSaveDir, AppConfig.specialImageNames.get(i), handler);
		    		// Starts a thread of its own rather than using DownloadExecutor's pool.
		    		thread.start();//重新保存
				}else {
					// Touches the view, so the caller must be on the UI thread.
					view.setBackgroundDrawable(drawable);
				}
			}else {//不存在
				ImageSaveThread thread=new ImageSaveThread(AppConfig.specialImageUrls.get(i), 
						AppConfig.hiddenImageSaveDir, AppConfig.specialImageNames.get(i), handler);
				thread.start();//重新保存
			}
			
		}//显示缓存图片
	}
	
	/**保存图片*/
	public static void saveBitmap(Bitmap bitmap,String path){
		File file=new File(path);
		FileOutputStream outStream;
		try {
			outStream = new FileOutputStream(file);
			// Overwrites the file; PNG is lossless, so the quality value 90 is ignored, and
			// failures are only printed.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);			
			outStream.flush();
			outStream.close();		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	/**读取文件*/
	public static byte[] readFileBytes(String path){
		File file=new File(path);
		ByteArrayOutputStream outStream=new ByteArrayOutputStream();
		byte[] bytes=null;
		try {
			// Copies in 1024-byte chunks; a missing or unreadable file yields null instead of an
			// exception.
			FileInputStream inStream=new FileInputStream(file);
			byte[] buff=new byte[1024];			
			int len=-1;			
			while ((len=inStream.read(buff))!=-1) {				
				outStream.write(buff,0,len);
			}
			inStream.close();
			outStream.flush();
			bytes=outStream.toByteArray();
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}
	/**获取视频缩略图*/
	//依据video的path返回其缩略图的bitmap
	public static Bitmap getVideoThumbnail(Context context,String path) {
	    Bitmap bitmap = null;
	    ContentResolver cr=context.getContentResolver();
	    String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
	    String selection = MediaStore.Video.Media.DATA + " = ?";
	    String[] selectionArgs = { String.valueOf(path) };
	    // Finds the MediaStore video row whose DATA equals path; no cursor or no rows returns null
	    // before any thumbnail lookup.
	    Cursor cur= cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
	    if (cur==null) return null;
	    if(cur.getCount()==0){
	    cur.close();
	    return null;
	    }
	    int theID=0;
	    if (cur.moveToFirst()) {
	            int idColumn = cur.getColumnIndex(MediaStore.Video.Media._ID);
	            int dataColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);
	            // With several matching rows, theID ends as the last row's id.
	            do {
	                    theID = cur.getInt(idColumn);
	                    String thePath = cur.getString(dataColumn);
	                    System.out.println(theID + " " + thePath);
	            } while (cur.moveToNext());
	    }
	    cur.close();
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inDither = false;//关闭 dithering
	    // These options go to the MICRO_KIND lookup below, the smallest thumbnail size.
	    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

	    /**参数决定缩略图的大小*/
	    bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, theID, MediaStore.Video.Thumbnails.MICRO_KIND , opts);	    
	    return bitmap;
	}
}
