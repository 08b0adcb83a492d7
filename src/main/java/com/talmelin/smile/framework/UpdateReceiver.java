package com.talmelin.smile.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UpdateReceiver extends BroadcastReceiver
{
    String pushPath;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // getExtras() must not be null here, or the receiver throws before starting the service.
        Bundle bundle = intent.getExtras();
        //开始启动
        long endTime = bundle.getLong("endtime");
        Intent sintent = new Intent(context, NotificationService.class);
        pushPath = bundle.getString("pushPath");
        sintent.putExtra("pushPath", pushPath);
        // Starts NotificationService with pushPath. As the manifest's receiver for the alarm it was
        // never registered in code, so there is nothing to unregister.
        context.startService(sintent);
    }
}
