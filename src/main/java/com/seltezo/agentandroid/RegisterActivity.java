/*
 * Collects agent registration details for a phone number verified on the previous screen and
 * submits them to the server in one blocking form POST. onCreate wires up the views. The mobile
 * field is prefilled from the "Bh" extra, and Cancel simply finishes. OK trims all five fields,
 * stops at the first empty required one with an alert, and otherwise posts them. The reply body
 * decides the outcome: the exact text "false" means the account is taken and the screen stays
 * open, while any other reply shows a confirmation whose button finishes the activity.
 */
package com.seltezo.agentandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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

public class RegisterActivity extends Activity {

	/**
	 * Application object, used here only for getServerIp when building the request URL.
	 */
	MyApplication myApp;
	
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register);
        
        // Permits every StrictMode thread operation so the HTTP call inside the OK handler may
        // block the main thread; on levels below ICE_CREAM_SANDWICH the policy is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {        
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        	StrictMode.setThreadPolicy(policy);
        }
        
        myApp = (MyApplication)this.getApplication();
       
        
        TextView textViewTitle = (TextView)findViewById(R.id.textTitle);
        textViewTitle.setText("代理商注册");
        
        
    	final EditText editTextMc = (EditText) findViewById(R.id.editTextMc);
    	final EditText editTextFzr = (EditText) findViewById(R.id.editTextFzr);
    	final EditText editTextAddress = (EditText) findViewById(R.id.editTextAddress);
    	final EditText editTextMobile = (EditText) findViewById(R.id.editTextMobile);
    	final EditText editTextPhone = (EditText) findViewById(R.id.editTextPhone);
    	
    	// getExtras returns null when the starting intent carries no extras, so this screen
    	// expects a bundle holding "Bh", as RegyzmActivity supplies; the number is only prefilled
    	// and can still be edited.
    	Bundle bundle = getIntent().getExtras();
    	editTextMobile.setText(bundle.getString("Bh"));
    	
    	
    	
    	Button buttonCancel = (Button) this.findViewById(R.id.buttonCancel);
    	buttonCancel.setOnClickListener(new OnClickListener() {
    		@Override
	        public void onClick(View v) {
    			finish();            			
	        }
        }); 
    	
        Button buttonOk = (Button) this.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new OnClickListener() {
    		@Override
	        public void onClick(View v) {
        		
        		//得到输入的资料
            	String strMc = editTextMc.getText().toString().trim();
            	String strFzr = editTextFzr.getText().toString().trim();
            	String strAddress = editTextAddress.getText().toString().trim();
            	String strMobile = editTextMobile.getText().toString().trim();
            	String strPhone = editTextPhone.getText().toString().trim();
            	
            	// Checks run in a fixed order (strMc, strMobile, strFzr, strAddress) and only the
            	// first empty one is reported. strPhone is never checked, so an empty value is
            	// sent as an empty "phone" parameter. Because inputs are trimmed first, a field
            	// holding only spaces counts as empty.
            	if(strMc.equals("")){
            		XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegisterActivity.this).builder()
            				.setTitle("提示").setMsg("名称不能为空").setPositiveButton("确定", null );
            		alertDialogBuilder.show();
            	}
            	else if(strMobile.equals("")){
            		XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegisterActivity.this).builder()
            				.setTitle("提示").setMsg("手机号不能为空").setPositiveButton("确定", null );
            		alertDialogBuilder.show();
            	}
            	else if(strFzr.equals("")){
            		XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegisterActivity.this).builder()
            				.setTitle("提示").setMsg("负责人不能为空!").setPositiveButton("确定", null );
            		alertDialogBuilder.show();
            	}
            	else if(strAddress.equals("")){
            		XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegisterActivity.this).builder()
            				.setTitle("提示").setMsg("地址不能为空!").setPositiveButton("确定", null );
            		alertDialogBuilder.show();
            	}
            	else{
            		//保存资料到服务器
        			//先创建需要传送的数据集合
        			BasicNameValuePair pairMc = new BasicNameValuePair("mc", strMc);
        			BasicNameValuePair pairFzr = new BasicNameValuePair("fzr", strFzr);
        			BasicNameValuePair pairMobile = new BasicNameValuePair("mobile", strMobile);
        			BasicNameValuePair pairAddress = new BasicNameValuePair("address", strAddress);
        			BasicNameValuePair pairPhone = new BasicNameValuePair("phone", strPhone);
        			// The order of the list is the order of the form-encoded body: mc, fzr,
        			// mobile, address, phone.
        			List<NameValuePair> params = new ArrayList<NameValuePair>();
        			params.add(pairMc);
        			params.add(pairFzr);
        			params.add(pairMobile);
        			params.add(pairAddress);
        			params.add(pairPhone);
        			
        			//然后创建请求地址
                	final String httpUrl = myApp.getServerIp() + "/registerAction!MobileRegister.action"; 
        			
                	try{
                    	//然后创建 HttpEntity实例
                		HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
                		//发送请求
                		HttpPost httpPost = new HttpPost(httpUrl);
                		httpPost.setEntity(requestHttpEntity);
                		HttpClient httpClient = new DefaultHttpClient();
                		// execute blocks until the server answers; the thread policy set in
                		// onCreate is what lets it run here on the UI thread.
                		HttpResponse httpResponse = httpClient.execute(httpPost);
                		
                		// The whole body is decoded as UTF-8 and compared exactly, so a reply of
                		// "false" followed by a newline or spaces falls through to the success
                		// branch.
                		String strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
                		if(strResult.equals("false")){
                			XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegisterActivity.this).builder()
                    				.setTitle("提示").setMsg("此帐号已被注册，请换一个试试！").setPositiveButton("确定", null );
                    		alertDialogBuilder.show();	 
                		}
                		else{
                			// Only confirming this dialog closes the screen. RegyzmActivity
                			// finished itself before starting this one, so it is not returned to.
                			XksoftAlertDialog alertDialogBuilder = new XksoftAlertDialog(RegisterActivity.this).builder()
                    				.setTitle("提示").setMsg("帐号注册申请已提交!\r\n请等待恒远审批！").setPositiveButton("确认", new OnClickListener() {
                    					@Override
                    			        public void onClick(View v) {
                    			    		finish(); 
                    			        }
                    		        }); 
                    		alertDialogBuilder.show();	                			
                		}
                		
                		
                	}
                	catch(Exception e){
                		// Encoding, network and I/O failures are only printed; no alert appears
                		// and the form keeps its values, so pressing OK again resends the same
                		// data.
                		e.printStackTrace();
                	}            		
            	}
            	
	        }
        }); 
               
    }
    
    

}
