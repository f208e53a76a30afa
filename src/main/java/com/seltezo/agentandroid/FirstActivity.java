/*
 * Runs the startup screen: on first launch it creates the local cart table, then checks the server
 * for a newer app version and either offers an update or moves on to the next screen. Worker
 * threads for the version check and the package download never touch the UI directly; they post
 * numeric codes to mHandler, which does all dialog and progress work on the main thread. A
 * two-second timer or a tap on the help image starts the check, and message 1 cancels the timer so
 * the check runs once. Progress, cancellation and the new version string are shared between the
 * download thread and the UI through fields.
 */
package com.seltezo.agentandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FirstActivity extends Activity {
	ProgressBar mProgress;
	private Handler mHandler;
	Dialog downloadDialog;
	private Timer mTimerMsg;
	private TimerTask mTimerTaskMsg;
	MyApplication myApp;
	/**
	 * Filled from the server's sVer; shown in the update dialog and passed to the application in
	 * showLoginActivity, so it stays "" if the check never succeeds.
	 */
	String strNewVer="";				//新版本
	/**
	 * Set by the dialog's cancel button on the UI thread and read by the download thread; volatile
	 * so the loop sees the change without other synchronization.
	 */
	volatile boolean interceptFlag = false;
	/**
	 * Percentage written by the download thread just before it sends message 4, which copies it
	 * into mProgress.
	 */
	int progress = 0;
	private String strBh,strKey;
	/**
	 * Preference flags stored as the strings "0" or "1"; "0" is the default when a key was never
	 * saved.
	 */
	private String strAutoLogin,strSaveKey,strShowAbout,strCreateDB;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		myApp = (MyApplication) getApplication();
		
		SharedPreferences share = getSharedPreferences("agent", MODE_PRIVATE); 
		strCreateDB=share.getString("createdb", "0");
		strAutoLogin=share.getString("autologin", "0");
		strSaveKey=share.getString("savekey", "0");
		strBh=share.getString("loginbh", "");
		strKey=share.getString("loginkey", "");
		strShowAbout=share.getString("showabout", "0");
		myApp.setAutoLogin(strAutoLogin);
		// The cart table is created only while the createdb preference is still "0"; once it has
		// been set to "1", later starts call updateTable instead.
		if(strCreateDB.equals("0")){
			SQLiteDatabase db =SQLiteDatabase.openOrCreateDatabase(myApp.getSysDB(), null);
            //判断表是否存在  
            Cursor  c=db.rawQuery("SELECT count(*) sl FROM sqlite_master WHERE type='table' AND name='cart'", null);
            if(c!=null){
            	c.moveToFirst();
            	// sqlite_master holds one row per table, so a count below 1 means cart does not
            	// exist yet and the CREATE is needed.
            	if(Integer.parseInt(c.getString(0))<1){ 
            		//表不存在  
            		//创建表  
            		db.execSQL("create table cart(id INTEGER PRIMARY KEY AUTOINCREMENT,wzbh VARCHAR(20),wzmc VARCHAR(100),gg varchar(100),dw varchar(50),sl INTEGER,dj NUMERIC(18,2),je NUMERIC(18,2),xz INTEGER,photo VARCHAR(50),xm1 VARCHAR(100),xm2 VARCHAR(100))");
            	}
            	c.close();
            }
            db.close();
			
			
			// The flag is committed only after the table step, so a crash before this point
			// retries the creation on the next launch.
			SharedPreferences.Editor editor=share.edit();
		    editor.putString("createdb", "1");
		    editor.commit();
		}else{
			//升级表
			updateTable();
		}
		
		//延时信息
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler is built in onCreate, so it runs on the main thread. Codes: 1 start
				// check, 2 install, 3 offer update, 4 progress, 5 next screen, 6 download error, 7
				// check error, 8 and 9 login errors.
				switch (msg.what) {
				case 1:
					// Cancelling here stops the delayed task from sending a second 1 when the
					// check was started by a tap.
					if (mTimerMsg != null) {
						mTimerMsg.cancel();
						mTimerMsg = null;
					}
					if (mTimerTaskMsg != null) {
						mTimerTaskMsg.cancel();
						mTimerTaskMsg = null;
					}
                    //检测软件版本
					checkSoft();
					break;
				case 2:
					// downloadDialog and mProgress exist only after showDownloadDialog has run,
					// which always happens before the download thread can send 2, 4 or 6.
					downloadDialog.cancel();
					installApk();
					break;
				case 3:
					showNoticeDialog();
					break;
				case 4:
					mProgress.setProgress(progress);
					break;
				case 5:
					showLoginActivity();
					break;
				case 6:
					downloadDialog.cancel();
					new XksoftAlertDialog(FirstActivity.this).builder().setTitle("提示").setMsg("软件下载时出现错误，请检查网络情况!").setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showLoginActivity();
						}
					}).show();
					break;
				case 7:
					XksoftAlertDialog builderCheck=new XksoftAlertDialog(FirstActivity.this).builder();
				    builderCheck.setTitle("提示");
				    builderCheck.setMsg("软件版本检测时出现错误，请检查网络情况!");
				    builderCheck.setPositiveButton("确  定", new View.OnClickListener() {
					     @Override
			        	 public void onClick(View v) {
					    	 // A failed version check ends the activity instead of continuing to
					    	 // login.
					    	 FirstActivity.this.finish();
			        	 }
					});
				    builderCheck.show();
					break;
				case 8:
					new XksoftAlertDialog(FirstActivity.this).builder().setTitle("提示").setMsg("用户名或密码不正确\r\n请重试！").setPositiveButton("确定", null).show();
					showLoginActivity();
					break;
				case 9:
					new XksoftAlertDialog(FirstActivity.this).builder().setTitle("提示").setMsg("用户登录时出现错误").setPositiveButton("确定", null).show();
					showLoginActivity();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// 点击立即检测
		ImageView imageViewHelp =(ImageView)findViewById(R.id.imageViewHelp);
		// A tap starts the check at once instead of waiting for the timer.
		imageViewHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mHandler.sendEmptyMessage(1);
			}
		});
		// 设置一个可以延迟执行的Timer
		mTimerMsg = new Timer();
		mTimerTaskMsg = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		};
		// Runs once after 2000 ms; the task only posts message 1, leaving the real work to the
		// main thread.
		mTimerMsg.schedule(mTimerTaskMsg, 2000);
	}
	
	/*
	 * 升级表
	 * */
	public void updateTable(){
		
	}
	
	
	
	/*
	 * 检测软件版本
	 * */
    private void checkSoft(){
    	
    	// Without an active connected network the check is skipped and closing the dialog ends the
    	// activity.
    	if(!isOpenNetwork()){
    		//检查网络情况
    		new XksoftAlertDialog(this).builder().setTitle("提示").setMsg("网络连接失败，请确认网络连接!").setPositiveButton("确定", new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				FirstActivity.this.finish();
    			}
    		}).show();
    		return;
    	}
    	
		new Thread() {
			@Override
			public void run() {
				try {
					// 使用HttpGet方式提交请求
					String baseUrl = myApp.getServerIp()+ "/syssetAction!MobileCheckAgentSoft.action?osrb=1";
					HttpGet httpGet = new HttpGet(baseUrl);
					// 创建HttpClient对象
					HttpClient httpClient = new DefaultHttpClient();
					findViewById(android.R.id.content).postInvalidate();
					// 获取服务器响应信息
					HttpResponse httpResponse = httpClient.execute(httpGet);
					// 获取返回的字符串内容
					String resultString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					// JSONObject.getString throws if sServicePhone, sWzfAppId or sVer is missing,
					// and that lands in the catch, which sends 7.
					JSONObject jsonResult = new JSONObject(resultString);
                    myApp.setServicePhone(jsonResult.getString("sServicePhone"));
                    myApp.setWzfAppId(jsonResult.getString("sWzfAppId"));
                    strNewVer=jsonResult.getString("sVer");
					//检测版本
					String strVer=myApp.getSoftVer();
					// An empty version becomes "0" so parseDouble does not throw; the threshold is
					// then -0.001, and no update is ever offered.
					if(strNewVer.equals("")){
						strNewVer="0";
					}
					// The 0.001 margin absorbs floating-point rounding. Local 1.2 with server 1.3
					// gives 1.2 < 1.299, so message 3 offers the update; local 1.3 gives 1.3 <
					// 1.299, which is false, so message 5 moves on.
					String strTmpNewVer=Double.toString(Double.parseDouble(strNewVer)-0.001);
					if(Double.parseDouble(strVer)<Double.parseDouble(strTmpNewVer)){
						mHandler.sendEmptyMessage(3);
					}else{
						mHandler.sendEmptyMessage(5);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(7);
	            }
			}
		}.start();
    }
    
    /*
     * 下载安装包
     * */
	private void downloadApk() {
		new Thread() {
			public void run() {
				try {
					String strDir = Environment.getExternalStorageDirectory().getPath();
					// 判断文件夹是否存在，没有就新建
					File fileDir = new File(strDir + "/agent");
					// The agent folder under external storage is created on demand so
					// FileOutputStream can open the target path.
					if (!fileDir.exists()) {
						fileDir.mkdirs();// 创建文件夹
					}
					File file = new File(strDir + "/agent/agentAndroid.apk");
					// 得到安装包的url
					URL myFileUrl = new URL(
								myApp.getServerIp()+ "/download/agentAndroid.apk");
					// 得到连接
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					// Only connecting is limited to 5000 ms; reads have no timeout set here.
					conn.setConnectTimeout(5000);
					conn.setDoInput(true);
					conn.connect();
					// 获取安装包长度
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					// 循环读取
					byte[] buffer = new byte[1024];
					int len;
					int total = 0;
					while ((len = is.read(buffer)) != -1) {
						// The flag is checked after each read and before writing, so the chunk
						// read after cancelling is discarded.
						if (interceptFlag) {
							break;
						}
						total += len;// 总读取长度
						// Example: 524288 bytes read of 1048576 gives 0.5 * 100, so the bar is set
						// to 50.
						int value = (int) ((total / (float) length) * 100);
						progress = value;
						mHandler.sendEmptyMessage(4);
						// 写入本地文件
						fos.write(buffer, 0, len);
					}
					// 关闭流
					is.close();
					fos.close();
					// A cancelled download leaves a partial file, so it is not installed; the flow
					// goes straight to the next screen.
					if (interceptFlag) {
						// 已取消：不安装未下载完的安装包，转入下一界面
						mHandler.sendEmptyMessage(5);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// Both a bad URL and any I/O failure send 6, which shows an error and then
					// continues to login.
					mHandler.sendEmptyMessage(6);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(6);
				}
			}
		}.start();
	}
    
	/*
	 * 调用安装包安装应用
	 * */
	private void installApk() {
		String strDir = Environment.getExternalStorageDirectory().getPath();
		File apkfile = new File(strDir + "/agent/agentAndroid.apk");
		// When the file is missing, nothing happens and the activity stays open.
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(apkfile),
					"application/vnd.android.package-archive");
			// ACTION_VIEW with the package-archive MIME type hands the file to the system
			// installer; finish removes this screen from the back stack.
			startActivity(i);
			finish();
		}
	}
	
	
	
	/*
	 * 提示有最新版本！
	 * */
	private void showNoticeDialog() {
		XksoftAlertDialog builder = new XksoftAlertDialog(FirstActivity.this).builder();
		builder.setTitle("软件版本更新");
		// strNewVer already holds the server's version here, because message 3 is only sent after
		// it is parsed.
		builder.setMsg("检测到软件有最新版本V" + strNewVer+ "\r\n"+"请下载升级安装！");
		builder.setPositiveButton("下载升级",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining the update continues exactly as if no newer version existed.
				mHandler.sendEmptyMessage(5);
			}
		});
		builder.show();
	}
	

	
	
	
	/*
	 * 显示下载进度
	 * */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FirstActivity.this);
		builder.setTitle("软件升级下载进度");
		LayoutInflater inflater =getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.progress, null);
		builder.setView(dialogLayout);
		// mProgress must be assigned before downloadApk starts, since message 4 writes into it.
		mProgress = (ProgressBar) dialogLayout.findViewById(R.id.progress);
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only raises the flag; the download thread notices it on its next loop pass and
				// then sends 5.
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		downloadApk();
	}



	/*
	 * 检查网络情况
	 * */
	public boolean isOpenNetwork() {
		try{
		        ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		        if (null!=connManager){
			        NetworkInfo ni = connManager.getActiveNetworkInfo();
			        if(null!=ni)
			        {
				        // Returns true only when an active network exists and reports both
				        // isConnected and the CONNECTED state; any exception counts as offline.
				        if (ni.isConnected() && ni.getState() ==NetworkInfo.State.CONNECTED)
				        {
				        	return true;
				        }
			        }
		        }
	        }
		catch (Exception e) {
			return false;
		}
		return false;
	}
	
	
	/*
	 * 跳转登陆界面
	 * */
	private void showLoginActivity(){
		myApp.setSoftVer(strNewVer);
		// While showabout is still "0" the About screen comes first; otherwise login opens
		// directly. finish keeps the back button from returning here.
		if(strShowAbout.equals("0")){
			Intent intent = new Intent();
			intent.setClass(FirstActivity.this, AboutActivity.class);// 跳转界面
			startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent();
			intent.setClass(FirstActivity.this, LoginActivity.class);// 跳转界面
			startActivity(intent);
			finish();
		}
	}
	  
	
	
	 
 }
