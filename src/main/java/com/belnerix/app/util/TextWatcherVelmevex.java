package com.belnerix.app.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 限制输入框的字符数：超过maxLength时提示msg并截掉多出的部分
 */
public class TextWatcherVelmevex implements TextWatcher {

	private Context context;
	private EditText editText;
	private String msg;
	private int maxLength;

	public TextWatcherVelmevex(Context context, EditText editText, String msg, int maxLength) {
		this.context = context;
		this.editText = editText;
		this.msg = msg;
		this.maxLength = maxLength;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLength) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			s.delete(maxLength, s.length());
			editText.setSelection(s.length());
		}
	}
}
