/*
 * Shows a sales summary list for the logged-in agent and its two totals. onActivityCreated binds
 * the views and a main-thread Handler, then ListZl starts a background thread that fetches a JSON
 * array from the server using the current filter clause (strSql) and grouping field (strField).
 * The thread builds the row maps and sums the totals, then posts message 2 with them, or message 3
 * on any exception. The Handler swaps the rows into listItem, rebuilds the adapter and shows the
 * totals, or shows an error toast. The search button opens SetXstjFindActivity, and its result
 * replaces the filter and reloads.
 */
package com.seltezo.agentandroid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class XstjActivity extends Fragment implements XListView.IXListViewListener {
	
	/**
	 * Created only on the first load, so the Handler checks it for null before closing it on both
	 * outcomes.
	 */
	XksoftWaitDialog waitDialog;
	TextView textTitle;
	TextView textSumJe;
	TextView textSumFcje;
	 
	 XListView listViewZl;
	 private Handler mHandler;
	 /**
	  * Backing rows for the adapter; only the Handler changes them, on the main thread, after the
	  * worker has finished building a separate list.
	  */
	 ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
	 SimpleAdapter listItemAdapter;
	 
	 /**
	  * Formats totals to two decimals, e.g. 1234.5 becomes "1234.50".
	  */
	 DecimalFormat   df   =new   DecimalFormat("0.00");
	 
	 MyApplication myApp;
	 String strSql;
	 String strField;
	 /**
	  * Limits the wait dialog to the first ListZl call; later reloads after a filter change run
	  * without it.
	  */
	 boolean bFirstView;
	 double nSumJe,nSumFcje;
		  
	    
	    @SuppressLint("NewApi")
	    @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,  
		        Bundle savedInstanceState) {
		    View view=inflater.inflate(R.layout.activity_xstj, container,false);//关联布局文件  
		  return view;
	    }  
		
		@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        
	        
		 
	        myApp = (MyApplication) getActivity().getApplication();
	        // Default query: a where clause over the last 30 days of rqzd, grouped by day; both
	        // are sent to the server as they stand.
	        strSql = "where datediff(day,rqzd,getdate())<=30";
	        strField = "day";
	        nSumJe = 0;
	        nSumFcje = 0;
	        bFirstView = true;
	 	   
	 	   textTitle = (TextView) getView().findViewById(R.id.textTitle);
	 	   textTitle.setText("订单汇总");
	 	   
	 	   textSumJe = (TextView) getView().findViewById(R.id.textSumJe);
	 	   textSumJe.setText("0.00元");
	 	   textSumFcje = (TextView) getView().findViewById(R.id.textSumFcje);
	 	   textSumFcje.setText("0.00元");
	 	   
	 	   final ImageView imageViewEmpty = (ImageView) getView().findViewById(R.id.imageViewEmpty);
	 	   imageViewEmpty.setVisibility(View.GONE);
	 	   
	 	   // Built on the main thread, so handleMessage runs there; results that arrive after the
	 	   // fragment has left its activity are dropped by the null check.
	 	   mHandler = new Handler() {
			 @Override
			 public void handleMessage(Message msg) {
				 if (getActivity() == null) {
					 return; // 已离开界面
				 }
				 switch(msg.what){

					case 2:
						 if (waitDialog!=null) {
							 waitDialog.close();
						   	}
						 
						 listItem.clear();
						 // msg.obj is the listRows list built by the worker thread in ListZl.
						 listItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
						 nSumJe = msg.getData().getDouble("je");
						 nSumFcje = msg.getData().getDouble("fcje");
						 textSumJe.setText(df.format(nSumJe)); 
						 textSumFcje.setText(df.format(nSumFcje)); 
	
						    // A new adapter is made on every load; the keys title, bh, je and fcje
						    // fill the four TextViews of each item in that order.
						    listItemAdapter = new SimpleAdapter(getActivity(),listItem,//数据源   
						            R.layout.itemxstj,//ListItem的XML实现  
						            //动态数组中的键          
						            new String[] {"title", "bh", "je", "fcje"},   
						            //列表项布局中对应的TextView ID
						            new int[] {R.id.textViewItemTitle,R.id.textViewItemBh,R.id.textViewItemJe,R.id.textViewItemFcje} 
					        );
					        
					        //添加并且显示 
					        listViewZl.setAdapter(listItemAdapter);  
					        listViewZl.stopRefresh();
							listViewZl.stopLoadMore();
							listViewZl.setRefreshTime(new JspCalendar().getDateTime());
							
							
							// The empty image shows only when the server returned zero rows.
							if (listItem.size()<1) {
		 		        		
				        		imageViewEmpty.setVisibility(View.VISIBLE);
				        	}
				        	else {
				        		imageViewEmpty.setVisibility(View.GONE);
				        	}
						 break;
					
					case 3:
						// On failure the previous rows and totals stay on screen.
						if (waitDialog!=null) {
							 waitDialog.close();
						   	}
						Toast.makeText(getActivity(), "获取数据失败，请重试!",Toast.LENGTH_LONG).show();
						break;
					 }
				 
				 super.handleMessage(msg);
			 }
	 	   };
		 
	    	
	    	ImageButton buttonFind = (ImageButton) getView().findViewById(R.id.imageButtonRight);
			
	    	buttonFind.setOnClickListener(new View.OnClickListener() {
				     public void onClick(View v) {
				    	 Intent intent = new Intent();
				    	 intent.setClass(getActivity(), SetXstjFindActivity.class);
				    	 startActivityForResult(intent,101);
				     }
		    	});

	 	  
	 	   // Assigned before ListZl runs below, and the Handler only touches it once a message
	 	   // arrives, so it is never null there.
	 	   listViewZl = (XListView) getView().findViewById(R.id.listViewZl);
	 	   
	 	  // Both pull gestures are off, which is why onRefresh and onLoadMore are empty.
	 	  listViewZl.setPullLoadEnable(false);//不上拉加载
			 listViewZl.setPullRefreshEnable(false);//不下拉刷新
		    listViewZl.setXListViewListener(this);
	 	   
	 	  listViewZl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Positions are shifted down by one to index listItem; positions beyond the list
				// are logged and ignored.
				int k = index-1;
				if (k>=listItem.size()) {
					System.out.println("found index>size error");
					return;
				}
			}
			
		});
		    
		    ListZl();
	}
	    
	    @Override
		public void onActivityResult(int requestCode,int resultCode,Intent data) { 
			//处理查询条件设置的结果
			if (resultCode == getActivity().RESULT_OK ) {     
			    switch(requestCode) {     
			    
				case 101:
				
					// The search screen returns the new where clause under "Sql" and the grouping
					// under "Field"; request code 101 matches the button above.
					strSql = data.getExtras().getString("Sql");
					strField = data.getExtras().getString("Field");
					ListZl();
					break;
			    
			    }     
		    }
			super.onActivityResult(requestCode, resultCode, data);
		}	
		public  void ListZl() {
			
			if (bFirstView) {
		   		   waitDialog = new XksoftWaitDialog(getActivity()).builder();
					 waitDialog.setMsg("正在获取数据，请稍候....!");
					 waitDialog.show();
					 bFirstView = false;
			}
				 
			
		 new Thread() {
			 public void run(){ 
				 try {
						    // Encoded twice, so "<=" becomes "%3C%3D" and then "%253C%253D", and a
						    // space becomes "+" and then "%2B".
						    String strTmpSql = URLEncoder.encode(strSql, "UTF-8"); 
						    //转编码两次
						    String strUrlSql = URLEncoder.encode(strTmpSql, "UTF-8"); 
							// Only the sql parameter is encoded; the login id and strField are
							// appended as they are.
							String strUrl = myApp.getServerIp()+"/xsdgAction!MobileXstj.action?agentbh="+myApp.getLoginBh()+"&field="+strField+"&sql="+strUrlSql;
						    HttpGet httpget = new HttpGet(strUrl); 
						    HttpClient httpclient = new DefaultHttpClient();  
					    	HttpResponse response = httpclient.execute(httpget); 
				            String result = EntityUtils.toString(response.getEntity(),"UTF-8");
				            JSONArray jsonArray= new JSONArray(result); 
				            // 在本线程中汇总，界面线程再换入listItem
				            ArrayList<HashMap<String, Object>> listRows = new ArrayList<HashMap<String, Object>>();
				            // Totals are summed from the row strings, e.g. jes values 10.5 and
				            // 4.25 give 14.75; a non-numeric value throws and ends as message 3.
				            double nRowsJe = 0;
				            double nRowsFcje = 0;
				            for (int i=0;i<jsonArray.length();i++){ 
				            	JSONObject jsonobject =jsonArray.getJSONObject(i);
				            	HashMap<String, Object> map = new HashMap<String, Object>(); 
				            	// wzbh rows show name and number; year, month and day rows put
				            	// xmbh in the title and leave bh blank, and any other field leaves
				            	// the title unset.
				            	if (strField.equals("wzbh")) {
				            		map.put("title","名称:"+jsonobject.getString("xmmc"));
				            		map.put("bh","编号:"+jsonobject.getString("xmbh"));
				            	}
				            	else {
				            		if (strField.equals("year")) {
				            			map.put("title","年度:"+jsonobject.getString("xmbh"));
				            		}
				            		else if (strField.equals("month")) {
				            			map.put("title","月份:"+jsonobject.getString("xmbh"));
				            		}
				            		else if (strField.equals("day")) {
				            			map.put("title","日期:"+jsonobject.getString("xmbh"));
				            		}
				            		map.put("bh","");
				            	}
				            	
				            	map.put("sl","数量:"+jsonobject.getString("sls"));
				            	map.put("je","销售金额:"+jsonobject.getString("jes"));
				            	map.put("fcje","分成金额:"+jsonobject.getString("fcjes"));
				            	nRowsJe += Double.parseDouble(jsonobject.getString("jes"));
				            	nRowsFcje += Double.parseDouble(jsonobject.getString("fcjes"));
				            	listRows.add(map);
			     	
				            }
				            
				           // what=2 and obj=listRows; the totals ride in the message's Bundle
				           // under "je" and "fcje".
				           Message msg = mHandler.obtainMessage(2, listRows);
				           msg.getData().putDouble("je", nRowsJe);
				           msg.getData().putDouble("fcje", nRowsFcje);
				           mHandler.sendMessage(msg);
				         }
					    catch (Exception e) {
					    	// Network, JSON and number errors all end here as message 3.
					    	e.printStackTrace();
					    	mHandler.sendEmptyMessage(3);
					    }
			 
			 }
		}.start();

		}   
	    	
		
		
		/**
		 * Not reached while pull refresh and pull load are disabled in onActivityCreated.
		 */
		@Override
		public void onRefresh() {
			
		}
		@Override
		public void onLoadMore() {
			
		}
}
