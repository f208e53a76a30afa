/*
 * Lists customer records fetched from the server one page at a time, with an optional name filter,
 * pull-to-refresh for page one and load-more for later pages. ListZl starts a worker thread that
 * builds a filter clause from strFind and requests page nCurrentPage. It turns the JSON aaData
 * rows into title/message maps and posts them to mHandler. On the UI thread, mHandler replaces the
 * list (what 2), appends to it (what 6), or on failure (what 3) shows a toast and stops both list
 * animations. nCurrentPage is shared: the UI thread sets it before each call, and the worker
 * overwrites it with the page the server reports.
 */
package com.seltezo.agentandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerActivity extends Activity implements XListView.IXListViewListener{
	/**
	 * Backing list of the adapter. It is changed only inside mHandler, on the UI thread, and each
	 * change is followed by notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
	SimpleAdapter listItemAdapter;
	XListView listViewZl;
		
    /**
     * Set by the item click listener to the tapped row's index in listItem.
     */
    int nCurrentRow; //当前编号
    
    /**
     * Name filter text, where empty means no filter. It is written by the search dialog and read
     * by the worker thread.
     */
    String strFind;
    PopupWindow popupWindow;
    TextView textTitle;

    int nTotalPage;
    int nCurrentPage;
    
    MyApplication myApp;
            
    XksoftWaitDialog waitDialog;
    
    /**
     * True until the first ListZl call, so the wait dialog appears only for the initial load.
     */
    boolean bFirstView; //是否第一次查看
    
    private Handler mHandler;
    
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
        setContentView(R.layout.activity_customer);
        myApp=(MyApplication)getApplication();   
        bFirstView=true;
        strFind="";
        nCurrentPage=1;

        textTitle=(TextView) findViewById(R.id.textTitle);
        textTitle.setText("客户资料"); //标题切换
        
      //添加Item到适配器中    
        listItemAdapter = new SimpleAdapter(CustomerActivity.this, listItem,// listItem数据源    
            R.layout.itemcustomer,  
            new String[] {"title", "message"},  
            new int[] {R.id.textViewItemTitle, R.id.textViewItemMessage}    
        );
        
        // msg.obj is a new list built by the worker for each fetch, so the UI thread can keep its
        // rows without copying them.
        mHandler = new Handler() {    		
    		@Override    
    		public void handleMessage(Message msg) {    
    			switch (msg.what) {   			
	    			case 2: //获取数据成功
	    				if(waitDialog!=null){
	    					waitDialog.close();
	    				}
	    		        listItem.clear();
	    				listItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
	    	        	listItemAdapter.notifyDataSetChanged();
	    				
	    				// A first page ends the pull-refresh animation and stamps the refresh
	    				// time.
	    				listViewZl.stopRefresh();
	    	            listViewZl.setRefreshTime(new JspCalendar().getDateTime());    	    
	    			 	break;
	    			case 3: //获取数据异常
	    				if(waitDialog!=null){
	    					waitDialog.close();
	    				}	    				
	    				
	    				Toast toast;
	    				toast= Toast.makeText(CustomerActivity.this, "获取数据失败，请重试!", Toast.LENGTH_LONG);
		       	        toast.show();	
		       	        
		       	     // Both animations stop, because the failed request may have come from either
		       	     // gesture.
		       	     listViewZl.stopRefresh();
		       	     listViewZl.stopLoadMore();	    	  	
	    			 break; 	   			
	    			case 6: //往尾部添加数据
	    				if(waitDialog!=null){
	    					waitDialog.close();
	    				}
	    		        listItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
	    		        listItemAdapter.notifyDataSetChanged();
	    				
	    				listViewZl.stopLoadMore();
	    			 	break;
	    			default:
	    				break;
    			}    
    			super.handleMessage(msg);    
    			
    		}    
        };  
        
        ImageButton buttonClose=(ImageButton) findViewById(R.id.imageButtonLeft);
        buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomerActivity.this.finish();
			}
		});	
        
        ImageButton buttonRight=(ImageButton) findViewById(R.id.imageButtonRight);
        buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            // The edit field is looked up only when OK is pressed, so the text typed at that
	            // moment becomes the filter.
	            final XksoftAlertDialog builder = new XksoftAlertDialog(CustomerActivity.this,R.layout.view_finddialog).builder();
	            final View dialogView=builder.getDialogView();
	            builder.setTitle("请输入客户昵称");
	            builder.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditText editFind=(EditText) dialogView.findViewById(R.id.editFind);
						strFind=editFind.getText().toString();
						
						// A new filter restarts at page one, so the reply replaces the list
						// instead of being appended to it.
						nCurrentPage=1;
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
            	// Positions are one higher than listItem indexes: position 1 maps to entry 0. An
            	// index at or past the size is ignored. Position 0 becomes -1, which passes this
            	// check and is stored.
            	index=index-1;
                if(index>=listItem.size()){
                	System.out.println("found index>size error"); //找不到对应的index
                	return;
                }
                nCurrentRow=index;
            } 
        }); 
 
      	//启动的时候自动刷新
        ListZl();	        
    }
    

    //多线程
    public void ListZl(){
	    if(bFirstView==true){		
			waitDialog= new XksoftWaitDialog(this).builder();
		    waitDialog.setMsg("正在获取数据，请稍候....!");
		    waitDialog.show();
		    
		    bFirstView=false;
	    }

        //在新的线程中启动	    
	    new Thread(){    
            public void run() {    
            	try{
        		    //SQL中有%等字符要进行二次编码
	            	String strSql="";
	    	    	// A non-empty filter gives " where mc like '%text%'", with each single quote
	    	    	// doubled to stay inside the quoted literal. For example, a'b gives '%a''b%'.
	    	    	if(!strFind.equals("")){
	    	    		//单引号转义
	    	    		String strFindSafe=strFind.replace("'", "''");
	    	    		if(strSql.equals("")){
	    	    			strSql=" where mc like '%"+strFindSafe+"%'";    	    			
	    	    		}else{
	    	    			strSql+=" and mc like '%"+strFindSafe+"%'";
	    	    		}
	    	    	}
	    	        	    	 
	            	// Encoded twice: a % becomes %25 the first time and %2525 the second, so after
	            	// one decoding step the server still sees the once-encoded clause.
	            	String strTmpSql=URLEncoder.encode(URLEncoder.encode(strSql, "UTF-8"),"UTF-8");
            	 
	    	      HttpGet httpRequest = new HttpGet(myApp.getServerIp()+"/customerAction!MobileList.action?loginbh="+myApp.getLoginBh()+"&sql="+strTmpSql+"&pageindex="+Integer.toString(nCurrentPage)); 
	    	      HttpClient httpclient = new DefaultHttpClient(); 

                  HttpResponse httpResponse = httpclient.execute(httpRequest); 
                  String strResult=EntityUtils.toString(httpResponse.getEntity(),"UTF-8");       
                  
	              JSONObject jsonResult = new JSONObject(strResult);
	              // The server's page numbers overwrite the local ones, so later load-more
	              // continues from the page the server reports.
	              nTotalPage=jsonResult.getInt("iTotalPage");
	              nCurrentPage=jsonResult.getInt("iCurrentPage");
	            		    	                    
	              JSONArray jsonarray = jsonResult.getJSONArray("aaData");//获取aaData的值
	              
	              final ArrayList<HashMap<String, Object>> listItemPage = new ArrayList<HashMap<String, Object>>(); // 每次取数各用一页，交给界面线程
	              // A row missing any key, or with a non-integer id, throws. The whole page then
	              // goes to the catch block.
	              for (int i = 0; i < jsonarray.length(); i++) {  
	                  //循环遍历,获取集合对象  
	                  JSONObject jsonobject = jsonarray.getJSONObject(i);   
	                  	                  
	                  String strId=Integer.toString(jsonobject.getInt("id"));
	                  String strTitle=jsonobject.getString("bhts");
	                  String strMessage="昵称:"+jsonobject.getString("mc")+"\r\n"+
	                  	   "登录次数:"+jsonobject.getString("logincs").trim();

	                 //使用HashMap准备数据  
			         HashMap<String, Object> map = new HashMap<String, Object>();  
			         map.put("id", strId);
			         map.put("title", strTitle);  
			         map.put("message", strMessage);
			         listItemPage.add(map);     
	              }
	              
		          // The branch follows the page the server reports, not the one requested: page 1
		          // replaces the list, any other page is appended.
		          if (jsonResult.getInt("iCurrentPage") == 1) {
		           	  mHandler.obtainMessage(2, listItemPage).sendToTarget();
		          }else{
		           	  mHandler.obtainMessage(6, listItemPage).sendToTarget();
		          }	              
                  
            	}catch(Exception e){
                    e.printStackTrace();	     	    		
    	    		
	    			// The counter steps back so the next load-more asks for the same page. For
	    			// example, load-more raises 3 to 4, the fetch fails, and the counter returns
	    			// to 3. It never drops below 1.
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
        // The filter in strFind is kept, so a refresh reloads page one of the same filtered list.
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

}
