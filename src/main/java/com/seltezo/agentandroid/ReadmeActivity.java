/*
 * Shows the agent registration agreement screen with a fixed title, while its body comes entirely
 * from the layout. OK simply closes the screen and returns to whichever screen opened it.
 */
package com.seltezo.agentandroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 代理注册协议（Rb=register），内容在布局的字符串资源中
 */
public class ReadmeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readme);

		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("代理注册协议");

		Button buttonOk = (Button) findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
