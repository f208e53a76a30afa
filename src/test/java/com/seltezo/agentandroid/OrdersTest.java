/*
 * Covers the three list tabs of the main screen: orders, totals and settlements. Each test logs
 * in, opens its tab with tab(), waits for the first page, then drives the filter screen through
 * filter(). filter() starts the tab's filter activity from the intent the main screen started,
 * lets a lambda fill it, clicks OK or cancel, and hands the result back to the main activity.
 * count() counts rows by a key and check() ticks a radio button by its label.
 */
package com.seltezo.agentandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrdersTest extends AppTestBase {

	static long count(List<HashMap<String, Object>> rows, String key, String value) {
		// Calling value.equals means rows whose entry is null or of another type are left out of
		// the count instead of throwing.
		return rows.stream().filter(r -> value.equals(r.get(key))).count();
	}

	/** Opens the filter screen from the tab, lets the caller fill it, and returns the result to the tab. */
	static <T extends Activity> void filter(MainActivity main, Class<T> cls, java.util.function.Consumer<T> fill, int button) {
		main.findViewById(R.id.imageButtonRight).performClick();
		// The filter activity is built from the same intent the main screen started, and that
		// intent goes to returnResult, so the main screen can match the result to its request.
		Intent request = started(main, cls);
		T find = Robolectric.buildActivity(cls, request).setup().get();
		fill.accept(find);
		click(find, button);
		// Both OK and cancel must finish the filter screen; anything it returns reaches the main
		// activity only through returnResult.
		assertTrue(find.isFinishing());
		returnResult(main, request, find);
	}

	static void check(Activity find, String tag, int radioGroup) {
		View group = find.findViewById(radioGroup);
		for (int i = 0; i < ((android.view.ViewGroup) group).getChildCount(); i++) {
			RadioButton button = (RadioButton) ((android.view.ViewGroup) group).getChildAt(i);
			// Every button whose text equals the tag is checked; a group with no such label is
			// silently left as it is.
			if (button.getText().toString().equals(tag)) {
				button.setChecked(true);
			}
		}
	}

	@Test
	public void ordersListPageAndFilter() throws Exception {
		MainActivity main = login("13800000001", "123456");
		XsdgActivity xsdg = tab(main, "tabxsdg", XsdgActivity.class);
		// listItem mixes order rows, marked by xsdg "1", with other rows. Filtering one order
		// below yields 3 rows, so the 10 orders of the first page give 30 rows, and every order
		// number lies between DG1001 and DG1012.
		waitFor(() -> count(xsdg.listItem, "xsdg", "1") == 10);
		assertEquals(30, xsdg.listItem.size());
		for (HashMap<String, Object> row : xsdg.listItem) {
			assertTrue(row.get("bh").toString().matches("DG10(0[1-9]|1[0-2])"));
		}
		xsdg.onLoadMore();
		waitFor(() -> count(xsdg.listItem, "xsdg", "1") == 12);

		filter(main, SetXsdgFindActivity.class, f -> type(f, R.id.editTextBh, "DG1003"), R.id.buttonOk);
		waitFor(() -> xsdg.listItem.size() == 3);
		assertEquals("DG1003", xsdg.listItem.get(0).get("bh"));

		// cancel keeps the list
		filter(main, SetXsdgFindActivity.class, f -> type(f, R.id.editTextBh, "DG1004"), R.id.buttonCancel);
		assertEquals("DG1003", xsdg.listItem.get(0).get("bh"));

		filter(main, SetXsdgFindActivity.class, f -> {
			check(f, "是", R.id.radioGroupEnd);
			check(f, "是", R.id.radioGroupFc);
		}, R.id.buttonOk);
		// In the seed data only DG1006 and DG1012 are both finished and settled, and each appears
		// once among the bhlist rows.
		waitFor(() -> count(xsdg.listItem, "xsdg", "1") == 2);
		assertEquals(1, count(xsdg.listItem, "bhlist", "单号:DG1006"));
		assertEquals(1, count(xsdg.listItem, "bhlist", "单号:DG1012"));

		filter(main, SetXsdgFindActivity.class, f -> type(f, R.id.editTextWzmc, "矿泉水2号"), R.id.buttonOk);
		waitFor(() -> xsdg.listItem.size() == 2);
		assertEquals("矿泉水2号", xsdg.listItem.get(1).get("wzmclist"));

		// Every seed order is dated before today, so a start date of today empties the list and
		// the empty-list image shows.
		String today = new JspCalendar().getDate();
		filter(main, SetXsdgFindActivity.class, f -> type(f, R.id.editTextRqS, today), R.id.buttonOk);
		waitFor(() -> xsdg.listItem.isEmpty());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewEmpty).getVisibility());

		// the tab is left while a load fails
		app.setServerIp("http://127.0.0.1:1");
		xsdg.onRefresh();
		holds(xsdg, 3);
		main.getSupportFragmentManager().beginTransaction().remove(xsdg).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void totalsAddUpByMonthAndGoods() throws Exception {
		MainActivity main = login("13800000001", "123456");
		XstjActivity xstj = tab(main, "tabxstj", XstjActivity.class);
		// The total reads "0.00元" until data arrives, so a change in it marks the end of the first
		// load.
		waitFor(() -> !text(main, R.id.textSumJe).equals("0.00元"));
		// the last 30 days by day: orders 1 to 6, one every 5 days
		assertEquals(6, xstj.listItem.size());

		// The expected total is summed in the stub's database over all the agent's order lines.
		// Grouping by month (spinner position 1) and by goods name (position 3) must each give
		// rows whose amounts, with the 销售金额: prefix cut off, add up to that total within 0.001.
		String all = stub.query("select sum(m.jes) s from xsdg x join xsdgmx m on m.bh=x.bh where x.agentbh='13800000001'").get(0).get("s");
		for (String title : new String[] { "月份:", "名称:" }) {
			filter(main, SetXstjFindActivity.class, f -> {
				Spinner spinner = (Spinner) f.findViewById(R.id.spinnerTjrb);
				spinner.setSelection(title.equals("月份:") ? 1 : 3);
			}, R.id.buttonOk);
			waitFor(() -> xstj.listItem.get(0).get("title").toString().startsWith(title));
			assertEquals(all, text(main, R.id.textSumJe));
			double sum = 0;
			for (HashMap<String, Object> row : xstj.listItem) {
				sum += Double.parseDouble(row.get("je").toString().substring("销售金额:".length()));
			}
			assertEquals(Double.parseDouble(all), sum, 0.001);
		}
		assertEquals("名称:矿泉水1号", xstj.listItem.get(0).get("title"));

		filter(main, SetXstjFindActivity.class, f -> type(f, R.id.editTextWzmc, "没有的商品"), R.id.buttonOk);
		waitFor(() -> xstj.listItem.isEmpty());
		// With no match, the total label shows 0.00 without the suffix it had at first.
		assertEquals("0.00", text(main, R.id.textSumJe));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewEmpty).getVisibility());
	}

	@Test
	public void settlementsListPageAndFilter() throws Exception {
		MainActivity main = login("13800000001", "123456");
		FcdgActivity fcdg = tab(main, "tabfcdg", FcdgActivity.class);
		waitFor(() -> fcdg.listItem.size() == 10);
		// Settlement rows start at FC1, and both the load-more call and pageOneThenTwo must end at
		// 12 rows.
		assertEquals("单号:FC1", fcdg.listItem.get(0).get("title"));
		fcdg.onLoadMore();
		waitFor(() -> fcdg.listItem.size() == 12);
		pageOneThenTwo(fcdg, 1, 2);
		assertEquals(12, fcdg.listItem.size());

		filter(main, SetFcdgFindActivity.class, f -> check(f, "是", R.id.radioGroupFk), R.id.buttonOk);
		waitFor(() -> fcdg.listItem.size() == 6);
		// Filtering for paid settlements leaves 6 rows, each with a payment date in yyyy-MM-dd
		// form.
		for (HashMap<String, Object> row : fcdg.listItem) {
			assertTrue(row.get("rqfk").toString().matches("付款时间:\\d{4}-\\d\\d-\\d\\d"));
		}

		filter(main, SetFcdgFindActivity.class, f -> type(f, R.id.editTextBh, "FC101"), R.id.buttonOk);
		waitFor(() -> fcdg.listItem.isEmpty());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewEmpty).getVisibility());
	}
}
