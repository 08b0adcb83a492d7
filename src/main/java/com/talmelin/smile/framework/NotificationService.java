/*
 * Runs as a started service. On each start command it takes a pushPath extra and requests the push
 * endpoint with that id over GET through HttpTask. On the reply, it turns the parsed title and
 * summary into one system notification. The service is its own HttpCallback: sendRequest tags the
 * task with id 1, and onResponse acts only on that id. Tapping the notification opens
 * ParticularActivity with the push flag and the same pushPath.
 */
package com.talmelin.smile.framework;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.talmelin.smile.ui.ParticularActivity;
import com.talmelin.smile.ui.R;

public class NotificationService extends Service implements HttpCallback
{
    String tickerText; // 通知提示  
    String title; // 通知标题  
    String content; // 通知内容
    String pushPath = "";

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    { // 创建时  
        super.onCreate();
        tickerText = "新笑话";
        title = "标题";
        content = "内容";
        Log.i("tag1", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    { // 开始启动  
        Log.i("tag1", "onStartCommand");
        try
        {
            // If the intent or its extras are absent, the exception is swallowed and pushPath
            // keeps its last value, which is empty on a fresh instance; the request still goes
            // out.
            pushPath = intent.getExtras().getString("pushPath");
        }
        catch (Exception e)
        {
        }
        sendRequest("http://www.jokeshare.example/android/push.php?id=" + pushPath);
        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification()
    {
        NotificationManager notificationManager = (NotificationManager)(this.getSystemService(this.NOTIFICATION_SERVICE)); // 获得通知管理  
        // 点击通知时转移内容
        Intent intent = new Intent(this, ParticularActivity.class);
        intent.putExtra("push", true);
        intent.putExtra("pushPath", pushPath);

        // PendingIntent.FLAG_ONE_SHOT：此PendingIntent只能使用一次
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once tapped, and vibration is the only default
        // effect requested.
        Notification notification = new Notification.Builder(this) // 创建通知  
                .setSmallIcon(R.drawable.icon10122)// 通知的图标  
                .setDefaults(Notification.DEFAULT_VIBRATE) // 震动
                .setTicker(tickerText) // 通知提示
                .setAutoCancel(true)
                .setContentTitle(title).setContentText(content).setContentIntent(pIntent).build();
        // The fixed id 0 makes each new push replace the one still showing instead of stacking.
        notificationManager.notify(0, notification);
    }

    private void sendRequest(String url)
    {
        HttpTask task = new HttpTask(url, this, 1);
        task.setMethod("GET");
        task.start();
    }

    @Override
    public void onResponse(int responseCode, String content, int id)
    {
        switch (id)
        {
            case 1:
                String[] ts = SmileParser.parseTitleAndSummary(content);
                // Any split other than two parts keeps the texts from onCreate or from an earlier
                // reply, and the notification is still shown.
                if (ts.length == 2)
                {
                    tickerText = ts[0];
                    title = tickerText;
                    this.content = ts[1];
                }
                showNotification();
                break;
        }
    }
}
