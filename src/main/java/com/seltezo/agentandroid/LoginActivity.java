/*
 * Lets a user sign in with an account number and password, restoring saved values from the "agent"
 * SharedPreferences and, when auto-login was saved as "1", trying to sign in right away in
 * onCreate. Both the button path and the auto path check the network and the two fields, show a
 * wait spinner, then call checkLogin, which posts the form on a background thread. The worker
 * reports back only through mHandler with code 4 (success), 5 (server said login_fail) or 6 (any
 * exception). The main-thread handler then opens MainActivity, or hides the spinner and shows an
 * alert. strBh, strKey, strSaveKey and strAutoLogin are written on the UI thread before checkLogin
 * starts and are read by the worker.
 */
package com.seltezo.agentandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoginActivity extends Activity {
MyApplication myApp;
String strBh;
String strKey;
String strCreateDB;
String strSaveKey;
String strAutoLogin;
TextView textTitle;
EditText editTextBh;
EditText editTextKey;
EditText editTextPlotBh;
CheckBox checkBoxAutoLogin;
CheckBox checkBoxSaveKey;
Dialog downloadDialog;
ProgressBar mProgress;
/**
 * Created in onCreate with the no-argument constructor, so it is bound to the main thread's looper
 * and handleMessage may touch views even though the messages come from the login thread.
 */
private Handler mHandler;
boolean interceptFlag = false;
int progress = 0;	
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_login);	
myApp = (MyApplication)getApplication();
textTitle = (TextView)findViewById(R.id.textTitle);
textTitle.setText("用户登录");
// Declared final so that the handler and the click listeners, which are anonymous classes, can
// capture it.
final ProgressBar progressBarWait = (ProgressBar)findViewById(R.id.progressBarWait);

// ===========================用于判断等待框状态================================================== //
mHandler = new Handler(){
	@Override
	public void handleMessage(Message msg){
		// 更新UI
		switch(msg.what){
		case 4: // 跳转至主界面			
			// The success path does not hide the spinner because showMainActivity finishes this
			// activity.
			showMainActivity();
			break;				
		case 5:
			progressBarWait.setVisibility(View.INVISIBLE); // 登录失败
			new XksoftAlertDialog(LoginActivity.this).builder().setTitle("提示").setMsg("用户名或密码不正确\r\n请重试！")
				.setPositiveButton("确定", null).show();				
			break;
		case 6:
			progressBarWait.setVisibility(View.INVISIBLE); // 登录失败
			new XksoftAlertDialog(LoginActivity.this).builder().setTitle("提示").setMsg("检查用户名或密码时出现错误\r\n请重试！")
				.setPositiveButton("确定", null).show();				
			break;				
		default:
			break;
		}
		super.handleMessage(msg);
	}	
};

// These keys are also written by checkLogin after a successful login. Flags are stored as "1" or
// "0" and default to "0", so a first launch shows empty fields and does not auto-login.
SharedPreferences share =this.getSharedPreferences("agent", Context.MODE_PRIVATE); 
strBh = share.getString("loginbh","");
strKey = share.getString("loginkey","");
strCreateDB =share.getString("createdb", "0");
strSaveKey =share.getString("savekey", "0");
strAutoLogin =share.getString("autologin", "0");
editTextBh = (EditText)findViewById(R.id.editTextBh);
editTextKey = (EditText)findViewById(R.id.editTextKey);
checkBoxAutoLogin = (CheckBox)findViewById(R.id.checkBoxAutoLogin);
checkBoxSaveKey = (CheckBox)findViewById(R.id.checkBoxSaveKey);

editTextBh.setText(strBh);
// The saved password goes back into the field only when savekey is "1". Otherwise the field stays
// empty even though loginkey was read.
if (strSaveKey.equals("1")){
	checkBoxSaveKey.setChecked(true);
	editTextKey.setText(strKey);
} else {
	checkBoxSaveKey.setChecked(false);
}
if (strAutoLogin.equals("1")){
	checkBoxAutoLogin.setChecked(true);
} else {
	checkBoxAutoLogin.setChecked(false);	
}

