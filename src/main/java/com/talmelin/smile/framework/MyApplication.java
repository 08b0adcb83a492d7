/*
 * Keeps a process-wide list of activities so that exitApp can finish each one in the order added
 * and then end the process with System.exit(0).
 */
package com.talmelin.smile.framework;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application
{

    private List<Activity> activities = new LinkedList<Activity>();
    private static MyApplication instance;

    private MyApplication()
    {
    }

    //单例模式中获取唯一的MyApplication实例  
    public static MyApplication getInstance()
    {
        if (null == instance)
        {
            // On the first call this creates the object itself through the private constructor,
            // and later calls return that same object.
            instance = new MyApplication();
        }
        return instance;

    }

    //添加Activity到容器中  
    public void addActivity(Activity activity)
    {
        activities.add(activity);
    }

    public void exitApp()
    {
        for (Activity activity : activities)
        {
            activity.finish();
        }
        System.exit(0);  
    }
}
