/*
 * Shows a toast, short when digType is 1 and long otherwise; only the short path checks for a null
 * context and catches exceptions.
 */
package com.belnerix.app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast_S1L2(Context mCnt, String info, int digType) {
		if (digType == 1) {
			if (mCnt != null) {
				try {
					Toast.makeText(mCnt, info, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(mCnt, info, Toast.LENGTH_LONG).show();
		}
	}
}
