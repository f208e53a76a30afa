/*
 * Displays one notice passed in through intent extras and handles its single attachment in one of
 * three ways. When Fj_image is 是, a worker thread downloads the file with returnBitMap and posts
 * the resulting Uri, or null, to mHandler. The handler hides the wait panel and shows either the
 * picture or an error toast. Otherwise a non-empty Fj_name shows an attachment row whose button
 * hands Fj_url to an external viewer, and an empty name shows nothing. returnBitMap is static and
 * is also used by BrowWzdaActivity to store downloaded pictures.
 */
package com.seltezo.agentandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一条通知公告：标题、日期、内容；图片附件下载后显示，其他附件显示名称并可打开
 */
public class BrowTzggActivity extends Activity {
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brow_tzgg);
		// Fj_image and Fj_name must be present in the extras, because equals is called on their
		// values directly below.
		final Bundle b = getIntent().getExtras();

		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("通知公告");
		((TextView) findViewById(R.id.textViewTitle)).setText(b.getString("Title"));
		((TextView) findViewById(R.id.textViewRqzd)).setText(b.getString("Rqzd"));
		((TextView) findViewById(R.id.textViewMessage)).setText(b.getString("Message"));

		ImageButton buttonClose = (ImageButton) findViewById(R.id.imageButtonLeft);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final ImageView imagePhoto = (ImageView) findViewById(R.id.imagePhoto);
		final View layoutWait = findViewById(R.id.layoutWait);
		View layoutFj = findViewById(R.id.layoutFj);
		// All three optional panels start hidden, and the attachment branch below reveals only the
		// one it needs.
		imagePhoto.setVisibility(View.GONE);
		layoutWait.setVisibility(View.GONE);
		layoutFj.setVisibility(View.GONE);

		// The handler is created on the main thread, so handleMessage runs there and may touch the
		// views. msg.obj carries the Uri from returnBitMap, and null means the download failed.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				layoutWait.setVisibility(View.GONE);
				if (msg.obj != null) {
					imagePhoto.setImageURI((Uri) msg.obj);
					imagePhoto.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(BrowTzggActivity.this, "获取附件图片时出现错误!", Toast.LENGTH_LONG).show();
				}
				super.handleMessage(msg);
			}
		};

		if (b.getString("Fj_image").equals("是")) {
			layoutWait.setVisibility(View.VISIBLE);
			// The download runs off the main thread because network I/O is not allowed there. The
			// thread only builds the message, and all view changes happen in mHandler.
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.obj = returnBitMap(b.getString("Fj_url"), b.getString("Fj_dir"), b.getString("Fj_name"));
					mHandler.sendMessage(msg);
				}
			}.start();
		} else if (!b.getString("Fj_name").equals("")) {
			// The attachment is not downloaded here; only its name is shown.
			layoutFj.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textViewFj)).setText(b.getString("Fj_name"));
			Button buttonFj = (Button) findViewById(R.id.ButtonFj);
			buttonFj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the attachment URL in whatever app handles ACTION_VIEW for it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(b.getString("Fj_url"))));
				}
			});
		}
	}

	// 附件、图片存到 SD 卡 seltezo/dir 下，出错时返回 null
	public static Uri returnBitMap(String url, String dir, String filename) {
		// Without mounted external storage there is nowhere to write, so the method returns null,
		// which callers treat as failure.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		try {
			File fileDir = new File(Environment.getExternalStorageDirectory().getPath() + "/seltezo/" + dir);
			// mkdirs creates any missing parent folders, and its result is ignored, so an existing
			// folder is fine.
			fileDir.mkdirs();
			File file = new File(fileDir, filename);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			// The download goes to a file prefixed with tmp and is renamed only after the copy
			// loop ends. For example, a.jpg is written as tmpa.jpg and then renamed to a.jpg, so
			// an interrupted copy never lands under the final name.
			File filetmp = new File(fileDir, "tmp" + filename);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(filetmp);
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			is.close();
			fos.close();
			filetmp.renameTo(file);
			return Uri.fromFile(file);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
