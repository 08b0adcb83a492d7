/*
 * Drives the login prompt that the comment screen opens for a logged-out user. The first test
 * follows the prompt from WriteCommentActivity to a finished login and checks the shared AppConfig
 * statics that the login writes. The second test feeds failure replies straight into the prompt's
 * onResponse and socialLoginHandler. Both tests call site() first.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.talmelin.smile.framework.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class HintLoginActivityTest {

	/** J16: commenting while logged out opens the prompt; logging in there keeps the whole account and returns to the comment. */
	@Test
	public void commentingLoggedOutPromptsLoginThenReturns() {
		site();
		// AppConfig.isLoggedIn is a static that other tests here leave true, so it is cleared
		// before the comment screen is built in the logged-out state this test expects.
		AppConfig.isLoggedIn = false;
		Intent joke = new Intent().putExtra("ID", "101").putExtra("Evaluates", "2");
		WriteCommentActivity comment = Robolectric.buildActivity(WriteCommentActivity.class, joke).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getWindow().findViewById(R.id.layout_remind_login).performClick();
		Intent next = shadowOf(comment).getNextStartedActivity();
		assertEquals(HintLoginActivity.class.getName(), next.getComponent().getClassName());

		HintLoginActivity hint = Robolectric.buildActivity(HintLoginActivity.class, next).setup().get();
		hint.loginBarView.findViewById(R.id.ibt_login).performClick(); // first taps, nothing focused yet
		assertEquals("请输入完整信息！", ShadowToast.getTextOfLatestToast());
		hint.loginBarView.findViewById(R.id.ibt_register).performClick();
		// The register button moves the prompt's ViewPager to page 1. This shows the tabs switch
		// before the login fields are filled.
		assertEquals(1, ((android.support.v4.view.ViewPager) hint.findViewById(R.id.viewpager)).getCurrentItem());
		type(hint.loginBarView, R.id.et_login_name, "xiaohong@jokes.example");
		type(hint.loginBarView, R.id.et_login_password, "654321");
		hint.loginBarView.findViewById(R.id.ibt_login).performClick();
		// The login ends asynchronously and the prompt finishes itself on success, so the
		// AppConfig checks below run only after it has gone.
		await(hint::isFinishing);
		assertTrue(AppConfig.isLoggedIn);
		assertEquals("2", AppConfig.uid); // the uid the user centre opens with
		assertTrue(AppConfig.experienceNeeded > 0); // experience needed for the next level
		// The comment screen under the prompt stays open, so the user comes back to the comment
		// they were writing.
		assertFalse(comment.isFinishing());
	}

	/** J16: as on the login screen, a request that fails and a QQ reply without its avatar end in a message with the
	 * inputs back. */
	@Test
	public void failedRepliesGiveThePromptsInputsBack() throws Exception {
		site();
		HintLoginActivity hint = Robolectric.buildActivity(HintLoginActivity.class).setup().get();
		// Each call passes the expected toast text, the button, the prompt's disableInputs and
		// then the action that fails. Status 0 with a timeout message plays a request that never
		// connected.
		endsIn("网络不给力哟~", hint.loginButton, hint::disableInputs, () -> hint.onResponse(0, "connect timed out", 1));
		JSONObject noAvatar = new JSONObject().put("ret", 0).put("nickname", "Q");
		// A reply with ret 0 and a nickname but no avatar goes to socialLoginHandler as what 1,
		// and it must end in the bind-failure toast, not a login.
		endsIn("绑定失败", hint.loginButton, hint::disableInputs, () -> Message.obtain(hint.socialLoginHandler, 1, noAvatar).sendToTarget());
	}
}
