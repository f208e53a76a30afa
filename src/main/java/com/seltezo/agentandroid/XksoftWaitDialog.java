/*
 * Non-cancellable wait dialog. builder inflates the wait layout and creates the dialog that
 * setMsg, show and close then use, so builder must run first.
 */
package com.seltezo.agentandroid;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 等待对话框：转圈图标和提示文字
 */
public class XksoftWaitDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_msg;

	public XksoftWaitDialog(Context context) {
		this.context = context;
	}

	public XksoftWaitDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_waitdialog, null);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		dialog = new Dialog(context, R.style.XksoftAlertDialogStyle);
		// Back presses and outside taps cannot dismiss this dialog; only close does.
		dialog.setCancelable(false);
		dialog.setContentView(view);
		return this;
	}

	public XksoftWaitDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void close() {
		dialog.dismiss();
	}
}
