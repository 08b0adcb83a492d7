/*
 * Keeps the activity's text length and its counter label current on every edit, showing the length
 * against maxLength, so 12 characters with a maxLength of 140 show 12/140.
 */
package com.talmelin.smile.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 *
 * @ClassName: AddTopicTextWatcher 
 * @Description:输入监听
 *
 */
class AddTopicTextWatcher implements TextWatcher {
    final AddTopicBaseActivity activity;
    
    AddTopicTextWatcher(AddTopicBaseActivity activity) {
        this.activity = activity;
    }
    
    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole current text, so its length is the total count, not the size of this
        // edit.
        activity.textLength = s.length();
        
        activity.textLengthView.setText(new StringBuilder(
                String.valueOf(activity.textLength)).append("/").append(
                activity.maxLength).toString());
    }

}
