/*
 * Moves cookies between an HttpTask and the WebView CookieManager in both directions, keyed by the
 * task's URL.
 */
package com.talmelin.smile.framework;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.List;

public class CookieHelper
{
    /**
     * 将httpTask中的Cookie写入CookieManager
     */
    public void applyCookies(HttpTask task, Context context)
    {
        List<String> cookies = task.getCookies();
        // createInstance must come before CookieSyncManager.getInstance(), which throws otherwise;
        // sync then flushes the written cookies to storage.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // A reply that set no cookie leaves the list null: nothing to write then.
        for (int i = 0; cookies != null && i < cookies.size(); i++)
        {
            cookieManager.setCookie(task.getUrl(), cookies.get(i));
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 获取在登录后获得的Cookie
     * 
     * @return 加入Cookie后的httpTask
     */
    public HttpTask fetchCookies(HttpTask task, Context context)
    {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // getCookie returns every cookie for the URL as one header-style string, so it becomes a
        // single list entry; a null or empty result leaves the task untouched.
        String cookiesValue = cookieManager.getCookie(task.getUrl());
        if (!TextUtils.isEmpty(cookiesValue))
        {
            List<String> cookies = task.getCookies();
            if (cookies == null)
                cookies = new ArrayList<String>();
            cookies.add(cookiesValue);
            task.setCookies(cookies);
        }
        // Returns the same task object, changed in place.
        return task;
    }
}
