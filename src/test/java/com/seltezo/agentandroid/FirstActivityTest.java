/*
 * Checks the start screen. start() builds FirstActivity and clicks its help image. On the first
 * run this creates the cart table, marks the intro as shown in the agent preferences, stores the
 * version and app id from the stub's version check, and opens AboutActivity. Later runs go
 * straight to LoginActivity.
 */
package com.seltezo.agentandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FirstActivityTest extends AppTestBase {

	FirstActivity start() {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		first.findViewById(R.id.imageViewHelp).performClick();
		return first;
	}

	@Test
	public void firstRunShowsTheIntroThenLaterRunsGoToLogin() {
		AboutActivity about = next(start(), AboutActivity.class);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getSysDB(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='cart'", null);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		db.close();
		assertEquals("1", app.getSharedPreferences("agent", Context.MODE_PRIVATE).getString("showabout", ""));
		assertEquals("1.01", app.getSoftVer());
		assertEquals("wx2b5c0e3a9d4f1a77", app.getWzfAppId());

		about.findViewById(R.id.buttonOk).performClick();
		next(about, LoginActivity.class);
		next(start(), LoginActivity.class);
	}

	@Test
	public void unreachableServerGivesItsDialog() {
		// Nothing is expected to listen on port 1 of the loopback address, so the version check
		// fails, the start screen shows its error dialog and then finishes.
		app.setServerIp("http://127.0.0.1:1");
		FirstActivity first = start();
		ok("软件版本检测时出现错误，请检查网络情况!");
		assertTrue(first.isFinishing());
	}
}
