/*
 * Closes the dialog it is attached to on any button press, whatever index is passed, without
 * touching the stored activity.
 */
package com.talmelin.smile.ui;

import android.content.DialogInterface;

/**
 *
 * @ClassName: AddTopicDismissListener 
 * @Description:关闭对话框
 *
 */
class AddTopicDismissListener implements DialogInterface.OnClickListener {
    
    final AddTopicBaseActivity activity;
    
    AddTopicDismissListener(AddTopicBaseActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
}
