/*
 * Shows the first-run introduction screen and records in the private "agent" preferences that it
 * has been shown. Tapping OK opens the login screen and closes this one.
 */
package com.seltezo.agentandroid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 首次运行的软件介绍，只显示一次
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		// The flag is written as soon as the screen is created, before any tap, so just opening
		// this screen marks it as seen. commit writes to storage synchronously on the main thread.
		SharedPreferences.Editor editor = getSharedPreferences("agent", MODE_PRIVATE).edit();
		editor.putString("showabout", "1");
		editor.commit();

		Button buttonOk = (Button) findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AboutActivity.this, LoginActivity.class);
				startActivity(intent);
				// finish takes this screen off the back stack, so Back from the login screen does
				// not return here.
				finish();
			}
		});
	}
}
