/*
 * Shows a full-width popup with a keyword field that searches the phone's contacts as the user
 * types. Each edit queries the contacts with the current text and passes any matches to the given
 * adapter. When nothing matches, it shows a toast and clears the field. Callers open the popup
 * with showAsDropDown and close it with dismiss.
 */
package com.belnerix.app.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.belnerix.app.R;
import com.belnerix.app.adapter.SelectAdp;
import com.belnerix.app.model.CitySpinnerBean;
import com.belnerix.app.util.ContactsUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;

/**
 * 按关键字搜索手机联系人的弹出框
 */
public class PopSearchPerson {

	private EditText keywordET;
	private PopupWindow popupWindow;
	private SelectAdp leftAdp = null;
	private Context mCnt; 
	
	/**
	 * The adapter may be null; the first nonempty query then creates one from its results, and
	 * later queries reuse it.
	 */
	public PopSearchPerson(final Context context, SelectAdp _leftAdp) {
		
		
		View contentView = LayoutInflater.from(context).inflate( R.layout.pop_search_et, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		mCnt = context;
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		leftAdp = _leftAdp;
		
		keywordET = (EditText) contentView.findViewById(R.id.keywordET);
		keywordET.addTextChangedListener(new TextWatcher() {
			
			/*
			 * 搜索框搜索动态列表
			 */
			public void afterTextChanged(Editable s) {
				
				LogUtil.wzLog_d("KEYWORDS", "afterTextChanged");
				
				String keywords = keywordET.getText().toString();
				
				// Skipping empty text also stops the setText("") below from starting another query
				// when clearing the field fires this listener again.
				if(!keywords.equals("")){
					
					ArrayList<CitySpinnerBean> leftList = ContactsUtil.getPhoneContacts(context, keywords);
					
					if(leftAdp == null){
						leftAdp = new SelectAdp(context, leftList, true);
					}
					
					// A null or empty result leaves the adapter's current data unchanged.
					if(leftList != null && leftList.size() > 0){
						leftAdp.queryNewData(leftList);
					}else{
						
						Toast.makeText(context, "没符合条件的联系人", Toast.LENGTH_SHORT).show();
						keywordET.setText("");
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}
	
	public void showAsDropDown(View parent) {
		
		// The negative y offset lifts the popup by the title height, so it covers the anchor's
		// title area instead of sitting below it. The focus and outside-touch flags set afterwards
		// take effect through update().
		popupWindow.showAsDropDown(parent, 0, -mCnt.getResources().getDimensionPixelSize(R.dimen.pop_tel_search_title_height));
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}
	
}
