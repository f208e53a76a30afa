/*
 * Collects a new password twice, checks it, posts it to the server and shows the server's reply.
 * The checks run on the UI thread and stop at the first one that fails, showing an alert. The POST
 * runs on its own thread and hands its result back through runOnUiThread. Confirming the reply
 * dialog closes the screen. The server address and the getLoginBh value both come from the shared
 * MyApplication, which must hold them before this screen opens.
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

public class ChgkeyActivity extends Activity {
    MyApplication myApp;
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chgkey);
        //允许在主线程中访问网络
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
        	StrictMode.setThreadPolicy(policy);  
        }

        TextView textTitle=(TextView) findViewById(R.id.textTitle);
        textTitle.setText("修改密码"); //标题切换

        myApp=(MyApplication)getApplication(); 

	    // Both fields are final so the OK listener can read their text at the moment the button is
	    // pressed.
	    final EditText editTextKey1 = (EditText)findViewById(R.id.editTextKey1);
		final EditText editTextKey2 = (EditText)findViewById(R.id.editTextKey2);

        Button buttonCancel=(Button)findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChgkeyActivity.this.finish();
			}			
        });

        Button buttonOk=(Button)findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strKey1=editTextKey1.getText().toString();
				String strKey2=editTextKey2.getText().toString();
				// The checks run in order: empty first entry, empty second entry, then mismatch.
				// Each shows one alert and returns, so nothing is sent unless all three pass. Only
				// an exactly empty string counts as empty, so a password of spaces gets through.
				if(strKey1.equals("")){
    		        XksoftAlertDialog alertDialog = new XksoftAlertDialog(ChgkeyActivity.this).builder();
    		        alertDialog.setTitle("提示");
    		        alertDialog.setMsg("新密码不能为空!");
    		        alertDialog.setPositiveButton("确定", null);
    		        alertDialog.show();
    		        return;   				
				}

				if(strKey2.equals("")){
    		        XksoftAlertDialog alertDialog = new XksoftAlertDialog(ChgkeyActivity.this).builder();
    		        alertDialog.setTitle("提示");
    		        alertDialog.setMsg("确认密码不能为空!");
    		        alertDialog.setPositiveButton("确定", null);
    		        alertDialog.show();
    		        return;   				
				}

				if(!strKey1.equals(strKey2)){
    		        XksoftAlertDialog alertDialog = new XksoftAlertDialog(ChgkeyActivity.this).builder();
    		        alertDialog.setTitle("提示");
    		        alertDialog.setMsg("新密码与确认密码不一致！");
    		        alertDialog.setPositiveButton("确定", null);
    		        alertDialog.show();
    		        return;   				
				}
				
				// Only strKey1 is sent; after the equality check it matches strKey2.
				NameValuePair loginKey = new BasicNameValuePair("loginkey", strKey1);
				NameValuePair loginBh = new BasicNameValuePair("loginbh", myApp.getLoginBh());
				NameValuePair loginRb = new BasicNameValuePair("loginrb", "2");
				final List<NameValuePair> params = new ArrayList<NameValuePair>(); 
				params.add(loginKey);
				params.add(loginBh);
				params.add(loginRb);		
				
				// The action path starts with a slash and is appended directly to getServerIp().
				final String url = myApp.getServerIp()+"/chgkeyAction!MobileChgKey.action"; //不需要进行转码
				// 在新的线程中提交，界面线程不等待服务器
				new Thread() {
					public void run() {
						try {
							// 创建httppost    
							HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
							HttpPost httppost = new HttpPost(url);
							httppost.setEntity(httpentity);

							HttpClient client = new DefaultHttpClient();
							HttpResponse response = client.execute(httppost);
							// Whatever body the server returns, under any status, is read as UTF-8
							// and becomes the dialog message word for word.
							final String strResult=EntityUtils.toString(response.getEntity(),"UTF-8");

							// The dialog is built on the UI thread. Pressing OK closes this screen
							// whatever the reply text says.
							runOnUiThread(new Runnable() {
								public void run() {
									XksoftAlertDialog builder= new XksoftAlertDialog(ChgkeyActivity.this).builder();
									builder.setTitle("提示");
									builder.setMsg(strResult);
									builder.setPositiveButton("确定", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											ChgkeyActivity.this.finish();
										}
									});
									builder.show();
								}
							});
						} catch (Exception e) {  
							// Failures in encoding, connecting or reading all land here. The
							// screen stays open, so the user can press OK again.
							e.printStackTrace(); 
							runOnUiThread(new Runnable() {
								public void run() {
									new XksoftAlertDialog(ChgkeyActivity.this).builder().setTitle("提示").setMsg("修改密码时出现错误，请检查网络情况!").setPositiveButton("确定", null).show();
								}
							});
						}
					}
				}.start();
			}			
        });
    }
}
