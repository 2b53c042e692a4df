package com.belnerix.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用方法
 */
public class CommonUtils {

	/** 数字串转int，null或非数字为0 */
	public static int string2Int(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 待办数量中key对应的数量减1(不小于0)，返回同一个map；map为null时返回null
	 */
	public static HashMap<String, Integer> decreaseUndoCountByKey(HashMap<String, Integer> undoMap, String key) {
		if (undoMap == null) {
			return null;
		}
		Integer count = undoMap.get(key);
		if (count != null && count > 0) {
			undoMap.put(key, count - 1);
		}
		return undoMap;
	}

	/** 字节转为Base64文本(上传图片用) */
	public static String byteArrayToString(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/** 会员类型的中文名，未知类型为空串 */
	public static String getPartyTypeCH(String partyType) {
		if ("1".equals(partyType)) {
			return "物流园区";
		} else if ("2".equals(partyType)) {
			return "物流公司";
		} else if ("3".equals(partyType)) {
			return "车队长";
		} else if ("5".equals(partyType)) {
			return "个人车主";
		} else if ("6".equals(partyType)) {
			return "个人货主";
		} else if ("9".equals(partyType)) {
			return "企业货主";
		}
		return "";
	}

	/** 系统任务栈顶的Activity类名，取不到时为空串 */
	public static String getTopActivityNameInSysmgr(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getClassName();
	}

	/** 页面启动参数的文字形式(日志用)，如 {id=3, type=1} */
	public static String logoutBundle(Activity act) {
		Bundle b = act.getIntent() == null ? null : act.getIntent().getExtras();
		if (b == null) {
			return "{}";
		}
		StringBuilder sb = new StringBuilder("{");
		for (String key : b.keySet()) {
			if (sb.length() > 1) {
				sb.append(", ");
			}
			sb.append(key).append('=').append(b.get(key));
		}
		return sb.append('}').toString();
	}

	/**
	 * 生成内容为content的二维码图片(容错级别H，可在中间叠加图标)
	 * 
	 * @return 二维码；内容为空或生成失败时为null
	 */
	public static Bitmap create2code(String content, int width, int height) {
		if (content == null || content.equals("") || width <= 0 || height <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int w = matrix.getWidth(), h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
				}
			}
			Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bm.setPixels(pixels, 0, w, 0, 0, w, h);
			return bm;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把logo缩到底图宽的1/5，叠加在底图中央，返回新图
	 */
	public static Bitmap compose2img(Bitmap src, Bitmap logo) {
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		int size = Math.max(1, Math.min(out.getWidth(), out.getHeight()) / 5);
		int left = (out.getWidth() - size) / 2;
		int top = (out.getHeight() - size) / 2;
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
		return out;
	}
}
