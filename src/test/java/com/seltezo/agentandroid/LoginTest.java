/*
 * Exercises the login screen and the password-recovery screen against the stub server. loginScreen
 * builds a fresh LoginActivity and fills in account and password. recovery reaches InitKeyActivity
 * through the login screen's button. The static key() reads an agent's password straight from the
 * stub's agent table, so a test can tell whether the server side changed; CenterTest uses it too.
 */
package com.seltezo.agentandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

	LoginActivity loginScreen(String bh, String key) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editTextBh, bh);
		type(login, R.id.editTextKey, key);
		return login;
	}

	@Test
	public void loginFillsTheAppAndSavesThePrefs() {
		LoginActivity login = loginScreen("13800000001", "123456");
		((CheckBox) login.findViewById(R.id.checkBoxSaveKey)).setChecked(true);
		((CheckBox) login.findViewById(R.id.checkBoxAutoLogin)).setChecked(true);
		click(login, R.id.buttonLogin);
		// A good login fills the values that getLoginBh, getLoginMc, getFzr and getBzje return
		// from the agent's row on the stub.
		started(login, MainActivity.class);
		assertEquals("13800000001", app.getLoginBh());
		assertEquals("东城商贸", app.getLoginMc());
		assertEquals("张三", app.getFzr());
		assertEquals("5000.00", app.getBzje());
		// the password goes in the form, not in the address
		assertEquals("POST /loginAction!MobileLoginAgent.action", stub.requests.get("loginAction!MobileLoginAgent"));
		SharedPreferences prefs = app.getSharedPreferences("agent", Context.MODE_PRIVATE);
		// With both boxes ticked, the password and the autologin flag "1" are kept in the agent
		// preferences, which is what lets the next LoginActivity log in by itself.
		assertEquals("123456", prefs.getString("loginkey", ""));
		assertEquals("1", prefs.getString("autologin", ""));

		// the next start logs in by itself
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("123456", text(again, R.id.editTextKey));
		started(again, MainActivity.class);
	}

	@Test
	public void wrongPasswordAndEmptyFieldsGiveTheirDialogs() {
		LoginActivity login = loginScreen("13800000001", "111111");
		click(login, R.id.buttonLogin);
		assertEquals("用户名或密码不正确\r\n请重试！", text(dialog(), R.id.txt_msg));
		// A refused login must leave getLoginBh empty, so no later screen sees a logged-in agent.
		assertEquals("", app.getLoginBh());

		// Each empty field is checked on its own fresh screen, so the account check cannot hide
		// the password check.
		click(loginScreen("", "123456"), R.id.buttonLogin);
		assertEquals("帐号不能为空!", text(dialog(), R.id.txt_msg));
		click(loginScreen("13800000001", ""), R.id.buttonLogin);
		assertEquals("密码不能为空!", text(dialog(), R.id.txt_msg));
	}

	/** The recovery screen, opened from login and filled for the seed agent. */
	InitKeyActivity recovery(String mobile) {
		LoginActivity login = loginScreen("", "");
		click(login, R.id.buttonInitkey);
		InitKeyActivity initKey = next(login, InitKeyActivity.class);
		type(initKey, R.id.editTextLoginbh, "13800000001");
		type(initKey, R.id.editTextMobile, mobile);
		return initKey;
	}

	@Test
	public void recoveryNeedsTheAgentsMobile() throws Exception {
		InitKeyActivity initKey = recovery("13900000002");
		click(initKey, R.id.buttonOk);
		ok("帐号与手机号不匹配，请检查后重试!");
		// A mismatched mobile leaves the stored password untouched. A matching one replaces it
		// with a new value, which is checked only as differing from the seed.
		assertEquals("123456", key("13800000001"));

		type(initKey, R.id.editTextMobile, "13800000001");
		click(initKey, R.id.buttonOk);
		ok("新密码已发送到您的手机，请查收!");
		assertTrue(initKey.isFinishing());
		assertNotEquals("123456", key("13800000001"));
	}

	@Test
	public void recoveryLeavesTheScreenFreeWhileTheServerAnswers() throws Exception {
		InitKeyActivity initKey = recovery("13800000001");
		answersLater(initKey, R.id.buttonOk, "{\"sSuccess\":\"true\",\"sMessage\":\"已发送\"}", "已发送");
		assertTrue(initKey.isFinishing());
	}

	static String key(String bh) throws Exception {
		// The ? is bound to bh and the first row's loginkey is returned, so an unknown account
		// throws from get(0).
		return stub.query("select loginkey from agent where bh=?", bh).get(0).get("loginkey");
	}
}
