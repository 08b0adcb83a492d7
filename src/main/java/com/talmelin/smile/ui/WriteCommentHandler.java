/*
 * Calls onCommentPosted when message 6 arrives, on the handler's thread; every other code gets
 * only the base Handler call.
 */
package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;

/**
 *
 * @ClassName: WriteCommentHandler 
 * @Description:消息处理
 *
 */
class WriteCommentHandler extends Handler
{
    final WriteCommentActivity activity;
    
    WriteCommentHandler(WriteCommentActivity activity)
    {
        this.activity = activity;
    }
    
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 6:
            activity.onCommentPosted();
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
