/*
 * Product tab fragment. It loads the category list from the wzrbAction MobileList endpoint on a
 * worker thread and shows it in a list. Tapping a category or the find button opens WzdaActivity
 * with the extras Wzrb and Find, and whichever one is not used is passed as an empty string. The
 * worker fills listRbPage, then message 2 on mHandler copies it into listRb, the adapter's list,
 * on the main thread. Message 3 shows a failure toast.
 */
package com.seltezo.agentandroid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品资料：按名称查找，或选择商品类别，打开商品列表
 */
public class WzrbActivity extends Fragment {
	MyApplication myApp;
	/**
	 * This is the adapter's backing list, and it is changed only on the main thread inside
	 * mHandler.
	 */
	ArrayList<String> listRb = new ArrayList<String>();
	/**
	 * Staging list filled by the worker thread, so the list the adapter reads is never modified
	 * off the main thread.
	 */
	ArrayList<String> listRbPage = new ArrayList<String>();
	ArrayAdapter<String> listRbAdapter;
	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_wzrb, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myApp = (MyApplication) getActivity().getApplication();

		TextView textTitle = (TextView) getView().findViewById(R.id.textTitle);
		textTitle.setText("商品资料");

		final EditText editTextFind = (EditText) getView().findViewById(R.id.editTextFind);
		Button buttonFind = (Button) getView().findViewById(R.id.buttonFind);
		buttonFind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Searches by name only, with the category passed empty. The text is trimmed, so
				// an empty box sends an empty Find as well.
				showWzda("", editTextFind.getText().toString().trim());
			}
		});

		listRbAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, listRb);
		ListView listViewZl = (ListView) getView().findViewById(R.id.listViewZl);
		listViewZl.setAdapter(listRbAdapter);
		listViewZl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position maps straight to listRb because this ListView has no header.
				showWzda(listRb.get(position), "");
			}
		});

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					// The contents are replaced rather than the list object, so the adapter keeps
					// pointing at the same listRb. notifyDataSetChanged then redraws the rows.
					listRb.clear();
					listRb.addAll(listRbPage);
					listRbAdapter.notifyDataSetChanged();
					break;
				case 3:
					Toast.makeText(getActivity(), "获取数据失败，请重试!", Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(msg);
			}
		};

		// 取商品类别
		new Thread() {
			public void run() {
				try {
					HttpGet httpGet = new HttpGet(myApp.getServerIp() + "/wzrbAction!MobileList.action");
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpGet);
					String resultString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					JSONArray jsonArray = new JSONObject(resultString).getJSONArray("aaData");
					// The staging list is cleared first so a repeated load replaces the categories
					// instead of appending to them.
					listRbPage.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						// Only the rb field of each row is kept. A row without rb throws, and the
						// whole load then reports failure.
						listRbPage.add(jsonArray.getJSONObject(i).getString("rb"));
					}
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	/**
	 * Both extras are always put, with one of them as an empty string, when called from this
	 * fragment.
	 */
	private void showWzda(String strWzrb, String strFind) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("Wzrb", strWzrb);
		bundle.putString("Find", strFind);
		intent.putExtras(bundle);
		intent.setClass(getActivity(), WzdaActivity.class);
		startActivity(intent);
	}
}
