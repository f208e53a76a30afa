/*
 * Handles the first registration step: it verifies a phone number by asking the server to text a
 * code, then hands the number on to RegisterActivity. Requesting a code posts the number. On
 * success, the returned code and the number are kept in strSysYzm and strSysBh; when the server
 * reports failure, the screen offers to go to InitKeyActivity instead. OK requires the agreement
 * box, an 11-character number, a non-empty code and a match against both stored values, so a code
 * must first have been requested successfully for that same number. Every request blocks the main
 * thread, which the StrictMode policy set in onCreate permits.
 */
package com.seltezo.agentandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RegyzmActivity extends Activity {

    
    MyApplication myApp;
    
    EditText editTextBh;
    EditText editTextYzm;
    CheckBox checkBoxAgree;
    TextView textRead;
    /**
     * Code returned by the last successful request and the number it was sent for; both are
     * compared with the inputs when OK is pressed.
     */
    String strSysYzm;
    String strSysBh;
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_regyzm);
        
        // Lifts the StrictMode thread restrictions so the blocking HTTP call in the code button
        // handler is allowed on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {        
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        	StrictMode.setThreadPolicy(policy);
        }
        
        myApp = (MyApplication)this.getApplication();
        
        
        TextView textViewTitle = (TextView)findViewById(R.id.textTitle);
        textViewTitle.setText("用户注册");
        
        editTextBh = (EditText)findViewById(R.id.editTextBh);
        editTextYzm = (EditText)findViewById(R.id.editTextYzm);
        checkBoxAgree = (CheckBox)findViewById(R.id.checkBoxAgree);
        textRead = (TextView)findViewById(R.id.textRead);
        
        // Both start blank, so the code comparison on OK fails until a code request succeeds: an
        // empty input is rejected earlier, and any non-empty input differs from a blank value.
        strSysYzm = "";
        strSysBh = "";
        
        // Opens ReadmeActivity with "Rb" set to "register". This screen stays open underneath, so
        // the user comes back here to tick the box.
        textRead.setOnClickListener(new OnClickListener(){        	
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent(); 
         	    Bundle bundle = new Bundle();//该类用作携带数据 
         	    bundle.putString("Rb", "register");
         	    intent.putExtras(bundle); 
         	    intent.setClass(RegyzmActivity.this, ReadmeActivity.class);
         	    startActivity(intent); //完成
        	}
        });
        
        Button buttonCancel = (Button) this.findViewById(R.id.buttonCancel);
    	buttonCancel.setOnClickListener(new OnClickListener() {
    		@Override
	        public void onClick(View v) {
    			finish();            			
	        }
        }); 
    	
    	//确定
    	Button buttonOk = (Button) this.findViewById(R.id.buttonOk);
    	buttonOk.setOnClickListener(new OnClickListener() {
    		@Override
	        public void onClick(View v) {
    			// The agreement box is checked before any input, so while it is unticked no other
    			// message appears.
    			if(!checkBoxAgree.isChecked())
    			{
    				XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegyzmActivity.this).builder()
    				.setTitle("提示").setMsg("请您选择同意代理注册协议").setPositiveButton("确定", null );
    				alertDialogBuilder.show();
    			}
    			else{
    				//检查输入
    				String strBh = editTextBh.getText().toString().trim();
                	String strYzm = editTextYzm.getText().toString().trim();
                	
                	if(strBh.equals("")){
                		XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegyzmActivity.this).builder()
                				.setTitle("提示").setMsg("手机号不能为空").setPositiveButton("确定", null );
                		alertDialogBuilder.show();
                	}
                	else if(strBh.length()!=11){
                		XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegyzmActivity.this).builder()
                				.setTitle("提示").setMsg("手机号位数不正确").setPositiveButton("确定", null );
                		alertDialogBuilder.show();
                	}
                	else if(strYzm.equals("")){
                		XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegyzmActivity.this).builder()
                				.setTitle("提示").setMsg("请输入手机短信收到的恒远注册验证码").setPositiveButton("确定", null );
                		alertDialogBuilder.show();
                	}
                	else if(!strSysYzm.equals(strYzm)){
                		XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegyzmActivity.this).builder()
                				.setTitle("提示").setMsg("验证册不正确!").setPositiveButton("确定", null );
                		alertDialogBuilder.show();
                	}
                	else if(!strSysBh.equals(strBh)){
                		XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegyzmActivity.this).builder()
                				.setTitle("提示").setMsg("手机号与验证册不匹配!").setPositiveButton("确定", null );
                		alertDialogBuilder.show();
                	}
                	else{
                		 Intent intent = new Intent(); 
                	     Bundle bundle = new Bundle();//该类用作携带数据 
                	     // Passes the verified number as "Bh", which RegisterActivity puts into
                	     // its mobile field.
                	     bundle.putString("Bh", strBh);
                	     intent.putExtras(bundle); 
                	     intent.setClass(RegyzmActivity.this, RegisterActivity.class);
                	     startActivity(intent); //完成
                		 // Finishing here means leaving RegisterActivity does not return to this
                		 // screen.
                		 finish();
                	}
                	
    			}
	        }
        }); 
    	
    	//发短信验证码
    	Button buttonYzm = (Button) this.findViewById(R.id.buttonYzm);
    	buttonYzm.setOnClickListener(new OnClickListener() {
    		@Override
	        public void onClick(View v) {
    			// Uses the same emptiness and 11-character checks as OK, so no request is sent for
    			// a number that OK would reject.
    			String strBh = editTextBh.getText().toString().trim();
            	if(strBh.equals(""))
            	{
            		XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegyzmActivity.this).builder()
            				.setTitle("提示").setMsg("请先输入手机号!").setPositiveButton("确定", null );
            		alertDialogBuilder.show();
            	}
            	else{
            		if(strBh.length()!=11){
                		XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegyzmActivity.this).builder()
                				.setTitle("提示").setMsg("手机号位数不正确").setPositiveButton("确定", null );
                		alertDialogBuilder.show();
                	}
                	else{
                		//验证用户是否存在，如果存在则提示提取密码
                		//先创建需要传送的数据集合
                		BasicNameValuePair pairBh = new BasicNameValuePair("bh", strBh);
                		// "rb" is always sent as "1" from this screen.
                		BasicNameValuePair pairRb = new BasicNameValuePair("rb", "1");
        	            List<NameValuePair> params = new ArrayList<NameValuePair>();
        	            params.add(pairBh);
        	            params.add(pairRb);      	            
        	          //然后创建请求地址
        	            final String httpUrl = myApp.getServerIp() + "/registerAction!MobileYzm.action"; 
        	            
        	            try{
        	            	//然后创建 HttpEntity实例
        	                HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
        	                //发送请求
        	                HttpPost httpPost = new HttpPost(httpUrl);
        	                httpPost.setEntity(requestHttpEntity);
        	                HttpClient httpClient = new DefaultHttpClient();
        	                HttpResponse httpResponse = httpClient.execute(httpPost);
        	            	//接收返回结果
        	                String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        	            	// The body must be a JSON object with members sSuccess, sYzm and
        	            	// sMessage. getString throws when one is missing, which lands in the
        	            	// catch below, so all three are needed even on the failure path.
        	            	JSONObject jsonResult = new JSONObject(strResult);
        	            	String strSuccess = jsonResult.getString("sSuccess");
        	            	String strYzm = jsonResult.getString("sYzm");
        	            	String strMessage = jsonResult.getString("sMessage");
        	            	// Only the exact text "false" takes the failure path; any other
        	            	// sSuccess value counts as success.
        	            	if(strSuccess.equals("false")){
        	            		// Only the number is stored here and strSysYzm keeps its previous
        	            		// value, so OK can pass afterwards only if an earlier request for
        	            		// this same number succeeded.
        	            		strSysBh = strBh;
        	            		// Built with the constructor that takes a layout, unlike the other
        	            		// dialogs, to show the server's sMessage with two buttons.
        	            		XksoftAlertDialog alertDialog = new XksoftAlertDialog(RegyzmActivity.this, R.layout.view_alertdialog).builder();
        	        			alertDialog.setMsg(strMessage);
        	        			alertDialog.setTitle("提示");
        	        			alertDialog.setPositiveButton("取回密码", new OnClickListener() {
         				 	        @Override
         					        public void onClick(View v) {
         				 	        	// strSysBh is read when the button is pressed, not when
         				 	        	// the dialog is built, so InitKeyActivity receives
         				 	        	// whatever number the latest request stored. This screen
         				 	        	// is finished before the new one starts.
         				 	        	finish();
         								Intent intent = new Intent(); 
         								Bundle bundle = new Bundle();//该类用作携带数据 
         								bundle.putString("Bh", strSysBh);
         								intent.putExtras(bundle); 
         					            intent.setClass(RegyzmActivity.this, InitKeyActivity.class);
         					            startActivity(intent); //完成
         					            
         				    		}
                 			   }); 
        	            		alertDialog.setNegativeButton("取消", new OnClickListener(){
        	            			@Override
        	            			public void onClick(View v) {
        	            				
        	            			}
        	            		});
        	        			alertDialog.show();	   
        	            	}
        	            	else{
        	            		// A later successful request overwrites both values, so only the
        	            		// most recent code is accepted.
        	            		strSysYzm = strYzm;
        	            		strSysBh  = strBh;
        	            		XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegyzmActivity.this).builder()
                        				.setTitle("提示").setMsg("验证码已发您手机短信了,请查收!").setPositiveButton("确定", null );
                        		alertDialogBuilder.show();
        	            	}        	                
        	            }
        	            catch(Exception e){
        	            	// Network, JSON and missing-key failures are only printed. No alert
        	            	// tells the user, and the stored code and number keep their previous
        	            	// values.
        	            	e.printStackTrace();
        	            }
                		
                		
                		
                	}
            	}
    		}
    	});
    			
    	
    	
    	
    }

}
