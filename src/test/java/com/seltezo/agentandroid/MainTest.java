/*
 * Logs in the seed agent and checks the main screen: its five tab tags, the share API object, and
 * the goods category list, whose rows and search box both start WzdaActivity. A first back press
 * must only show a toast and must not finish the screen.
 */
package com.seltezo.agentandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTestBase {

	@Test
	public void mainScreenHasFiveTabsAndTheGoodsCategories() {
		app.setWzfAppId("wx2b5c0e3a9d4f1a77"); // as the start's version check gives it
		MainActivity main = login("13800000001", "123456");
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		// the host keeps the tabs in its shadow, not in the TabWidget
		for (String tag : new String[] { "tabrb", "tabxsdg", "tabxstj", "tabfcdg", "tabcenter" }) {
			assertNotNull(shadowOf(tabHost).getSpecByTag(tag));
		}
		assertNotNull(app.getWzfApi());

		ListView categories = (ListView) main.findViewById(R.id.listViewZl);
		// The category list fills in the background, so the test waits for both categories.
		// Clicking position 1 passes that category as Wzrb with an empty Find, while the search
		// passes Find with an empty Wzrb.
		waitFor(() -> categories.getAdapter().getCount() == 2);
		assertEquals("休闲食品", categories.getAdapter().getItem(0));
		categories.performItemClick(null, 1, 1);
		Intent intent = started(main, WzdaActivity.class);
		assertEquals("饮用水", intent.getStringExtra("Wzrb"));
		assertEquals("", intent.getStringExtra("Find"));

		type(main, R.id.editTextFind, "坚果");
		click(main, R.id.buttonFind);
		intent = started(main, WzdaActivity.class);
		assertEquals("", intent.getStringExtra("Wzrb"));
		assertEquals("坚果", intent.getStringExtra("Find"));

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
