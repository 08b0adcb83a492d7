package com.talmelin.smile.download;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog {

	/**
	 * 自定义Dialog
	 * 
	 */
	protected CustomDialog(Context context) {
		// Only subclasses or this package can call it.
		super(context);
	}
}
