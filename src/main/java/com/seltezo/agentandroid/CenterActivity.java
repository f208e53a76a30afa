/*
 * Builds the agent-centre tab: a title, the logged-in agent's Bh and Mc from the application
 * object, and a fixed menu of four entries. Each entry is a map holding an icon, a title, an arrow
 * drawable and the target Activity class. SimpleAdapter binds the first three keys to the row
 * views, and the click handler reads the fourth key to start that screen.
 */
package com.seltezo.agentandroid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 代理中心：代理商资料、修改密码、客户资料、通知公告
 */
public class CenterActivity extends Fragment {
	MyApplication myApp;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_center, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myApp = (MyApplication) getActivity().getApplication();

		TextView textTitle = (TextView) getView().findViewById(R.id.textTitle);
		textTitle.setText("代理中心");
		TextView textBh = (TextView) getView().findViewById(R.id.textBh);
		textBh.setText(myApp.getLoginBh() + "  " + myApp.getLoginMc());

		// onActivityCreated can run again on the same fragment instance when its view is rebuilt.
		// The list is cleared first so that the four entries are not added a second time.
		listItem.clear();
		addItem(R.drawable.sysset, "代理商资料", SysSetActivity.class);
		addItem(R.drawable.chgkey, "修改密码", ChgkeyActivity.class);
		addItem(R.drawable.customer, "客户资料", CustomerActivity.class);
		addItem(R.drawable.tzgg, "通知公告", TzggActivity.class);

		ListView listViewZl = (ListView) getView().findViewById(R.id.listViewZl);
		// The from and to arrays pair up by index: logo goes to imageLogo, title to
		// textViewItemTitle and more to imageMore. The activity key is not bound to any view.
		listViewZl.setAdapter(new SimpleAdapter(getActivity(), listItem, R.layout.itemcenter,
				new String[] { "logo", "title", "more" },
				new int[] { R.id.imageLogo, R.id.textViewItemTitle, R.id.imageMore }));
		listViewZl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes listItem directly because this ListView has no header rows.
				intent.setClass(getActivity(), (Class<?>) listItem.get(position).get("activity"));
				startActivity(intent);
			}
		});
	}

	/**
	 * Every row gets the same arrow drawable under the more key.
	 */
	private void addItem(int logo, String title, Class<?> activity) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("logo", logo);
		map.put("title", title);
		map.put("more", R.drawable.more);
		map.put("activity", activity);
		listItem.add(map);
	}
}
