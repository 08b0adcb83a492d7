/*
 * Checks on each call whether external storage is mounted right now, unlike the AppConfig constant
 * fixed at class load.
 */
package com.talmelin.smile.framework;

import android.os.Environment;

public class StorageUtil {
    /**
     * 判断手机是否有外存卡
     * @return 外存卡已挂载时为true
     */
    public static boolean isSdCardMounted(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
