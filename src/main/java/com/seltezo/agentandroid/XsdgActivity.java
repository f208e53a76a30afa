/*
 * Shows an agent's sales orders, fetched page by page from the server as JSON, in a
 * pull-to-refresh XListView. ListZl runs the HTTP request on a worker thread, flattens each order
 * and its goods into one list of row maps, and posts the page to mHandler on the UI thread. There,
 * message 2 replaces the list, 7 appends to it and 3 reports failure. onRefresh, onLoadMore and
 * the filter result from SetXsdgFindActivity (request 402) each set nCurrentPage and strSql as
 * needed before calling ListZl. MyAdapter reads listItem directly and uses each row's "xsdg" flag
 * to choose between the order-header layout and the goods layout.
 */
package com.seltezo.agentandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class XsdgActivity extends Fragment implements XListView.IXListViewListener {
	MyApplication myApp;
	XListView listViewZl;
	MyAdapter listItemAdapter;
	TextView textTitle;
	/**
	 * Backing rows for MyAdapter. Only handleMessage changes it, on the UI thread; the worker
	 * builds a separate page list instead.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Index into listItem of the last tapped row, already shifted by the one-position offset
	 * applied in onItemClick.
	 */
	int nCurrentRow;
	/**
	 * Page to request next. It is read and written both by the worker thread in ListZl and by the
	 * UI-thread callbacks.
	 */
	int nCurrentPage;
	int nTotalPage;
	/**
	 * Filter text returned by SetXsdgFindActivity. The empty string sends an empty sql parameter.
	 */
	String strSql;
	/**
	 * Limits the blocking wait dialog to the first load; later refreshes rely on the list's own
	 * indicators.
	 */
	boolean bFirstView;
	XksoftWaitDialog waitDialog;
    DecimalFormat df=new DecimalFormat("0.00");
    String strAd_Fj="";
    /**
     * Id of the last tapped goods row. Taps on order-header rows leave it unchanged.
     */
    String strId;
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the Fragment hands the view back to its host, which
		// attaches it.
		View view = inflater.inflate(R.layout.activity_xsdg, container, false);
		return view;
	}
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup is done here rather than in onCreateView because getView() only returns the
		// inflated layout after onCreateView has finished.
		myApp = (MyApplication)getActivity().getApplication();
		nCurrentPage = 1;
		strSql = "";
		bFirstView = true;
		textTitle = (TextView)getView().findViewById(R.id.textTitle);
		textTitle.setText("订单明细");

		// The from and to arrays pair up by position. "jelist" and "fcjelist" are bound to both
		// the group and the item text views, so the amount text is already filled in whichever
		// section getView leaves visible.
		listItemAdapter = new MyAdapter(this.getActivity(), listItem,
        	    R.layout.itemxsdg,	
        		new String[] { "wzmclist","jelist","status","photolist","bhlist","rqzdlist","jelist","fcjelist","jelist","fcjelist" },
        	    new int[] { R.id.textViewItemWzmc, R.id.textViewItemJe, R.id.textViewItemStatus,R.id.imageLogo,R.id.textViewItemBh,R.id.textViewItemRqzd,R.id.textViewItemGroupje,R.id.textViewItemGroupFcje,R.id.textViewItemJe,R.id.textViewItemFcje});
		
		// Hidden until a first-page result arrives; only message 2 changes it.
		final ImageView imageViewEmpty = (ImageView)getView().findViewById(R.id.imageViewEmpty);
		imageViewEmpty.setVisibility(View.GONE);
		
		// Created during onActivityCreated on the main thread, so handleMessage runs on the UI
		// thread. It must exist before ListZl at the end of this method starts the worker that
		// posts to it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (getActivity() == null) {
					return; // 已离开界面
				}
				switch (msg.what) {
				// Failure can come from a refresh or a load-more, so both indicators are stopped.
				case 3:
					if (waitDialog != null) waitDialog.close();
					Toast.makeText(getActivity(), "获取数据失败，请重试!",Toast.LENGTH_LONG).show();
					listViewZl.stopRefresh();
					listViewZl.stopLoadMore();
					break;
				// First page: the list is replaced, not appended, and the empty image is switched
				// on only when the page has no rows.
				case 2:
					if (waitDialog != null) waitDialog.close();
					listItem.clear();
					listItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
					listItemAdapter.notifyDataSetChanged();
					listViewZl.stopRefresh();
					listViewZl.setRefreshTime(new JspCalendar().getDateTime());
					if (listItem.size()<1) {
						imageViewEmpty.setVisibility(View.VISIBLE);
					} else {
						imageViewEmpty.setVisibility(View.GONE);
					}
					break;
				// Later pages are appended; the empty image keeps the state set by the first page.
				case 7:
					if (waitDialog != null) waitDialog.close();
					listItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
					listItemAdapter.notifyDataSetChanged();
					listViewZl.stopLoadMore();
					break;
				}
				super.handleMessage(msg);
			};
		};
		ImageButton buttonRight = (ImageButton)getView().findViewById(R.id.imageButtonRight);
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a login number the button opens the login screen instead of the filter
				// screen.
				if (myApp.getLoginBh().isEmpty()) {
					Intent intent=new Intent();
		        	intent.setClass(XsdgActivity.this.getActivity(), LoginActivity.class);
		        	XsdgActivity.this.startActivity(intent);
				} else {
					// The bundle is empty; the filter comes back in onActivityResult under request
					// code 402.
					Intent intent=new Intent();
					Bundle bundle=new Bundle(); 
					intent.putExtras(bundle);  
		        	intent.setClass(XsdgActivity.this.getActivity(), SetXsdgFindActivity.class);
		        	XsdgActivity.this.startActivityForResult(intent,402);

				}
			}
		});
		listViewZl = (XListView)getView().findViewById(R.id.listViewZl);
		listViewZl.setPullLoadEnable(true);
		listViewZl.setPullRefreshEnable(true);
		listViewZl.setXListViewListener(this);
		listViewZl.setAdapter(listItemAdapter);
		listViewZl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// List positions are offset by one from listItem, so position 1 selects index 0.
				int index = position-1;
	            if (index >= listItem.size()){
	                System.out.println("found index>size error");   
	            }else{
	            	nCurrentRow=index;
	            	// Header rows carry "xsdg" = "1" and goods rows "0", so only a goods row sets
	            	// strId.
	            	if (!listItem.get(index).get("xsdg").toString().equals("1")) {
	            		strId = listItem.get(index).get("id").toString();
	            	}
	            }   
			}
		});
		ListZl();
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or a cancelled result leaves the current filter and page
		// untouched.
		if(Activity.RESULT_OK==resultCode&&requestCode==402){
			strSql = data.getExtras().getString("SQL");
			// A new filter always restarts from page 1, which makes the response replace the list
			// through message 2.
			nCurrentPage = 1;
			ListZl();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Handler mHandler;
	/**
	 * Fetches page nCurrentPage with the current strSql on a new thread and reports the result
	 * only through mHandler.
	 */
	public void ListZl() {

		if (bFirstView) {
			waitDialog = new XksoftWaitDialog(getActivity()).builder();
            waitDialog.setMsg("正在获取数据，请稍候....!");
            waitDialog.show();
			bFirstView = false;
		}
		new Thread() {
			public void run() {
				String baseUrl,resultString;
	        	try {
		            // The filter is URL-encoded twice, so percent signs from the first pass are
		            // encoded again; for example '=' becomes "%3D" and then "%253D".
		            String strTmpSql = URLEncoder.encode(strSql, "UTF-8");
		            strTmpSql = URLEncoder.encode(strTmpSql, "UTF-8");
		            baseUrl = myApp.getServerIp() + "/xsdgAction!MobileListByAgent.action?loginbh="+myApp.getLoginBh()+"&sql="+strTmpSql+"&pageindex="
		                    + Integer.toString(nCurrentPage);
		            HttpGet httpGet = new HttpGet(baseUrl);
		            HttpClient httpClient = new DefaultHttpClient();
		            HttpResponse httpResponse = httpClient.execute(httpGet);
		            resultString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

		            JSONObject jsonResult = new JSONObject(resultString);
		            // The page number echoed by the server replaces the requested one, so the next
		            // onLoadMore counts up from what the server reported.
		            nCurrentPage = jsonResult.getInt("iCurrentPage");
		            
					JSONArray jsonArrayOrders = jsonResult.getJSONArray("orders");
		            final ArrayList<HashMap<String, Object>> listItemPage = new ArrayList<HashMap<String, Object>>(); // 每次取数各用一页，交给界面线程
		            // Each order adds one header row followed by one row per item in its "goods"
		            // array, all in a single flat list. For example, two orders with 3 and 1 goods
		            // give 6 rows.
		            for (int i = 0; i < jsonArrayOrders.length(); i++) {
		            	JSONObject jsonObjectOrder = jsonArrayOrders.getJSONObject(i);
		            	HashMap<String, Object> mapOrder = new HashMap<String, Object>();
		            	
		            	mapOrder.put("id", jsonObjectOrder.getString("id").trim());
	            		mapOrder.put("bh", jsonObjectOrder.getString("bh").trim());
		            	mapOrder.put("rqzd", jsonObjectOrder.getString("rqzd").trim());
		            	mapOrder.put("amount", jsonObjectOrder.getString("amount"));
		            	mapOrder.put("pay", jsonObjectOrder.getString("pay"));
		            	mapOrder.put("xz", "0");
	            		mapOrder.put("xsdg", "1");
		            	mapOrder.put("bhlist", "单号:"+jsonObjectOrder.getString("bh").trim());
		            	// Keeps the first ten characters of the trimmed order date for display.
		            	mapOrder.put("rqzdlist", "下单:"+jsonObjectOrder.getString("rqzd").trim().substring(0, 10));
		            	mapOrder.put("amountlist", "￥"+jsonObjectOrder.getString("amount"));
		        		mapOrder.put("jelist", "销售金额:"+jsonObjectOrder.getString("je"));
		        		mapOrder.put("fcjelist", "分成金额:"+jsonObjectOrder.getString("fcje"));
		        		mapOrder.put("selist", "税额:"+jsonObjectOrder.getString("se"));
		        		mapOrder.put("yflist", "运费:"+jsonObjectOrder.getString("yf"));
		            	mapOrder.put("wzbh", "");
		            	mapOrder.put("wzmclist", "");
		            	mapOrder.put("gglist", "");
		            	mapOrder.put("sllist","");
		            	mapOrder.put("dwlist", "");
		                // Header rows always use the placeholder drawable id. SimpleAdapter binds
		                // an Integer as a drawable resource and any other value through its string
		                // form, which for goods rows is a file Uri.
		                mapOrder.put("photolist",R.drawable.nophoto);
		                mapOrder.put("rqsl",jsonObjectOrder.getString("rqsl").trim());
		                mapOrder.put("rqkd",jsonObjectOrder.getString("rqkd").trim());
		                mapOrder.put("rqpf",jsonObjectOrder.getString("rqpf").trim());
		                mapOrder.put("rqjs",jsonObjectOrder.getString("rqjs").trim());
		                mapOrder.put("tksqrq",jsonObjectOrder.getString("tksqrq").trim());
		                mapOrder.put("rqtk",jsonObjectOrder.getString("rqtk").trim());
		                mapOrder.put("flagend",jsonObjectOrder.getString("flagend").trim());
		                mapOrder.put("flagkjg",jsonObjectOrder.getString("flagkjg").trim());
		                mapOrder.put("status",jsonObjectOrder.getString("status").trim());
		                mapOrder.put("kdgs",jsonObjectOrder.getString("kdgs").trim());
		                mapOrder.put("kdbh",jsonObjectOrder.getString("kdbh").trim());
		                listItemPage.add(mapOrder);
		                JSONArray jsonArrayGoods = jsonObjectOrder.getJSONArray("goods");
		                for (int k = 0; k < jsonArrayGoods.length(); k++) {
		                	JSONObject jsonObjectGood = jsonArrayGoods.getJSONObject(k);
		                	HashMap<String, Object> mapGood = new HashMap<String, Object>();
		                	mapGood.put("id", jsonObjectGood.getString("id").trim());
		                	mapGood.put("bh", jsonObjectGood.getString("bh").trim());
		                	mapGood.put("wzmclist", jsonObjectGood.getString("wzmc").trim());
		                	mapGood.put("gglist", "规格:"+jsonObjectGood.getString("gg"));
			            	mapGood.put("amountlist", "￥"+jsonObjectGood.getString("amounts").trim());
		                	mapGood.put("sllist","数量:"+jsonObjectGood.getString("sls").trim());
		                	mapGood.put("dwlist", "单位:"+jsonObjectGood.getString("dw").trim());
		                    String strFileName = jsonObjectGood.getString("photo");
				            String strUrl = myApp.getServerIp() + "/wzdafj/" + strFileName;
		                    // An empty photo name falls back to the placeholder. Otherwise the
		                    // image is downloaded synchronously here on the worker thread before
		                    // the row is added.
		                    if (strFileName.equals("")) {
			                	mapGood.put("photolist",R.drawable.nophoto);                	
			                } else {      
			                	mapGood.put("photolist",returnBitMap(strUrl,"wzdafj",strFileName));                	
			                }
		                    // Payment, order dates, flags, status and courier fields are copied
		                    // from the parent order. rqpf, rqjs, tksqrq, rqtk and the amounts come
		                    // from the goods item itself.
		                    mapGood.put("pay", jsonObjectOrder.getString("pay"));
			            	mapGood.put("xz", "0");
		            		mapGood.put("xsdg", "0");
		            		mapGood.put("wzbh", jsonObjectGood.getString("wzbh"));
		            		mapGood.put("rqzd", "");
			            	mapGood.put("amount", jsonObjectGood.getString("amounts").trim());
			            	mapGood.put("bhlist", "");
			            	mapGood.put("rqzdlist", "");
			            	
			            	mapGood.put("rqsl",jsonObjectOrder.getString("rqsl").trim());
			                mapGood.put("rqkd",jsonObjectOrder.getString("rqkd").trim());
			                mapGood.put("rqpf",jsonObjectGood.getString("rqpf").trim());
			                mapGood.put("rqjs",jsonObjectGood.getString("rqjs").trim());
			                mapGood.put("tksqrq",jsonObjectGood.getString("tksqrq").trim());
			                mapGood.put("rqtk",jsonObjectGood.getString("rqtk").trim());
			                mapGood.put("flagend",jsonObjectOrder.getString("flagend").trim());
		
			                mapGood.put("jelist", "销售金额:"+jsonObjectGood.getString("jes").trim());
			        		mapGood.put("fcjelist", "分成金额:"+jsonObjectGood.getString("fcjes").trim());
			        		mapGood.put("selist", "税额:"+jsonObjectGood.getString("ses").trim());
			        		mapGood.put("yflist", "");
			        		
			                mapGood.put("flagkjg",jsonObjectOrder.getString("flagkjg").trim());
			                mapGood.put("status",jsonObjectOrder.getString("status").trim());
			                mapGood.put("kdgs",jsonObjectOrder.getString("kdgs").trim());
			                mapGood.put("kdbh",jsonObjectOrder.getString("kdbh").trim());
					        listItemPage.add(mapGood);
		                }
		            }
		            
	            	// The server's page number decides the message: page 1 replaces the list (2),
	            	// and any other page appends (7).
	            	if (jsonResult.getInt("iCurrentPage") == 1) {
		                mHandler.obtainMessage(2, listItemPage).sendToTarget();
	            	} else {
	            		mHandler.obtainMessage(7, listItemPage).sendToTarget();
	            	}
					
				} 
	        	catch (Exception e)  {
					e.printStackTrace();
					if (nCurrentPage > 1) {
						nCurrentPage = nCurrentPage - 1; // 下一页没取到，页码退回
					}
					mHandler.sendEmptyMessage(3);
				}
			   }
		}.start();
	}
	
	/**
	 * Returns a file Uri for an image cached under external storage at /seltezo/dir/filename,
	 * downloading it first if needed. For dir "wzdafj" and filename "a.jpg", the image is written
	 * to …/seltezo/wzdafj/tmpa.jpg and then renamed to …/seltezo/wzdafj/a.jpg. Returns null when
	 * storage is not mounted or an IOException occurs.
	 */
	public Uri returnBitMap(String url,String dir,String filename){
        Uri uri = null;
        String strDir = Environment.getExternalStorageDirectory().getPath();
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File fileDir = new File(strDir + "/seltezo/"+dir);
            if (!fileDir.exists()) {
            	fileDir.mkdirs();
            }
			File file = new File(strDir + "/seltezo/"+dir+"/"+filename);
			// A cached file is returned without any network access, so a changed image on the
			// server under the same name is not fetched again.
			if (file.exists()) {
				return Uri.fromFile(file);
			}
			URL myFileUrl = null;
			try {
				myFileUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				// Only the connect timeout is set here, at 5000 ms.
				conn.setConnectTimeout(5000);
				conn.setDoInput(true);
				conn.connect();
				// download to a temporary file first, then rename into place
				File filetmp = new File(strDir + "/seltezo/"+dir+"/tmp"+filename);
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(filetmp);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				is.close();
				fos.close();
				// Renaming after the copy means the exists() check above only finds files whose
				// download finished.
				filetmp.renameTo(file);
				return Uri.fromFile(file);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        else{
        	// 在工作线程中调用，提示交给界面线程
        	mHandler.post(new Runnable() {
        		public void run() {
        			if (getActivity() != null) {
        				Toast.makeText(getActivity(), "请先安装好SD卡", Toast.LENGTH_LONG).show();
        			}
        		}
        	});
        }
		// Reached only on the unmounted path or after an IOException, so the caller stores null as
		// the row's photo.
		return uri;		
	}

	/**
	 * Count and items come from the outer listItem, the same list passed to super, so
	 * notifyDataSetChanged reflects what handleMessage put there.
	 */
	public class MyAdapter extends SimpleAdapter {

		public MyAdapter(Context context,List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; the order or goods id lives in the row map under "id".
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
		        View view=super.getView(position, convertView, parent);
		        // Recycled views may carry either state, so each branch sets both layouts: "1"
		        // shows the order header and hides the goods section, and "0" does the reverse.
		        // Any other value leaves the recycled visibility as it was.
		        if (listItem.get(position).get("xsdg").equals("1")) {
		        	LinearLayout layoutGroup=(LinearLayout) view.findViewById(R.id.layoutGroup);
		        	layoutGroup.setVisibility(View.VISIBLE); 
		        	LinearLayout layoutOrder=(LinearLayout) view.findViewById(R.id.layoutOrder);
		        	layoutOrder.setVisibility(View.GONE); 
		        } else if (listItem.get(position).get("xsdg").equals("0")) {
		        	LinearLayout layoutGroup=(LinearLayout) view.findViewById(R.id.layoutGroup);
		        	layoutGroup.setVisibility(View.GONE);
		        	LinearLayout layoutOrder=(LinearLayout) view.findViewById(R.id.layoutOrder);
		        	layoutOrder.setVisibility(View.VISIBLE); 
		        }
		       return view;
		}		
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts at page 1 and keeps the current strSql filter.
		nCurrentPage = 1;
		ListZl();
	}
	
	@Override
	public void onLoadMore() {
		// The page is incremented before the request. If the request fails, the catch in ListZl
		// steps it back so the next attempt asks for the same page.
		nCurrentPage=nCurrentPage+1;
		ListZl();
	}
}
