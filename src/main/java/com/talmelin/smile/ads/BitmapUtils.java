/*
 * Saves bitmaps as JPEG files and shrinks bitmaps in two stages. scaleBitmap re-encodes the image,
 * reads only its bounds, then decodes it again with a whole-number sample size so it roughly fits
 * 480x800. compressBitmap then lowers the JPEG quality until the data is near 40 KB. Both static
 * methods share the single static decodeOptions, so each one sets every field it depends on before
 * decoding.
 */
package com.talmelin.smile.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talmelin.smile.framework.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Holds the flags of the previous call and the outWidth/outHeight results of the bounds-only
     * decode between calls.
     */
    public static BitmapFactory.Options decodeOptions;

    static {
        decodeOptions = new BitmapFactory.Options();
    }

    public BitmapUtils() {
        super();
    }

    /**
     * The target is hiddenImageDir + fileName + ".jpg", written at quality 100. An existing file
     * is overwritten, because FileOutputStream truncates it.
     */
    public void saveBitmap(String fileName, Bitmap bitmap) {
        File file;
        FileOutputStream out = null;
        file = new File(AppConfig.hiddenImageDir + fileName + ".jpg");
        
        File imageDir = new File(AppConfig.hiddenImageDir);
        if(!imageDir.exists()){
        	imageDir.mkdirs();
        }
        
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void deleteFile(File file, Context context) {

        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 等比缩放：480*800
     * @param bitmap
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        // The size is compared in whole kilobytes by integer division, so only 263,168 bytes or
        // more (more than 256 whole kilobytes) trigger the quality-50 re-encode below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
        
        //如果小于256K不压缩
        if (baos.toByteArray().length / 1024 > 256) {//判断如果图片大于256k,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出  
            baos.reset();//重置baos即清空baos  
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中  
        }  
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  

        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        // With inJustDecodeBounds set, the decode only fills outWidth and outHeight and returns no
        // bitmap, so scaledBitmap stays null until the second decode.
        decodeOptions.inJustDecodeBounds = true;
        Bitmap scaledBitmap = BitmapFactory.decodeStream(isBm, null, decodeOptions);
        float wd = 480.0f;
        float ht = 800.0f;
        
        decodeOptions.inJustDecodeBounds = false;
        int width = decodeOptions.outWidth;
        int height = decodeOptions.outHeight;
        // A 1600x900 image gives 1600/480 = 3.33, truncated to 3, and decodes at about 533x300. A
        // square image matches neither branch and keeps a sample size of 1.
        int sampleSize = 1;
        //缩放比,等比缩放
        if (width > height && width > wd) {
            sampleSize = (int) (decodeOptions.outWidth / wd);
        } else if (width < height && height > ht) {
            sampleSize = (int) (decodeOptions.outHeight / ht);
        }
        if (sampleSize <= 0)
            sampleSize = 1;
        decodeOptions.inSampleSize = sampleSize;
        // A fresh stream is needed because the bounds-only decode has already consumed isBm.
        scaledBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, decodeOptions);
        //压缩图片质量
        scaledBitmap = compressBitmap(scaledBitmap);
        return scaledBitmap;  
    }  

    /**
     * 压缩图片质量
     * @param bitmapImage
     * @return
     */
    public static Bitmap compressBitmap(Bitmap bitmapImage) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 100 and drops by 10 while the size in whole kilobytes exceeds 40
        // (41,984 bytes or more). The loop stops at 10 even if the data is still larger, so there
        // are at most ten encodings: 100, 90, …, 10.
        int options = 100;
        bitmapImage.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (true) {
            if (baos.toByteArray().length / 1024 > 40) {//循环判断如果压缩后图片是否大于40kb,大于继续压缩
                if (options <= 10)
                    break;
                baos.reset();//重置baos即清空baos  
                options -= 10;
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中  
            } else {
                break;
            }
        }
        // The input bitmap is recycled here, so callers must not touch it after this call; the
        // result is a new bitmap decoded from the compressed bytes.
        bitmapImage.recycle();
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // scaleBitmap leaves inSampleSize set, so it is reset here; otherwise the
        // quality-compressed image would be subsampled a second time.
        decodeOptions.inJustDecodeBounds = false;//重置
        decodeOptions.inSampleSize = 1;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        bitmapImage = BitmapFactory.decodeStream(isBm, null, decodeOptions);
        return bitmapImage;
    }
}
