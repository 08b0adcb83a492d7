// Stand-in for the Tencent (QQ) open SDK: outcome of login().
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject values);

	void onError(UiError error);

	void onCancel();
}
