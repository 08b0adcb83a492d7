package com.talmelin.smile.ads;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Maps share outcomes to shareResultHandler message codes: 0 error, 1 complete, 2 cancel. The handler
 * must use the same codes.
 */
class ShareResultListener implements PlatformActionListener
{
    @Override
    public void onError(Platform platform, int action, Throwable throwable)
    {
        DialogHelper.shareResultHandler.sendEmptyMessage(0);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result)
    {
        DialogHelper.shareResultHandler.sendEmptyMessage(1);
    }

    @Override
    public void onCancel(Platform platform, int action)
    {
        DialogHelper.shareResultHandler.sendEmptyMessage(2);
    }
}
