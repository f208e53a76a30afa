/*
 * A fragment that lists records fetched page by page: order number, sales amount, share amount,
 * payment account and payment time. It supports pull-to-refresh, load-more and a search screen
 * that supplies a filter clause. All setup happens in onActivityCreated, because getView() returns
 * the inflated layout only after onCreateView. ListZl fetches on a worker thread and posts rows to
 * mHandler, which replaces (what 1) or appends (what 2) the list, or shows a toast on failure
 * (what 3). A filter returned from SetFcdgFindActivity arrives in onActivityResult, which reloads
 * from page one.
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

public class FcdgActivity extends Fragment implements XListView.IXListViewListener{
	/**
	 * Adapter backing list. It is changed only in mHandler, on the UI thread.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
	SimpleAdapter listItemAdapter;
	XListView listViewZl;
		    
    TextView textTitle;

    int nTotalPage;
    int nCurrentPage;
    
    MyApplication myApp;
            
    XksoftWaitDialog waitDialog;
    
    boolean bFirstView; //是否第一次查看
    
    private Handler mHandler;
    
    /**
     * Filter clause sent to the server after URL encoding, where empty means unfiltered. Only
     * onActivityResult replaces it, with the SQL extra from the search screen. A result without
     * that extra leaves it null.
     */
    String strSql;
    
    DecimalFormat df = new DecimalFormat("0.00");  
    
    @SuppressLint("NewApi")
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; every view lookup waits for onActivityCreated.
        View view = inflater.inflate(R.layout.activity_fcdg, container, false);
        return view;
    }
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myApp=(MyApplication)getActivity().getApplication();   
        nCurrentPage=1;    
        strSql="";
        bFirstView=true;
        
        textTitle=(TextView) getView().findViewById(R.id.textTitle); //需用getview()方法来获得view
        textTitle.setText("分成结算"); //标题切换
        
      //添加Item到适配器中    
        listItemAdapter = new SimpleAdapter(getActivity(), listItem,// listItem数据源    
            R.layout.itemfcdg,  
            new String[] {"title", "message", "rqfk"},  
            new int[] {R.id.textViewItemTitle, R.id.textViewItemMessage, R.id.textViewItemRqfk}    
        );
        
        //无数据时显示的图片
        final ImageView imageViewEmpty = (ImageView) getView().findViewById(R.id.imageViewEmpty);
        // The empty-state image starts hidden and changes only when a first page arrives. Appended
        // pages and failures leave it as it is.
        imageViewEmpty.setVisibility(View.GONE); //不可见
        
        mHandler = new Handler() {    		
    		@Override    
    		public void handleMessage(Message msg) {    
    			// A message can arrive after the fragment has left its activity. getActivity() is
    			// then null, and the toast below needs it, so the message is dropped.
    			if (getActivity() == null) {
    				return; // 已离开界面
    			}
    			switch (msg.what) {   			
	    			// The codes differ from CustomerActivity's: 1 replaces the list with a first
	    			// page, 2 appends a later page, and 3 is a failure with no payload.
	    			case 1: //获取数据成功
	    				if(waitDialog!=null){
	    					waitDialog.close();
	    				}
	    		        listItem.clear();
	    				listItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
	    	        	listItemAdapter.notifyDataSetChanged();
	    				
	    				listViewZl.stopRefresh();
	    	            listViewZl.setRefreshTime(new JspCalendar().getDateTime());
	    	            
	    	           // A first page with no rows shows the empty-state image; any rows hide it.
	    	           if(listItem.size()<1){
	    	        	   imageViewEmpty.setVisibility(View.VISIBLE); //可见
	    	           }else{
	    	        	   imageViewEmpty.setVisibility(View.GONE); //不可见
	    	           }
	    			 	break;
	    			case 2: //往尾部添加数据
	    				if(waitDialog!=null){
	    					waitDialog.close();
	    				}
	    		        listItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
	    		        listItemAdapter.notifyDataSetChanged();
	    				
	    				listViewZl.stopLoadMore();
	    			 	break;
	    			case 3: //获取数据异常
	    				if(waitDialog!=null){
	    					waitDialog.close();
	    				}	    				
	    				
	    				Toast toast;
	    				toast= Toast.makeText(getActivity(), "获取数据失败，请重试!", Toast.LENGTH_LONG);
		       	        toast.show();	
		       	        
		       	     // Both animations stop, because the failed request may have come from either
		       	     // gesture.
		       	     listViewZl.stopRefresh();
		       	     listViewZl.stopLoadMore();	    	  	
	    			 break;     			
	    			default:
	    				break;
    			}    
    			super.handleMessage(msg);    
    		}    
        };

        ImageButton buttonFind=(ImageButton) getView().findViewById(R.id.imageButtonRight);
        buttonFind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 101 is what onActivityResult checks before taking the returned
				// filter.
				Intent intent = new Intent();
				intent.setClass(getActivity(),SetFcdgFindActivity.class );		
				startActivityForResult(intent,101);		    	
			}
		});	
        
        listViewZl = (XListView) getView().findViewById(R.id.listViewZl);
	  	// Both gestures call back into onRefresh and onLoadMore below.
	  	listViewZl.setPullLoadEnable(true);
	  	listViewZl.setPullRefreshEnable(true);
	  	listViewZl.setXListViewListener(this);

	    //添加并且显示  
        listViewZl.setAdapter(listItemAdapter);
        
        //添加侦听
        listViewZl.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
            @Override
            public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened  
                    View view,//The view within the AdapterView that was clicked(this will be a view provided by the adapter)    
                    int index,//The position of the view in the adapter    
                    long id
            ) {  
            	// The position is shifted down by one before it is compared with listItem; taps at
            	// or past the size are ignored.
            	index=index-1;
                if(index>=listItem.size()){
                	System.out.println("found index>size error"); //找不到对应的index
                	return;
                }
            } 
        }); 
 
      	//启动的时候自动刷新
        ListZl();	        
    }
    

    //多线程
    public void ListZl(){
	    // The wait dialog appears only for the first call; later fetches rely on the list's own
	    // indicators.
	    if(bFirstView==true){		
			waitDialog= new XksoftWaitDialog(getActivity()).builder();
		    waitDialog.setMsg("正在获取数据，请稍候....!");
		    waitDialog.show();
		    
		    bFirstView=false;
	    }

        //在新的线程中启动	    
	    new Thread(){    
            public void run() {    
            	try{
        		    //SQL中有%等字符要进行二次编码
	            	
	            	String strTmpSql=URLEncoder.encode(URLEncoder.encode(strSql, "UTF-8"),"UTF-8");
            	 
	    	      // strSql is URL-encoded twice, so a % arrives as %2525. agentbh and pageindex
	    	      // are appended unencoded, and pageindex is nCurrentPage at this moment.
	    	      HttpGet httpRequest = new HttpGet(myApp.getServerIp()+"/fcdgAction!MobileList.action?agentbh="+myApp.getLoginBh()+"&sql="+strTmpSql+"&pageindex="+Integer.toString(nCurrentPage)); 
	    	      HttpClient httpclient = new DefaultHttpClient(); 

                  HttpResponse httpResponse = httpclient.execute(httpRequest); 
                  String strResult=EntityUtils.toString(httpResponse.getEntity(),"UTF-8");       
                  
	              JSONObject jsonResult = new JSONObject(strResult);
	              // The server's page numbers overwrite the local ones, so later load-more
	              // continues from the page it reports.
	              nTotalPage=jsonResult.getInt("iTotalPage");
	              nCurrentPage=jsonResult.getInt("iCurrentPage");
	            		    	                    
	              JSONArray jsonarray = jsonResult.getJSONArray("aaData");//获取aaData的值
	              
	              final ArrayList<HashMap<String, Object>> listItemPage = new ArrayList<HashMap<String, Object>>(); // 每次取数各用一页，交给界面线程
	              for (int i = 0; i < jsonarray.length(); i++) {  
	                  //循环遍历,获取集合对象  
	                  JSONObject jsonobject = jsonarray.getJSONObject(i);   
	                  	                  
	                  // bh is trimmed into the title. xsjes, fcjes and fkzh form a three-line
	                  // message and rqfk its own field, all as the server's strings. A missing
	                  // key, or an id that is not an integer, throws and fails the whole page.
	                  String strId=Integer.toString(jsonobject.getInt("id"));
	                  String strTitle="单号:"+jsonobject.getString("bh").trim();
	                  String strMessage="销售金额:"+jsonobject.getString("xsjes")+" 元\r\n"+
   	                                "分成金额:"+jsonobject.getString("fcjes")+"元\r\n"+
	                  	                "付款帐号:"+jsonobject.getString("fkzh"); 
	                  String strRqfk="付款时间:"+jsonobject.getString("rqfk");

	                 //使用HashMap准备数据  
			         HashMap<String, Object> map = new HashMap<String, Object>();  
			         map.put("id", strId);
			         map.put("title", strTitle);  
			         map.put("message", strMessage);
			         map.put("rqfk", strRqfk);			         
			         listItemPage.add(map);     
	              }
	              
		          // The branch follows the page the server reports: page 1 replaces the list, any
		          // other page is appended.
		          if (jsonResult.getInt("iCurrentPage") == 1) {
		           	  mHandler.obtainMessage(1, listItemPage).sendToTarget();
		          }else{
		           	  mHandler.obtainMessage(2, listItemPage).sendToTarget();
		          }	              
    	    		 
            	}catch(Exception e){
                    e.printStackTrace();	     	    		  	    		    	    		
	    			// The counter steps back so the next load-more retries the same page. For
	    			// example, 2 becomes 3 on load-more, the fetch fails, and it returns to 2. It
	    			// never drops below 1.
	    			if (nCurrentPage > 1) {
	    				nCurrentPage = nCurrentPage - 1; // 下一页没取到，页码退回
	    			}
	    			mHandler.sendEmptyMessage(3);
            	}   	  	
	    		}}.start();  	    
    }
    
    @Override    
    public void onRefresh() {   	
        //刷新第一页
        nCurrentPage=1;
        // strSql is kept, so a refresh reloads page one of the same filtered list.
        ListZl();
    }

    @Override    
    public void onLoadMore() {    	
        //加载下一页
        nCurrentPage=nCurrentPage+1;
        // The counter is raised before the fetch; the catch block lowers it again if the fetch
        // fails.
        ListZl();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){  
        //查询返回
        if (resultCode==getActivity().RESULT_OK&&requestCode==101) { 
            Bundle extras = data.getExtras();  

            strSql=extras.getString("SQL");

        	// Page one, so the filtered result replaces the list instead of being appended.
        	nCurrentPage=1;
            ListZl();            
        }  
        super.onActivityResult(requestCode, resultCode, data);  
    } 

}
