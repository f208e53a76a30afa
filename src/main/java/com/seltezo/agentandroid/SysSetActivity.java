/*
 * Shows the agent's profile fields held in MyApplication, lets the user edit them and post them to
 * the server, and fetches the agent's QR-code picture so it can be shared. onCreate fills the
 * editors from myApp; on Ok it checks name and mobile, posts the form from a worker thread, and
 * copies the edited values back into myApp only after the user confirms the server's reply. A
 * second worker started at the end of onCreate downloads the picture through returnBitMap and
 * posts message 1 to mHandler, which shows the image and reveals the share button. sendWx later
 * reads the same file path, builds a 150x150 thumbnail with bmpToByteArray and sends it to the
 * scene chosen in the share dialog.
 */
package com.seltezo.agentandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

public class SysSetActivity extends Activity {
	
	MyApplication myApp;
	/**
	 * Trimmed editor values, captured on each Ok click so the later confirmation listener can
	 * write the same values back into myApp.
	 */
	String strMc;
	String strMobile;
	String strPhone;
	String strAddress;
	String strFzr;
	private Handler mHandler;
	ImageView imgQRCode;
	Button buttonShare;
	/**
	 * True only after the download has returned a non-null Uri; the share button's click handler
	 * does nothing while it is false.
	 */
	boolean bQRCode;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysset);	
		
		// The save request and the picture download below run on worker threads; the policy
		// permits everything all the same.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		myApp = (MyApplication)getApplication();
		
		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("代理商资料");
				
		final EditText editTextMc = (EditText) findViewById(R.id.editTextMc);
		final EditText editTextMobile = (EditText) findViewById(R.id.editTextMobile);
		final EditText editTextPhone = (EditText) findViewById(R.id.editTextPhone);
		final EditText editTextAddress = (EditText) findViewById(R.id.editTextAddress);
		final EditText editTextFzr = (EditText) findViewById(R.id.editTextFzr);
		final EditText editTextFkzh = (EditText) findViewById(R.id.editTextFkzh);
		final EditText editTextBzje = (EditText) findViewById(R.id.editTextBzje);
		
		imgQRCode = (ImageView) findViewById(R.id.imageQRCode);
		
		editTextMc.setText(myApp.getLoginMc());
		editTextMobile.setText(myApp.getMobile());
		editTextPhone.setText(myApp.getPhone());
		editTextAddress.setText(myApp.getAddress());
		editTextFzr.setText(myApp.getFzr());
		editTextFkzh.setText(myApp.getFkzh());
		editTextBzje.setText(myApp.getBzje());	
		
		// The handler is created before buttonShare is looked up. This works because its only
		// sender is the download thread started at the end of onCreate, after buttonShare has been
		// assigned.
		mHandler = new Handler() {

			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				case 1:
					// msg.obj is the Uri from returnBitMap, which is null when storage is not
					// mounted or the download threw an IOException.
					if (msg.obj != null) {
						bQRCode = true;
						imgQRCode.setImageURI(Uri.parse(msg.obj.toString()));
						buttonShare.setVisibility(Button.VISIBLE);
					}else{
						buttonShare.setVisibility(Button.GONE);
						Toast.makeText(SysSetActivity.this, "获取二维码图片时出现错误!", Toast.LENGTH_LONG).show();
					}
					break;
				}
				super.handleMessage(msg);
			}

		};
		
		buttonShare = (Button) findViewById(R.id.ButtonShare);
		// Hidden until mHandler reports a picture that loaded.
		buttonShare.setVisibility(Button.GONE);
		buttonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bQRCode){
					final XksoftAlertDialog builderCheck = new XksoftAlertDialog(SysSetActivity.this).builder();
					builderCheck.setTitle("微信发送二维码");
					builderCheck.setMsg("请选择发送给谁!");
					builderCheck.setPositiveButton("朋友圈", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendWx(SendMessageToWX.Req.WXSceneTimeline);
								}
							});
					builderCheck.setNegativeButton("好友", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendWx(SendMessageToWX.Req.WXSceneSession);
						}
					});
					builderCheck.show();
				}
			}
		});
	
		Button buttonCancel = (Button)findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button buttonOk = (Button)findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only name and mobile are required, so an empty address, phone or
				// responsible-person field is posted as an empty value; strMc is checked and later
				// stored in myApp but is not among the posted fields.
				strMc = editTextMc.getText().toString().trim();
				strMobile = editTextMobile.getText().toString().trim();
				strAddress = editTextAddress.getText().toString().trim();
				strPhone = editTextPhone.getText().toString().trim();
				strFzr=editTextFzr.getText().toString().trim();
				if (strMc.equals("")){
					new XksoftAlertDialog(SysSetActivity.this).builder().setTitle("提示").setMsg("昵称不能为空")
					.setPositiveButton("确定", null).show();					
				}else if (strMobile.equals("")){
					new XksoftAlertDialog(SysSetActivity.this).builder().setTitle("提示").setMsg("电话不能为空")
					.setPositiveButton("确定", null).show();
				}else {
					
					// bh comes from the login held in myApp, and the five pairs are sent
					// URL-encoded as UTF-8 in the order they are added.
					BasicNameValuePair bhName = new BasicNameValuePair("bh", myApp.getLoginBh());
					BasicNameValuePair mobileName = new BasicNameValuePair("mobile", strMobile);
					BasicNameValuePair addressName = new BasicNameValuePair("address", strAddress);
					BasicNameValuePair phoneName = new BasicNameValuePair("phone", strPhone);
					BasicNameValuePair fzrName = new BasicNameValuePair("fzr", strFzr);
					
					final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(bhName);
					nameValuePairs.add(mobileName);
					nameValuePairs.add(addressName);
					nameValuePairs.add(phoneName);
					nameValuePairs.add(fzrName);
					
					final String baseUrl=myApp.getServerIp()+"/agentAction!MobileSave.action";
					
					// Posted from a worker thread, so the screen does not wait for the server.
					new Thread() {
						public void run() {
							try {
								HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
								HttpPost httpPost = new HttpPost(baseUrl);
								httpPost.setEntity(httpEntity);
								HttpClient httpClient = new DefaultHttpClient();
								HttpResponse httpResponse = httpClient.execute(httpPost);
								// The response body becomes the dialog text exactly as the server
								// returned it.
								final String resultString =EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
								
								runOnUiThread(new Runnable() {
									public void run() {
										XksoftAlertDialog builder = new XksoftAlertDialog(SysSetActivity.this).builder();
										builder.setTitle("提示");
										builder.setMsg(resultString);
										builder.setPositiveButton("确定", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// myApp is updated only when the user presses this
												// button, and then the screen closes, so the stored
												// values change only after a reply has arrived.
												myApp.setLoginMc(strMc);
												myApp.setMobile(strMobile);
												myApp.setPhone(strPhone);
												myApp.setAddress(strAddress);
												myApp.setFzr(strFzr);
												finish();
											}
										});
										builder.show();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										new XksoftAlertDialog(SysSetActivity.this).builder().setTitle("提示").setMsg("保存资料时出现错误，请检查网络情况!").setPositiveButton("确定", null).show();
									}
								});
							}
						}
					}.start();
				}
			}
		});
		
		// Runs once per onCreate; the message is sent even on failure, so the handler can hide the
		// share button and show the error toast.
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				// For example, login number A01 gives serverIp + "/agentfj/A01.png", which is
				// saved as seltezo/agentfj/A01.png, the same path sendWx later reads.
				String strFj_url = myApp.getServerIp() +"/agentfj/"+myApp.getLoginBh()+".png";
				msg.obj = returnBitMap(strFj_url,myApp.getLoginBh()+".png");
				mHandler.sendMessage(msg);
			}
		}.start();
	
	}
		
	/**
	 * Downloads url into seltezo/agentfj/filename on external storage and returns its file Uri.
	 * Returns null when storage is not mounted or an IOException occurs.
	 */
	public Uri returnBitMap(String url,String filename) {
		Uri uri = null;
		String strDir = Environment.getExternalStorageDirectory().getPath();
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());//根据状态判断SDCard是否存在
		
		if (sdCardExist) {
			File fileDir = new File(strDir + "/seltezo/agentfj");
			if(!fileDir.exists()) {
				fileDir.mkdirs();
			}
			
			// The final path is written only by the rename below. The bytes first go to a file
			// with a "tmp" prefix, so the final name appears only after the whole body has been
			// copied.
			final File file = new File(strDir + "/seltezo/agentfj/"+filename);
			try {
				URL myFileUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				// Only the connect phase is bounded, to 5 seconds; a connection that cannot be
				// made within that time ends in the IOException branch, which returns null.
				conn.setConnectTimeout(5000);
				conn.setDoInput(true);
				conn.connect();
							
				final File filetmp = new File(strDir + "/seltezo/agentfj/tmp"+filename);
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(filetmp);
				// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
				// stream.
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				is.close();
				fos.close();
				filetmp.renameTo(file);
								
				uri=Uri.fromFile(file);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// called from a worker thread, so the toast must be shown on the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(SysSetActivity.this, "请先安装好SD卡", Toast.LENGTH_LONG).show();
				}
			});
		}
		return uri;
	}	

	/**
	 * Makes a request id from the current milliseconds, with type as a prefix: "img" at 1234 ms
	 * gives "img1234", and null gives just "1234".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Encodes the bitmap as PNG, which is lossless, so the quality value 100 has no effect. The
	 * source is recycled only after compress has run and only when asked; the caller must not use
	 * it afterwards.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The picture itself is passed by file path, and only the thumbnail is sent as bytes, so the
	 * file that returnBitMap wrote must still exist.
	 */
	private void sendWx(int shareRb){
		String strDir = Environment.getExternalStorageDirectory().getPath();
		String strFile = strDir + "/seltezo/agentfj/"+myApp.getLoginBh()+".png";
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(strFile);// 设置文件路径
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		Bitmap bmp = BitmapFactory.decodeFile(strFile);
		// decodeFile gives null when the file is missing or cannot be decoded, so nothing is sent
		// in that case.
		if (bmp == null) {
			Toast.makeText(SysSetActivity.this, "获取二维码图片时出现错误!", Toast.LENGTH_LONG).show();
			return;
		}
		// The image is scaled to exactly 150x150 whatever its aspect ratio, so a non-square
		// picture is stretched.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);// 设置缩略图
		// Only the thumbnail is needed from here on, so the full-size bitmap is freed at once,
		// unless it is already 150x150 and so is the thumbnail itself.
		if (thumbBmp != bmp) {
			bmp.recycle();
		}
		// Passing true recycles thumbBmp once its bytes are taken; no bitmap from this method is
		// used after this line.
		msg.thumbData = bmpToByteArray(thumbBmp, true); 

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");// 请求唯一标识
		req.message = msg;
		// shareRb is WXSceneTimeline or WXSceneSession, depending on which dialog button was
		// pressed.
		req.scene = shareRb;
		myApp.getWzfApi().sendReq(req);
	
	}
	
}
