/*
 * Implements a password-recovery screen: the user enters an account number, which is prefilled
 * from the application, and a mobile number. The screen checks that both are non-empty and posts
 * them as a UTF-8 form to the server on a background thread. The JSON reply's sMessage is shown in
 * a dialog on the UI thread, and the screen closes only when sSuccess is "true". Any network or
 * parsing failure shows a generic error dialog and keeps the screen open for retry.
 */
package com.seltezo.agentandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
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
import org.json.JSONObject;

public class InitKeyActivity extends Activity{
	MyApplication myApp;
	EditText editLoginbh;
	EditText editMobile;
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initkey);
		
		// permitAll disables StrictMode's thread checks, so disk or network calls on the main
		// thread are not flagged; the policy class exists only from this API level on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		    StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(tp);
		}
		
		//标题
		TextView textTitle = (TextView)findViewById(R.id.textTitle);
		textTitle.setText("找回密码");
		
		editLoginbh = (EditText)findViewById(R.id.editTextLoginbh);
		editMobile = (EditText)findViewById(R.id.editTextMobile);
		
		myApp = (MyApplication) getApplication();
		// Prefilled from the application so the user usually types only the mobile number.
		editLoginbh.setText(myApp.getLoginBh());
		
		Button buttonCancel = (Button)findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InitKeyActivity.this.finish();
			}
		});
		
		Button buttonOk = (Button)findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strLoginBh=editLoginbh.getText().toString();
				String strMobile=editMobile.getText().toString();
				
				// The account is checked first, so with both fields empty only the account message
				// appears, and no request is sent.
				if(strLoginBh.equals("")){
					new XksoftAlertDialog(InitKeyActivity.this).builder().setTitle("提示").setMsg("用户帐号不能为空").setPositiveButton("确定", null).show();
				}else if(strMobile.equals("")){
					new XksoftAlertDialog(InitKeyActivity.this).builder().setTitle("提示").setMsg("手机号不能为空").setPositiveButton("确定", null).show();
				}else{
					BasicNameValuePair bParamLoginBh = new BasicNameValuePair("loginbh", strLoginBh);
					BasicNameValuePair bParamMobile = new BasicNameValuePair("mobile", strMobile);
					
					final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(bParamLoginBh);
					nameValuePairs.add(bParamMobile);
					// Declared final together with the parameter list so the anonymous Thread can
					// read them.
					final String baseUrl=myApp.getServerIp()+"/agentAction!MobileInitKey.action";
					
					// 在新的线程中提交，界面线程不等待服务器
					new Thread() {
						public void run() {
							try {
								// Produces an application/x-www-form-urlencoded body such as
								// loginbh=...&mobile=..., encoded as UTF-8.
								HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
								HttpPost httpPost = new HttpPost(baseUrl);
								httpPost.setEntity(httpEntity);
								HttpClient httpClient = new DefaultHttpClient();
								HttpResponse httpResponse = httpClient.execute(httpPost);
								String resultString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
								JSONObject jsonResult = new JSONObject(resultString);
								// getString throws if sSuccess or sMessage is absent, so a
								// malformed reply goes to the catch block instead of showing a
								// partial dialog.
								final String strSuccess=jsonResult.getString("sSuccess");
								final String strMessage=jsonResult.getString("sMessage");
								
								// Dialogs must be built on the UI thread, so the result is handed
								// over with runOnUiThread.
								runOnUiThread(new Runnable() {
									public void run() {
										XksoftAlertDialog builder=new XksoftAlertDialog(InitKeyActivity.this).builder();
										builder.setTitle("提示");
										builder.setMsg(strMessage);
										builder.setPositiveButton("确定", new View.OnClickListener() {
											public void onClick(View v) {
												// Only the exact string "true" closes the screen;
												// any other value leaves the fields in place after
												// the message is dismissed.
												if(strSuccess.equals("true")){
													InitKeyActivity.this.finish();
												}
											}
										});
										builder.show();
									}
								});
								
							} catch (Exception e) {
								// Both request and parsing errors end here; the OK button has no
								// listener, so the user stays on this screen.
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										new XksoftAlertDialog(InitKeyActivity.this).builder().setTitle("提示").setMsg("找回密码时出现错误，请检查网络情况!").setPositiveButton("确定", null).show();
									}
								});
							}
						}
					}.start();
				}
			}
		});
		
	}

}