Button buttonLogin=(Button)findViewById(R.id.buttonLogin);
Button buttonCancel=(Button)findViewById(R.id.buttonCancel);
TextView buttonInitkey=(TextView)findViewById(R.id.buttonInitkey);
TextView buttonRegister=(TextView)findViewById(R.id.buttonRegister);

progressBarWait.setVisibility(View.INVISIBLE);

buttonInitkey.setOnClickListener(new View.OnClickListener(){
	@Override 
	public void onClick(View v) {    
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, InitKeyActivity.class);
		startActivity(intent);				
	}
});

buttonRegister.setOnClickListener(new View.OnClickListener(){
	@Override 
	public void onClick(View v) {    
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, RegyzmActivity.class);
		startActivity(intent);				
	}
});


buttonLogin.setOnClickListener(new View.OnClickListener(){
	@Override 
	public void onClick(View v) {

		// Input and checkbox states are re-read right before the login so the worker thread sees
		// the current values. The checkbox choices are only persisted after the server accepts the
		// login.
		strBh = editTextBh.getText().toString().trim();
		strKey = editTextKey.getText().toString().trim();
		strSaveKey = checkBoxSaveKey.isChecked()? "1":"0";
		strAutoLogin = checkBoxAutoLogin.isChecked()? "1":"0";

		// The checks run in order: network, then account, then password. Only the first one that
		// fails shows a dialog.
		if(!isOpenNetwork()){ // 未连接网络
			new XksoftAlertDialog(LoginActivity.this).builder().setTitle("提示").setMsg("网络连接失败，请确认网络连接!")
				.setPositiveButton("确定", null).show();				
		} else {
			if (strBh.equals("")){
				new XksoftAlertDialog(LoginActivity.this).builder().setTitle("提示").setMsg("帐号不能为空!")
					.setPositiveButton("确定", null).show();				
			} else if (strKey.equals("")){
				new XksoftAlertDialog(LoginActivity.this).builder().setTitle("提示").setMsg("密码不能为空!")
					.setPositiveButton("确定", null).show();				
			} else {	
				Toast toast = Toast.makeText(LoginActivity.this, "正在登录，请稍候....!", Toast.LENGTH_SHORT);	
				toast.setGravity(Gravity.CENTER, 0, 0);	
				toast.show();
				progressBarWait.setVisibility(View.VISIBLE); // 显示等待图标
				// Returns at once; the result arrives later as a message to mHandler.
				checkLogin(); // 登录
			}
		}
	}	
});

buttonCancel.setOnClickListener(new View.OnClickListener(){
	@Override
	public void onClick(View v) {			
		finish();			
	}
});

// 自动登录模式
if (strAutoLogin.endsWith("1")){
	strBh = editTextBh.getText().toString().trim();
	strKey = editTextKey.getText().toString().trim();
	if(!isOpenNetwork()){
		new AlertDialog.Builder(this).setTitle("提示")
		.setIcon(android.R.drawable.ic_dialog_info).setMessage("网络连接失败，请确认网络连接!").setPositiveButton("确定",null).create().show();
	} else if (strBh.equals("")){
		AlertDialog dialog =new AlertDialog.Builder(this).setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_info).setMessage("用户编号不能为空").setPositiveButton("确定", null).create();
				dialog.show();
	} else if (strKey.equals("")){
		AlertDialog dialog =new AlertDialog.Builder(this).setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_info).setMessage("密码不能为空").setPositiveButton("确定", null).create();
				dialog.show();			
	}	else {	
		Toast toast = Toast.makeText(LoginActivity.this, "正在登录，请稍候....!", Toast.LENGTH_SHORT);	
		toast.setGravity(Gravity.CENTER, 0, 0);	
		toast.show();	
		progressBarWait.setVisibility(View.VISIBLE); // 显示等待图标
		checkLogin(); // 登录
	}
}

}


