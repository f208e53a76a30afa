/*
 * Tests the goods list screen WzdaActivity. open() sets a service phone, starts the screen with a
 * category in Wzrb and a search text in Find, and waits for the expected number of rows. drag()
 * sends a vertical swipe to a view as one down event, ten moves and one up event. The tests cover
 * paging by footer click, pull-down refresh, photo download, search, missing storage and the goods
 * detail screen.
 */
package com.seltezo.agentandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class WzdaTest extends AppTestBase {

	WzdaActivity open(String wzrb, String find, int rows) {
		app.setServicePhone("400-800-1234");
		Intent intent = new Intent(app, WzdaActivity.class).putExtra("Wzrb", wzrb).putExtra("Find", find);
		WzdaActivity wzda = Robolectric.buildActivity(WzdaActivity.class, intent).setup().get();
		waitFor(() -> wzda.listItem.size() == rows);
		return wzda;
	}

	static void drag(View view, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Each move covers a tenth of the way: from 10 to 400 the moves land at 49, 88 and so
			// on up to 400, all at x 10 and with event times 1 ms apart.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 11, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void categoryPagesLoadMoreAndRefresh() throws Exception {
		WzdaActivity wzda = open("饮用水", "", 10);
		for (HashMap<String, Object> row : wzda.listItem) {
			assertTrue(row.get("mc").toString().startsWith("矿泉水"));
		}
		// The title shows page 1 of 2, which fits 12 goods in the category at 10 per page.
		assertEquals("商品列表     1/2页", text(wzda, R.id.textTitle));

		// the first row's photo is downloaded and shown
		File photo = new File(Environment.getExternalStorageDirectory(), "seltezo/wzdafj/w1.png");
		// A row with a photo gets the downloaded file's Uri as its logo, with bytes equal to the
		// stub's file; a row without one gets the nophoto drawable.
		assertEquals(Uri.fromFile(photo), wzda.listItem.get(0).get("logo"));
		assertArrayEquals(Files.readAllBytes(new File("stubs/files/wzdafj/w1.png").toPath()), Files.readAllBytes(photo.toPath()));
		assertEquals(R.drawable.nophoto, wzda.listItem.get(2).get("logo"));

		XListView list = (XListView) wzda.findViewById(R.id.listViewZl);
		// Selecting the last row brings the footer into view, and clicking its content loads page
		// two, which adds 2 rows.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.findViewById(R.id.xlistview_footer_content) != null);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> wzda.listItem.size() == 12);
		assertEquals("矿泉水12号", wzda.listItem.get(11).get("mc"));

		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		// Dragging down from the top refreshes the list, which goes back to page 1 with 10 rows.
		drag(list, 10, 400);
		waitFor(() -> wzda.listItem.size() == 10);
		assertEquals(1, wzda.nCurrentPage);

		// page two asked for before page one is shown
		pageOneThenTwo(wzda, 2, 6);
		assertEquals(12, wzda.listItem.size());
		assertEquals("矿泉水12号", wzda.listItem.get(11).get("mc"));
	}

	@Test
	public void searchByNameAndNothingFound() {
		WzdaActivity wzda = open("", "", 10);
		click(wzda, R.id.imageButtonRight);
		Dialog dialog = dialog();
		((android.widget.EditText) dialog.findViewById(R.id.editFind)).setText("坚果");
		click(dialog, R.id.btn_pos);
		waitFor(() -> wzda.listItem.size() == 5);
		assertEquals("坚果礼盒1号", wzda.listItem.get(0).get("mc"));

		// A search with no match must still finish loading, with 0 rows.
		open("", "没有的东西", 0);

		// without storage the goods still come, with no photos
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(open("饮用水", "", 10).listItem.get(0).get("logo"));
	}

	@Test
	public void itemOpensItsDetail() {
		WzdaActivity wzda = open("饮用水", "", 10);
		XListView list = (XListView) wzda.findViewById(R.id.listViewZl);
		list.performItemClick(null, 1, 1);
		BrowWzdaActivity brow = next(wzda, BrowWzdaActivity.class);
		waitFor(() -> text(brow, R.id.textViewMc).equals("矿泉水1号"));
		// The detail shows the price and share rate from the stub's row, and only as many photo
		// views as the goods has photos: here the first is visible and the second gone.
		assertEquals("￥25.00", text(brow, R.id.textViewDj));
		assertEquals("分成比例:11.00%", text(brow, R.id.textViewSm));
		assertEquals(View.VISIBLE, brow.findViewById(R.id.imageFzphoto1).getVisibility());
		assertEquals(View.GONE, brow.findViewById(R.id.imageFzphoto2).getVisibility());
	}
}
