/*
 * Drives the agent-centre tab of the main screen under Robolectric, against the stub server that
 * AppTestBase provides as stub. centre() logs the seed agent in and switches to the centre tab.
 * openRow then clicks a row of the centre's list and returns the activity that row started, so
 * every test calls centre() first. The tests check what each screen shows, the dialogs it raises,
 * and what ends up in the stub's database or on external storage.
 */
package com.seltezo.agentandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CenterTest extends AppTestBase {

	/** The agent centre's row, opened. */
	<T extends android.app.Activity> T openRow(MainActivity main, int row, Class<T> cls) {
		ListView rows = (ListView) main.findViewById(R.id.listViewZl);
		// The row index is also the id passed to performItemClick; the tests rely on row 0 opening
		// the profile, 1 the password change, 2 the customers and 3 the notices.
		rows.performItemClick(null, row, row);
		return next(main, cls);
	}

	MainActivity centre() {
		app.setWzfAppId("wx2b5c0e3a9d4f1a77"); // as the start's version check gives it
		// This is the seed agent's account and password as the stub's database holds them;
		// passwordChange reads the same password back through LoginTest.key.
		MainActivity main = login("13800000001", "123456");
		tab(main, "tabcenter", CenterActivity.class);
		return main;
	}

	@Test
	public void profileSavesAndSharesItsQrCode() throws Exception {
		MainActivity main = centre();
		assertEquals("13800000001  东城商贸", text(main, R.id.textBh));
		SysSetActivity sysset = openRow(main, 0, SysSetActivity.class);
		assertEquals("文三路100号", text(sysset, R.id.editTextAddress));
		// The share button turns visible only once the agent's QR code has been fetched, so the
		// PNG on external storage is checked only after this wait.
		waitFor(() -> sysset.findViewById(R.id.ButtonShare).getVisibility() == View.VISIBLE);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "seltezo/agentfj/13800000001.png").exists());

		click(sysset, R.id.ButtonShare);
		Dialog share = dialog();
		assertEquals("微信发送二维码", text(share, R.id.txt_title));
		click(share, R.id.btn_neg);
		// After the dialog is closed with btn_neg, the test checks that the API reports the app as
		// not installed in this environment.
		assertFalse(app.getWzfApi().isWXAppInstalled());

		// An empty nickname must be refused with the dialog that ok() checks, and the screen stays
		// open for the second attempt.
		type(sysset, R.id.editTextMc, "");
		click(sysset, R.id.buttonOk);
		ok("昵称不能为空");

		type(sysset, R.id.editTextMc, "东城商贸");
		type(sysset, R.id.editTextAddress, "文三路200号");
		click(sysset, R.id.buttonOk);
		ok("资料保存成功!");
		// A successful save finishes the screen and updates the address in two places, the
		// application object and the stub's agent table, so both are checked.
		assertTrue(sysset.isFinishing());
		assertEquals("文三路200号", app.getAddress());
		assertEquals("文三路200号", stub.query("select address from agent where bh='13800000001'").get(0).get("address"));
	}

	@Test
	public void profileAndPasswordLeaveTheScreenFreeWhileTheServerAnswers() throws Exception {
		MainActivity main = centre();
		SysSetActivity sysset = openRow(main, 0, SysSetActivity.class);
		waitFor(() -> sysset.findViewById(R.id.ButtonShare).getVisibility() == View.VISIBLE);
		// The profile save and the password change both go through answersLater, the AppTestBase
		// helper for a server reply that is still outstanding.
		answersLater(sysset, R.id.buttonOk, "资料保存成功!", "资料保存成功!");
		ChgkeyActivity chgkey = openRow(main, 1, ChgkeyActivity.class);
		type(chgkey, R.id.editTextKey1, "abc123");
		type(chgkey, R.id.editTextKey2, "abc123");
		answersLater(chgkey, R.id.buttonOk, "密码修改成功!", "密码修改成功!");
	}

	@Test
	public void passwordChange() throws Exception {
		ChgkeyActivity chgkey = openRow(centre(), 1, ChgkeyActivity.class);
		type(chgkey, R.id.editTextKey1, "abc123");
		type(chgkey, R.id.editTextKey2, "abc124");
		click(chgkey, R.id.buttonOk);
		// A mismatch between the two new-password fields is refused, and the password stored on
		// the stub stays the seed value.
		ok("新密码与确认密码不一致！");
		assertEquals("123456", LoginTest.key("13800000001"));

		type(chgkey, R.id.editTextKey2, "abc123");
		click(chgkey, R.id.buttonOk);
		assertEquals("密码修改成功!", text(dialog(), R.id.txt_msg));
		assertEquals("abc123", LoginTest.key("13800000001"));
	}

	@Test
	public void customersListAndSearch() throws Exception {
		CustomerActivity customer = openRow(centre(), 2, CustomerActivity.class);
		// The first page holds 10 customers. pageOneThenTwo asks for page two before page one is
		// shown, and the list must still end at 12 rows in order, C5001 to C5012.
		waitFor(() -> customer.listItem.size() == 10);
		assertEquals("C5001", customer.listItem.get(0).get("title"));
		pageOneThenTwo(customer, 2, 6);
		assertEquals(12, customer.listItem.size());
		assertEquals("C5012", customer.listItem.get(11).get("title"));
		click(customer, R.id.imageButtonRight);
		Dialog find = dialog();
		((EditText) find.findViewById(R.id.editFind)).setText("王小");
		click(find, R.id.btn_pos);
		// The search keeps only the 6 customers that match the typed text, and the first row's
		// message starts with the matching nickname.
		waitFor(() -> customer.listItem.size() == 6);
		assertTrue(customer.listItem.get(0).get("message").toString().startsWith("昵称:王小2"));
	}

	@Test
	public void noticesPageAndShowTheirAttachments() {
		TzggActivity tzgg = openRow(centre(), 3, TzggActivity.class);
		waitFor(() -> tzgg.listItem.size() == 10);
		// Row 0 carries R.drawable.zy and row 5 carries R.drawable.nzy, as the stub's seed notices
		// decide.
		assertEquals(R.drawable.zy, tzgg.listItem.get(0).get("flag"));
		assertEquals(R.drawable.nzy, tzgg.listItem.get(5).get("flag"));
		tzgg.onLoadMore();
		waitFor(() -> tzgg.listItem.size() == 12);

		XListView list = (XListView) tzgg.findViewById(R.id.listViewZl);
		// Positions start at 1 on this XListView: position 1 opens the notice titled 通知1, whereas
		// on the centre's plain ListView row 0 is the first.
		list.performItemClick(null, 1, 1);
		BrowTzggActivity picture = next(tzgg, BrowTzggActivity.class);
		assertEquals("通知1", text(picture, R.id.textViewTitle));
		// A notice with a picture downloads it to external storage and shows the image view once
		// the file is there.
		waitFor(() -> picture.findViewById(R.id.imagePhoto).getVisibility() == View.VISIBLE);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "seltezo/tzggfj/tz1.png").exists());

		list.performItemClick(null, 2, 2);
		BrowTzggActivity attachment = next(tzgg, BrowTzggActivity.class);
		assertEquals("rules.pdf", text(attachment, R.id.textViewFj));
		// A notice with a file attachment keeps the photo view gone, and ButtonFj opens the file's
		// URL on the stub with ACTION_VIEW.
		assertEquals(View.GONE, attachment.findViewById(R.id.imagePhoto).getVisibility());
		click(attachment, R.id.ButtonFj);
		Intent open = shadowOf(attachment).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(stub.getUrl() + "/tzggfj/rules.pdf", open.getDataString());
	}
}
