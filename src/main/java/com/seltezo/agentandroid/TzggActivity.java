/*
 * Shows a paged list of notices from the server with pull-to-refresh and load-more, and opens
 * BrowTzggActivity for a tapped notice. ListZl starts a worker that requests page nCurrentPage,
 * parses the JSON into a new list of row maps and posts it to mHandler. Message 2 (page 1)
 * replaces listItem, 3 (a later page) appends to it, and 4 reports a failure; each ends the list's
 * refresh or load indicator. onRefresh resets the page to 1 and onLoadMore advances it, and both
 * then call ListZl; the worker may overwrite nCurrentPage with the server's value.
 */
package com.seltezo.agentandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TzggActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * listItem backs the adapter and changes only in mHandler; each worker fills its own page
	 * list and hands it over in its message, and the handler copies it in.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	SimpleAdapter listItemAdapter;
	XListView listViewZl;
	int nTotalPage;
	int nCurrentPage;
	int nCurrentRow;
	private Handler mHandler;
	TextView textTitle;

	MyApplication myApp;
	/**
	 * True only until the first ListZl call, so the wait dialog appears only for the initial load.
	 */
	boolean bFirstView;
	XksoftWaitDialog waitDialog;

	String strAd_Fjbig;
	String strImageURI;
	String strAd_Dgbh;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tzgg);

		myApp = (MyApplication) getApplication();

		nCurrentPage = 1;
		bFirstView = true;

		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("通知公告");

		// Each row binds title, message and rqzd as text, and flag holds a drawable resource id,
		// which SimpleAdapter shows in the ImageView.
		listItemAdapter = new SimpleAdapter(this, listItem, R.layout.itemtzgg,
				new String[] { "title", "message", "rqzd", "flag" },
				new int[] { R.id.textViewItemTitle, R.id.textViewItemMessage, R.id.textViewItemRqzd, R.id.imageViewFlag });

		ImageView imageViewAd = (ImageView) findViewById(R.id.imageViewAd);

		mHandler = new Handler() {

			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				// The first page replaces every row, so a refresh drops any pages that were
				// appended earlier.
				case 2:
					if (waitDialog != null) {
						waitDialog.close();
					}
					listItem.clear();
					listItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);

					listItemAdapter.notifyDataSetChanged();

					listViewZl.stopRefresh();
					JspCalendar cal = new JspCalendar();
					listViewZl.setRefreshTime(cal.getDateTime());
					break;
				case 3:
					if (waitDialog != null) {
						waitDialog.close();
					}
					listItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);

					listItemAdapter.notifyDataSetChanged();
					listViewZl.stopLoadMore();
					break;
				// Both indicators are stopped because the message does not say whether a refresh
				// or a load-more failed.
				case 4:
					if (waitDialog != null) {
						waitDialog.close();
					}
					Toast.makeText(TzggActivity.this, "获取数据失败，请重试!",Toast.LENGTH_LONG).show();
					listViewZl.stopRefresh();
					listViewZl.stopLoadMore();
					break;
				}
				super.handleMessage(msg);
			}

		};

		ImageButton buttonClose = (ImageButton) findViewById(R.id.imageButtonLeft);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	
		listViewZl = (XListView) findViewById(R.id.listViewZl);
		listViewZl.setPullLoadEnable(true);
		listViewZl.setPullRefreshEnable(true);
		listViewZl.setXListViewListener(this);

		listViewZl.setAdapter(listItemAdapter);

		listViewZl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// List positions are one ahead of listItem indexes: position 1 maps to index 0.
				int i=position-1; 
				
				if (i >= listItem.size()){
					System.out.println("found index>size error");
				}else{					
					String strTitle = listItem.get(i).get("title").toString();
					String strMessage = listItem.get(i).get("message").toString();
					String strFj = listItem.get(i).get("fj").toString().trim();
	
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
	
					bundle.putString("Rqzd", listItem.get(i).get("rqzd").toString());
					bundle.putString("Title", strTitle);
					bundle.putString("Message", strMessage);
	
					String strImageFj="否";
					String strFj_url="";
					if (!strFj.equals("")) {
						// The last four characters, lower-cased, decide whether the attachment is
						// an image: "map.PNG" gives ".png", so Fj_image becomes the yes marker
						// "是"; any other ending keeps "否".
						String strTmp = strFj.substring(strFj.length() - 4);
						strTmp = strTmp.toLowerCase();
	
						// The URL is built for any non-empty attachment, image or not; an empty fj
						// leaves both the URL and Fj_name empty.
						strFj_url = myApp.getServerIp() +"/tzggfj/"+strFj;
						if (strTmp.equals(".jpg") || strTmp.equals(".bmp")|| strTmp.equals(".png")) {
							strImageFj="是";
						} 
					}
					bundle.putString("Fj_image", strImageFj);
					bundle.putString("Fj_url", strFj_url);
					bundle.putString("Fj_name", strFj);
					// Matches the "/tzggfj/" path segment used for the URL above.
					bundle.putString("Fj_dir", "tzggfj");
	
					intent.putExtras(bundle);
					intent.setClass(TzggActivity.this,BrowTzggActivity.class);
					startActivity(intent);
					
				}
			}
		});

		ListZl();

	}
		
	public void ListZl() {
		if (bFirstView) {
			waitDialog = new XksoftWaitDialog(this).builder();
			waitDialog.setMsg("正在获取数据，请稍候....!");
			waitDialog.show();
			bFirstView = false;
		}

		new Thread() {
			public void run() {
				try {
					// The URL is built inside the thread, so it uses nCurrentPage as it stands
					// when the thread runs, not when ListZl was called.
					String baseUrl = myApp.getServerIp()
							+ "/tzggAction!MobileList.action?"
							+ "pageindex=" + Integer.toString(nCurrentPage);
					HttpGet httpGet = new HttpGet(baseUrl);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpGet);
					String resultString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					System.out.println("返回值:" + resultString);

				    JSONObject jsonResult = new JSONObject(resultString);
				    // The server's page numbers replace the local ones, so nCurrentPage follows
				    // whatever page the server says it returned.
				    nTotalPage = jsonResult.getInt("iTotalPage");
				    nCurrentPage=jsonResult.getInt("iCurrentPage");
				 
				    JSONArray jsonArray = jsonResult.getJSONArray("aaData"); 
					final ArrayList<HashMap<String, Object>> listItemPage = new ArrayList<HashMap<String, Object>>(); // 每次取数各用一页，交给界面线程
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						String strId = Integer.toString(jsonobject.getInt("id"));
						String strTitle = jsonobject.getString("title");
						String strMessage = jsonobject.getString("info");
						String strFj = jsonobject.getString("fj");
						String strFlagzy=jsonobject.getString("flagzy").trim();
						
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", strId);
						map.put("title", strTitle);
						map.put("message", strMessage);
						map.put("fj", strFj);
						map.put("rqzd", jsonobject.getString("rqzd").trim());
						// Only the exact trimmed value "是" selects the zy drawable; any other
						// value selects nzy.
						if (strFlagzy.equals("是")){
							map.put("flag", R.drawable.zy);
						}else{
							map.put("flag", R.drawable.nzy);
						}
						listItemPage.add(map);
			
					}// end for 遍历json
					// The choice between replacing and appending uses the page number in the
					// reply, not the page that was requested.
					if (jsonResult.getInt("iCurrentPage") == 1) {
						mHandler.obtainMessage(2, listItemPage).sendToTarget();
					} else {
						mHandler.obtainMessage(3, listItemPage).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Steps back a failed load-more: if loading page 3 fails, nCurrentPage becomes
					// 2, so the next onLoadMore asks for page 3 again. Page 1 is never lowered.
					if (nCurrentPage > 1) {
						nCurrentPage = nCurrentPage - 1; // 下一页没取到，页码退回
					}
					mHandler.sendEmptyMessage(4);
				}
			}

		}.start();
	}

	@Override
	public void onRefresh() {
		nCurrentPage = 1;
		ListZl();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request is made, and the failure path in ListZl steps it
		// back.
		nCurrentPage++;
		ListZl();
	}

}
