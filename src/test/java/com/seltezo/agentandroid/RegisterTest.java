/*
 * Runs the sign-up flow. askCode fills a mobile number on RegyzmActivity, ticks the agreement and
 * asks for a code. The test then types back the code the screen keeps in strSysYzm. A correct code
 * opens RegisterActivity, whose application is stored in the stub's agentsq table, and a second
 * submit of the same number is refused.
 */
package com.seltezo.agentandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AppTestBase {

	RegyzmActivity askCode(String mobile) {
		RegyzmActivity regyzm = Robolectric.buildActivity(RegyzmActivity.class).setup().get();
		type(regyzm, R.id.editTextBh, mobile);
		((CheckBox) regyzm.findViewById(R.id.checkBoxAgree)).setChecked(true);
		click(regyzm, R.id.buttonYzm);
		return regyzm;
	}

	@Test
	public void codeThenApplicationIsStored() throws Exception {
		RegyzmActivity regyzm = askCode("13700000003");
		assertEquals("验证码已发您手机短信了,请查收!", text(dialog(), R.id.txt_msg));
		click(regyzm, R.id.textRead);
		next(regyzm, ReadmeActivity.class);

		type(regyzm, R.id.editTextYzm, regyzm.strSysYzm);
		click(regyzm, R.id.buttonOk);
		RegisterActivity register = next(regyzm, RegisterActivity.class);
		assertEquals("13700000003", text(register, R.id.editTextMobile));
		type(register, R.id.editTextMc, "北门超市");
		type(register, R.id.editTextFzr, "王五");
		type(register, R.id.editTextAddress, "北门街1号");
		click(register, R.id.buttonOk);
		Dialog dialog = dialog();
		assertEquals("帐号注册申请已提交!\r\n请等待恒远审批！", text(dialog, R.id.txt_msg));
		click(dialog, R.id.btn_pos);
		assertTrue(register.isFinishing());
		List<Map<String, String>> rows = stub.query("select * from agentsq where mobile=?", "13700000003");
		assertEquals("北门超市", rows.get(0).get("mc"));
		assertEquals("王五", rows.get(0).get("fzr"));

		// the same account again
		click(register, R.id.buttonOk);
		assertEquals("此帐号已被注册，请换一个试试！", text(dialog(), R.id.txt_msg));
	}

	@Test
	public void wrongCodeIsRefused() {
		RegyzmActivity regyzm = askCode("13700000003");
		// Prefixing x makes the typed code differ from strSysYzm, whatever its value.
		type(regyzm, R.id.editTextYzm, "x" + regyzm.strSysYzm);
		click(regyzm, R.id.buttonOk);
		assertEquals("验证册不正确!", text(dialog(), R.id.txt_msg));
	}

	@Test
	public void registeredNumberOffersRecovery() {
		RegyzmActivity regyzm = askCode("13800000001");
		// A number that already belongs to an agent offers recovery; after ok() answers the
		// dialog, InitKeyActivity starts with that number as the Bh extra.
		ok("此手机号已注册为代理商，是否取回密码?");
		assertEquals("13800000001", started(regyzm, InitKeyActivity.class).getStringExtra("Bh"));
	}
}
