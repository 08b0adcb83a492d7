/*
 * Reads the app's own version name and code from PackageManager and caches both in fields.
 */
package com.talmelin.smile.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionHelper
{
    Context context;
    int versionCode;
    String versionName;
    
    public VersionHelper(Context context)
    {
        this.versionName = "";
        this.context = context;
    }

    /**
     * 获取版本号
     * 
     * @return 当前应用的版本号
     */
    public String getVersionName()
    {
        try
        {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            this.versionName = info.versionName;
            this.versionCode = info.versionCode;
            // A null or empty versionName from the package gives "". On any exception the cached
            // name is returned, which is "" unless an earlier call stored one.
            if(this.versionName!=null&&this.versionName.length()>0)
                return this.versionName;
            else return "";
        }
        catch (Exception e)
        {
            return this.versionName;
        }
    }
}
