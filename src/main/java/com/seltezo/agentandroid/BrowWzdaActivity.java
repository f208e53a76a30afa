/*
 * Shows one product record identified by the Wzbh extra. A worker thread queries the wzdaAction
 * MobileList endpoint with a where clause on bh and keeps the first aaData row in jsonWzda. It
 * then downloads up to five pictures named by that row's photo fields into uriPhotos and sends
 * message 2 to mHandler, or message 3 on any failure. The handler runs on the main thread and
 * fills the text and image views from these shared fields. The worker writes them before it sends
 * the message, so they are complete when message 2 arrives.
 */
package com.seltezo.agentandroid;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个商品的资料和图片（Wzbh 为商品编号）
 */
public class BrowWzdaActivity extends Activity {
	MyApplication myApp;
	String strWzbh;
	JSONObject jsonWzda;
	/**
	 * Slot 0 is the main photo and slots 1 to 4 are the extra photos, matching photoIds and the
	 * photos field names by index. A null slot means there is no picture.
	 */
	Uri[] uriPhotos = new Uri[5];
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brow_wzda);
		myApp = (MyApplication) getApplication();
		strWzbh = getIntent().getExtras().getString("Wzbh");

		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("商品资料");

		ImageButton buttonClose = (ImageButton) findViewById(R.id.imageButtonLeft);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This order must match uriPhotos and the photos field names in the worker thread.
		final int[] photoIds = { R.id.imagePhoto, R.id.imageFzphoto1, R.id.imageFzphoto2, R.id.imageFzphoto3, R.id.imageFzphoto4 };
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 2 means the data is ready: the worker filled jsonWzda and uriPhotos
				// before sending it.
				case 2:
					// A missing field throws and leaves the later text views unset, but the photo
					// loop below still runs.
					try {
						((TextView) findViewById(R.id.textViewMc)).setText(jsonWzda.getString("mc"));
						((TextView) findViewById(R.id.textViewDj)).setText("￥" + jsonWzda.getString("djs"));
						((TextView) findViewById(R.id.textViewYj)).setText("￥" + jsonWzda.getString("yjs"));
						((TextView) findViewById(R.id.textViewGg)).setText("规格:" + jsonWzda.getString("gg"));
						((TextView) findViewById(R.id.textViewDw)).setText("单位:" + jsonWzda.getString("dw"));
						((TextView) findViewById(R.id.textViewSm)).setText("分成比例:" + jsonWzda.getString("profits") + "%");
						((TextView) findViewById(R.id.textViewBz)).setText(jsonWzda.getString("bz"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					for (int i = 0; i < photoIds.length; i++) {
						ImageView imageView = (ImageView) findViewById(photoIds[i]);
						if (uriPhotos[i] != null) {
							imageView.setImageURI(uriPhotos[i]);
						} else {
							// When a slot has no picture, the main image view stays visible, while
							// missing extra pictures are removed from the layout with GONE.
							imageView.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
						}
					}
					break;
				case 3:
					Toast.makeText(BrowWzdaActivity.this, "获取数据失败，请重试!", Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(msg);
			}
		};

		new Thread() {
			public void run() {
				try {
					// Single quotes are doubled so that a quote stays inside the literal. For
					// example, a'b becomes where bh='a''b'.
					String strSql = " where bh='" + strWzbh.replace("'", "''") + "'";
					// The clause is URL-encoded twice, so the query parameter carries the
					// once-encoded text. For example, a space first becomes + and then %2B.
					String strTmpSql = URLEncoder.encode(URLEncoder.encode(strSql, "UTF-8"), "UTF-8");
					HttpGet httpGet = new HttpGet(myApp.getServerIp() + "/wzdaAction!MobileList.action?sql=" + strTmpSql + "&pageindex=1");
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpGet);
					String resultString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					JSONArray jsonArray = new JSONObject(resultString).getJSONArray("aaData");
					// Only the first row is used. An empty aaData throws here, and the screen then
					// reports failure through message 3.
					jsonWzda = jsonArray.getJSONObject(0);
					String[] photos = { "photo", "fzphoto1", "fzphoto2", "fzphoto3", "fzphoto4" };
					for (int i = 0; i < photos.length; i++) {
						String strFileName = jsonWzda.getString(photos[i]).trim();
						// A blank file name leaves its slot null. A failed download also leaves
						// null, because returnBitMap returns null on error.
						if (!strFileName.equals("")) {
							// Pictures are fetched from the server's wzdafj path and stored in the
							// local wzdafj folder under the same file name.
							uriPhotos[i] = BrowTzggActivity.returnBitMap(myApp.getServerIp() + "/wzdafj/" + strFileName, "wzdafj", strFileName);
						}
					}
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}
		}.start();
	}
}
