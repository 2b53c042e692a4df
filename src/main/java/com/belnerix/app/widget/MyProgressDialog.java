package com.belnerix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.belnerix.app.R;

/**
 * A "loading" dialog that the user cannot dismiss: initDialog shows it, colseDialog closes it.
 */
public class MyProgressDialog extends Dialog {

	/**
	 * @param theme the dialog theme, 0 for the default one
	 */
	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public void initDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myprogressdialog);
		((TextView) findViewById(R.id.text_progress_id)).setText("正在加载...");
		setCancelable(false);
		show();
	}

	public void colseDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
