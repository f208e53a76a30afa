/*
 * Fluent wrapper around a Dialog built from an inflated layout. builder must be called first,
 * because it inflates the view and finds the title, message and button views that every setter
 * uses. Each button setter sets the text, makes the button visible and installs a click handler.
 * That handler runs the caller's listener, if there is one, and then dismisses the dialog.
 */
package com.seltezo.agentandroid;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容和一至两个按钮，点击按钮先执行监听再关闭对话框
 */
public class XksoftAlertDialog {
	private Context context;
	private int layoutId;
	private Dialog dialog;
	private View dialogView;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_pos;
	private Button btn_neg;

	public XksoftAlertDialog(Context context) {
		// The default layout. A custom layout must contain txt_title, txt_msg, btn_pos and
		// btn_neg, plus img_line for setNegativeButton.
		this(context, R.layout.view_alertdialog);
	}

	public XksoftAlertDialog(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	public XksoftAlertDialog builder() {
		dialogView = LayoutInflater.from(context).inflate(layoutId, null);
		txt_title = (TextView) dialogView.findViewById(R.id.txt_title);
		txt_msg = (TextView) dialogView.findViewById(R.id.txt_msg);
		btn_pos = (Button) dialogView.findViewById(R.id.btn_pos);
		btn_neg = (Button) dialogView.findViewById(R.id.btn_neg);
		// Each builder call creates a new view and a new dialog, replacing the previous ones.
		dialog = new Dialog(context, R.style.XksoftAlertDialogStyle);
		dialog.setContentView(dialogView);
		return this;
	}

	public View getDialogView() {
		return dialogView;
	}

	public XksoftAlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public XksoftAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public XksoftAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public XksoftAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		// The divider line is shown only when a negative button is added.
		dialogView.findViewById(R.id.img_line).setVisibility(View.VISIBLE);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// The dialog is dismissed after the listener has run. A null listener simply
				// closes the dialog.
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
