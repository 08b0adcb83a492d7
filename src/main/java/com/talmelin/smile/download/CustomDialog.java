package com.talmelin.smile.download;

import android.app.Dialog;

public class CustomDialog extends Dialog {

	/**
	 * 自定义Dialog
	 * 
	 */
	protected CustomDialog() {
		// Dialog gets a null context here; only subclasses or this package can call it.
		super(null);
	}
}
