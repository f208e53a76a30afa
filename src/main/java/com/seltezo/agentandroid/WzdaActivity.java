/*
 * Shows a paged product list fetched from the server and lets the user pull to refresh, load
 * further pages, search by name and open one item's details. ListZl runs the request on a worker
 * thread, builds one page of row maps and posts it to mHandler. On the UI thread the handler
 * either replaces listItem with the first page or appends a later page, then tells the adapter to
 * redraw. nCurrentPage is shared state: refresh, search and the activity result set it to 1,
 * load-more raises it, and the worker overwrites it with the page the server reports. Product
 * images are cached on external storage by returnBitMap so each file is downloaded once.
 */
package com.seltezo.agentandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the list view's refresh and load-more listener, so both gestures go through ListZl.
 */
public class WzdaActivity extends Activity implements
	XListView.IXListViewListener {

	TextView textTitle;
	XListView listViewZl;
	MyAdapter listItemAdapter;
	/**
	 * Backing rows for the adapter; only handleMessage changes it, on the UI thread, while workers
	 * build a separate page list.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Page to request next, starting at 1, and corrected from the server's iCurrentPage after each
	 * successful fetch.
	 */
	int nCurrentPage;
	int nCurrentRow;
	int nPosition;
	String strFind;
	String[] strPhoneList;
	String strSelectPhone;
	String strWzrb;
	String strImageURI;

	MyApplication myApp;

	/**
	 * Last page count reported by the server, shown in the title as current/total.
	 */
	int nTotalPage;
	XksoftWaitDialog waitDialog;
	private Handler mHandler;

	DecimalFormat df = new DecimalFormat("0.00");

	PopupWindow popupWindow;

	/**
	 * True until the first ListZl call, so the wait dialog appears only for the initial load.
	 */
	boolean bFirstView;
	// 广告介质
	String strAd_Fj = "";
	String strAd_Wzbh = "";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzda);

		myApp = (MyApplication) this.getApplication();
		strPhoneList = myApp.getServicePhone().split(",");

		Bundle bundle = getIntent().getExtras();
		bFirstView = true;
		
		// Category and search text come from the launching intent; ListZl calls equals on both, so
		// they must not be null.
		strWzrb = bundle.getString("Wzrb");
		strFind = bundle.getString("Find");
		
		nCurrentPage = 1;

		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("商品列表");

		listItemAdapter = new MyAdapter(this, listItem,
				R.layout.itemwzda, new String[] { "mc",
						"gglist", "dwlist", "djlist", "yjlist",
						"profitlist", "logo" }, new int[] {
						R.id.textViewItemMc, R.id.textViewItemGg,
						R.id.textViewItemDw, R.id.textViewItemDj,
						R.id.textViewItemYj, R.id.textViewItemProfit,
						R.id.imageLogo}
						);

		final ImageView imageViewAd = (ImageView) findViewById(R.id.imageViewAd);

		// Carries results from worker threads onto the UI thread: 1 shows the ad image, 2 replaces
		// the list with page one, 3 reports failure and ends both pull animations, 5 updates the
		// page counter in the title, and 6 appends a later page.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (msg.obj != null) {
						imageViewAd.setImageURI(Uri.parse(msg.obj.toString()));
					}
					break;
				case 2:
					// 第一页
					if (waitDialog != null)
						waitDialog.close();
					listItem.clear();
					listItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
					listItemAdapter.notifyDataSetChanged();
					listViewZl.stopRefresh();
					listViewZl.setRefreshTime(new JspCalendar()
							.getDateTime());
					break;
				case 3:
					if (waitDialog != null)
						waitDialog.close();
					Toast.makeText(WzdaActivity.this, "获取数据失败，请重试!",
							Toast.LENGTH_LONG).show();
					listViewZl.stopRefresh();
					listViewZl.stopLoadMore();
					break;
				case 5:
					textTitle.setText("商品列表     "
							+ Integer.toString(nCurrentPage)
							+ "/"
							+ Integer.toString(nTotalPage)
							+ "页");
					break;
				case 6:
					// 第二页以后
					if (waitDialog != null)
						waitDialog.close();
					listItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
					listItemAdapter.notifyDataSetChanged();
					listViewZl.stopLoadMore();
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		// The ad image is fetched in the background only when an ad file name is set; otherwise
		// the view is removed from the layout with GONE.
		if (!strAd_Fj.equals("")) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					String strImageFj = myApp.getServerIp() + "/adtffj/"
							+ strAd_Fj;
					// returnBitMap may block on network and disk, so it runs here off the UI
					// thread; a null Uri means no message is sent and the image stays unchanged.
					msg.obj = returnBitMap(strImageFj, "adtffj", strAd_Fj);
					if (msg.obj != null) {
						mHandler.sendMessage(msg);
					}
				}
			};
			thread.start();
		} else {
			// 不显示广告
			imageViewAd.setVisibility(View.GONE);
		}
		
		imageViewAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		ImageButton buttonClose = (ImageButton) findViewById(R.id.imageButtonLeft);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton buttonRight = (ImageButton) findViewById(R.id.imageButtonRight);
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final XksoftAlertDialog builder = new XksoftAlertDialog(
						WzdaActivity.this, R.layout.view_finddialog).builder();
				final View dialogView = builder.getDialogView();
				builder.setTitle("请输入商品名称");
				builder.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditText editFind = (EditText) dialogView
								.findViewById(R.id.editFind);
						// A new search restarts at page one, so the first result replaces the
						// current rows instead of being appended.
						strFind = editFind.getText().toString();
						nCurrentPage = 1;
						ListZl();
					}
				});
				builder.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				builder.show();
			}
		});

		listViewZl = (XListView) findViewById(R.id.listViewZl);
		listViewZl.setPullLoadEnable(true);
		listViewZl.setPullRefreshEnable(true);
		listViewZl.setXListViewListener(this);
		listViewZl.setAdapter(listItemAdapter);
		listViewZl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Item positions are one higher than listItem indexes, so position 1 maps to row
				// 0; the size check drops clicks past the data rows.
				int nIndex = position - 1;
				if (nIndex >= listItem.size()) {
					System.out.println("found index>size error");
					return;
				}
				
				nCurrentRow = nIndex;

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Only the product number bh is passed on, under the key Wzbh.
				bundle.putString("Wzbh", listItem.get(nIndex).get("bh")
						.toString());
				intent.putExtras(bundle);
				intent.setClass(WzdaActivity.this, BrowWzdaActivity.class);
				startActivityForResult(intent, 101);
			}
		});

		// 列出资料
		ListZl();
	}

	public void ListZl() {
		if (bFirstView == true) {
			// 第一次进入
			waitDialog = new XksoftWaitDialog(WzdaActivity.this).builder();
			waitDialog.setMsg("正在获取数据，请稍候....!");
			waitDialog.show();
			bFirstView = false;
		}
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					String strSql = "";
					// 单引号加倍转义，防止拼接进条件的内容破坏语句
					if (!strWzrb.equals("")) {
						if (strSql.equals("")) {
							strSql = " where rb='" + strWzrb.replace("'", "''") + "'";
						} else {
							strSql = strSql + " and rb='" + strWzrb.replace("'", "''") + "'";
						}
					}
					if (!strFind.equals("")) {
						if (strSql.equals("")) {
							// For Wzrb A and Find x'y the condition becomes " where rb='A' and mc
							// like '%x''y%'".
							strSql = " where mc like '%" + strFind.replace("'", "''") + "%'";
						} else {
							strSql = strSql + " and mc like '%" + strFind.replace("'", "''")
									+ "%'";
						}
					}
					// The condition is URL-encoded twice: a space becomes + after the first pass
					// and %2B after the second, and % becomes %25 and then %2525.
					String strTmpSql = URLEncoder.encode(strSql, "UTF-8");
					strTmpSql = URLEncoder.encode(strTmpSql, "UTF-8");
					String strUrl = myApp.getServerIp()
 							+ "/wzdaAction!MobileList.action?";
					strUrl = strUrl + "sql=" + strTmpSql + "&";
					strUrl = strUrl + "pageindex="
							+ Integer.toString(nCurrentPage);
					HttpGet httpRequest = new HttpGet(strUrl);
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					String strResult = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					JSONObject jsonResult = new JSONObject(strResult);

					// Page counters are read from the reply before the rows, and message 5
					// refreshes the title with them.
					nTotalPage = jsonResult.getInt("iTotalPage");
					nCurrentPage = jsonResult.getInt("iCurrentPage");
					mHandler.sendEmptyMessage(5);

					JSONArray jsonArray = jsonResult.getJSONArray("aaData");
					final ArrayList<HashMap<String, Object>> listItemPage = new ArrayList<HashMap<String, Object>>(); // 每次取数各用一页，交给界面线程
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						String strId = Integer.toString(jsonobject.getInt("id"));
						String strMc = jsonobject.getString("mc");
						String strFileName = jsonobject.getString("photo");
						String strImageFj = myApp.getServerIp()
								+ "/wzdafj/"
								+ strFileName;

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", strId);
						map.put("mc", strMc);
						
						// Each row keeps prefixed display strings for the adapter's text views
						// alongside the raw values; bh and the photo names are trimmed.
						map.put("bhlist","编号:" + jsonobject.getString("bh").trim());
						map.put("gglist", "规格:" + jsonobject.getString("gg"));
						map.put("dwlist", "单位:" + jsonobject.getString("dw"));
						map.put("djlist",
								"￥" + jsonobject.getString("djs"));
						map.put("yjlist", "￥" + jsonobject.getString("yjs"));
						map.put("bzlist", "备注:" + jsonobject.getString("bz"));
						String strProfitlist = "分成比例:"
								+ jsonobject.getString("profits") + "%";
						map.put("profitlist", strProfitlist);

						map.put("bh", jsonobject.getString("bh").trim());
						map.put("gg", jsonobject.getString("gg"));
						map.put("dw", jsonobject.getString("dw"));
						map.put("dj", jsonobject.getString("djs"));
						map.put("yj", jsonobject.getString("yjs"));
						map.put("bz", jsonobject.getString("bz"));
						map.put("profit", jsonobject.getString("profits"));
						map.put("photo", jsonobject.getString("photo").trim());
						map.put("fzphoto1", jsonobject.getString("fzphoto1").trim());
						map.put("fzphoto2", jsonobject.getString("fzphoto2").trim());
						map.put("fzphoto3", jsonobject.getString("fzphoto3").trim());
						map.put("fzphoto4", jsonobject.getString("fzphoto4").trim());

						// SimpleAdapter binds an Integer as a drawable id and other values through
						// their string form, so logo holds either the placeholder resource or the
						// cached file's Uri.
						if (strFileName.equals("")) {
							map.put("logo", R.drawable.nophoto);
						} else {
							// Images are fetched row by row inside this loop, so a page is posted
							// only after every uncached image has been downloaded or has failed.
							map.put("logo",
									returnBitMap(strImageFj, "wzdafj",
											strFileName));
						}

						listItemPage.add(map);
					}

					// The page the server reports, not the one requested, decides whether the rows
					// replace or extend the list.
					if (jsonResult.getInt("iCurrentPage") == 1) {
						mHandler.obtainMessage(2, listItemPage).sendToTarget();
					} else {
						mHandler.obtainMessage(6, listItemPage).sendToTarget();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Rolling back keeps load-more repeatable: if loading raised the page from 3
					// to 4 and the request fails, the next attempt asks for 4 again.
					if (nCurrentPage > 1) {
						nCurrentPage = nCurrentPage - 1; // 下一页没取到，页码退回
					}
					mHandler.sendEmptyMessage(3);
				}
			}
		};
		thread.start();
	}

	/**
	 * Returns a file Uri for a server image, downloading it into seltezo/<dir> on external storage
	 * on first use and reusing the file afterwards; returns null if storage is not mounted or the
	 * download throws IOException.
	 */
	public Uri returnBitMap(String url, String dir, String filename) {
		Uri myBitmap = null;
		String strSDCardPath = Environment.getExternalStorageDirectory()
				.getPath();

		// 检查SD卡是否已挂载
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// 建立目录
			File fileDir = new File(strSDCardPath + "/seltezo/" + dir);
			if (!fileDir.exists())
				// 如果没有建立目录
				fileDir.mkdirs();
			// 检查文件是否存在
			File file = new File(strSDCardPath + "/seltezo/" + dir + "/"
					+ filename);
			// Any existing file with that name is used as is, without contacting the server.
			if (file.exists()) {
				// 直接使用
				myBitmap = Uri.fromFile(file);
			} else {
				// 保存到本地
				try {
					URL myFileUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setDoInput(true);
					conn.connect();

					// Data is written under a tmp-prefixed name and renamed only after the whole
					// stream is copied, so a failed copy never creates the cache name.
					File filetmp = new File(strSDCardPath + "/seltezo/" + dir + "/tmp"
							+ filename);
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(filetmp);
					byte[] buffer = new byte[1024];
					int len = 0;
					// 读取数据
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					is.close();
					// 关闭文件流
					fos.close();
					filetmp.renameTo(file);
					myBitmap = Uri.fromFile(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// 在工作线程中调用，提示交给界面线程
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(WzdaActivity.this, "请先安装好SD卡", Toast.LENGTH_LONG).show();
				}
			});
		}
		return myBitmap;
	}

	/**
	 * Counts and looks up rows in listItem directly, which is the same list given to the
	 * constructor, so handler updates show after notifyDataSetChanged.
	 */
	public class MyAdapter extends SimpleAdapter {
		public MyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int position) {
			return listItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			// super.getView fills the mapped text and image views; rows may be recycled, so
			// strike-through and visibility are set again on every call.
			View row = super.getView(position, convertView, parent);
			// 在这里对该行的视图各控件进行修改；
			TextView textViewYj = (TextView) row
					.findViewById(R.id.textViewItemYj);
			textViewYj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			// 佣金值为零时不显示
			if (listItem.get(position).get("yj").toString()
					.equals("0.00")) {
				textViewYj.setVisibility(View.INVISIBLE);
			}else{
				textViewYj.setVisibility(View.VISIBLE);
			}
			
			
			return row;
		}
	}

	@Override
	public void onRefresh() {
		// 列出资料
		nCurrentPage = 1;
		// Refresh always requests page one, which the handler treats as a replacement of the whole
		// list.
		ListZl();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; ListZl lowers it again if the fetch fails.
		nCurrentPage++;
		ListZl();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with request code 301 switches category, clears the search text and reloads
		// from page one.
		if ((resultCode == Activity.RESULT_OK && requestCode == 301)) {
			Bundle b = data.getExtras();
			strWzrb = b.getString("Wzrb");
			strFind = "";
			nCurrentPage = 1;
			ListZl();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