// ===========================检查网络状态 ================================================== //
public boolean isOpenNetwork() {
	try{
	ConnectivityManager connManager = (ConnectivityManager)
		getSystemService(Context.CONNECTIVITY_SERVICE);
	if(connManager != null){
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {		
			if(netInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}					
	}
	}catch(Exception e){		
	}
	return false;
}



// ===========================判断用户登录================================================== //
private void checkLogin(){
	// The request runs on a separate thread because Android does not allow network I/O on the main
	// thread. Every outcome reaches the UI through mHandler.
	new Thread(){
		public void run(){
			try{

				// 判断用户名及密码是否正确
				// 密码放在表单中提交，不出现在网址里
				String baseUrl = myApp.getServerIp()+"/loginAction!MobileLoginAgent.action";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Form fields are sent UTF-8 encoded in the POST body. osrb is always "1".
				params.add(new BasicNameValuePair("osrb", "1"));
				params.add(new BasicNameValuePair("loginbh", strBh));
				params.add(new BasicNameValuePair("loginkey", strKey));

				HttpPost httpPost = new HttpPost(baseUrl);
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		        HttpClient httpClient = new DefaultHttpClient();            
		        // postInvalidate is the form of invalidate that may be called from a non-UI
		        // thread.
		        findViewById(android.R.id.content).postInvalidate();
		        HttpResponse httpResponse = httpClient.execute(httpPost);
	            
		        String resultString = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
	            // Any body other than exactly "login_fail" counts as success and must then parse
	            // as JSON. If parsing fails or a key is missing, the catch sends 6, but the
	            // preferences below have already been committed by then.
	            if (!resultString.equals("login_fail")){ // 服务端返回"login_fail" 用户登录失败
	            	// === 登录成功

	            	SharedPreferences share=LoginActivity.this.getSharedPreferences("agent", Context.MODE_PRIVATE);
		            SharedPreferences.Editor editor = share.edit();
		            editor.putString("loginbh",strBh);
		            // The password is kept only when "save password" is checked; otherwise it is
		            // overwritten with "" so an older saved value is dropped.
		            if (strSaveKey.equals("1")){
		            	editor.putString("loginkey",strKey);
		            } else {
		            	editor.putString("loginkey","");		            	
		            }
		            editor.putString("savekey",strSaveKey);
		            editor.putString("autologin",strAutoLogin);
		            // commit writes synchronously, which is acceptable here because this is
		            // already off the UI thread.
		            editor.commit();			            
		            myApp.setAutoLogin(strAutoLogin); // 自动登录

		            //=== 解析JSON
        			JSONObject jsonResult = new JSONObject(resultString);
		            myApp.setLoginBh(jsonResult.getString("sBh"));
		            myApp.setLoginMc(jsonResult.getString("sMc"));
		            myApp.setMobile(jsonResult.getString("sMobile"));
		            myApp.setPhone(jsonResult.getString("sPhone"));
		            myApp.setAddress(jsonResult.getString("sAddress"));
		            myApp.setProvince(jsonResult.getString("sProvince"));
		            myApp.setCity(jsonResult.getString("sCity"));
		            myApp.setArea(jsonResult.getString("sArea"));
		            myApp.setFzr(jsonResult.getString("sFzr"));       
		            myApp.setFkzh(jsonResult.getString("sFkzh"));             
		            myApp.setBzje(jsonResult.getString("sBzje"));
		            
		            // Sent only after all profile fields are copied into myApp, so MainActivity
		            // starts with them filled in.
		            mHandler.sendEmptyMessage(4); // 登陆成功
	            } else {		            	
	            	mHandler.sendEmptyMessage(5); // 登录失败
	            }
			}    
			catch(Exception e){
				// This covers network failures, HTTP client errors and bodies that are not valid
				// JSON alike. All of them show the same "check failed" alert.
				e.printStackTrace();
				mHandler.sendEmptyMessage(6); // 登录失败				
			}			
		}
	}.start();		}


// ====================显示主框架界面=================================== //
private void showMainActivity(){	
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the login screen from the back stack, so Back in MainActivity does not
		// return here.
		finish();
}

}
