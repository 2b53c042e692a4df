/*
 * Popup for picking a region from up to three cascading lists filled from DaoSQL by level. The
 * constructor inflates the layout, shows one, two or three lists according to listviewCount, and
 * loads level 1 into the left list. Choosing an item there loads the right list, and choosing in
 * the right list loads the middle one; each pick rewrites showTV with the chosen names joined by
 * "-". The sure and close buttons notify the PopCityListener and dismiss the popup, so
 * setPopCityListener has to be called before either button is tapped.
 */
package com.belnerix.app.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnerix.app.R;
import com.belnerix.app.adapter.SelectAdp;
import com.belnerix.app.model.CitySpinnerBean;
import com.belnerix.app.sqlite.DaoSQL;

import java.util.List;

public class PopCity {
	public TextView showTV;
	private PopupWindow popupWindow;
	private View popWin;
	private ListView leftLV, rightLV, midLV;
	private SelectAdp leftAdp, rightAdp, midAdp;
	/**
	 * Each list is rebuilt from the DAO on every selection one level up, and a null or empty
	 * result leaves that list without an adapter.
	 */
	private List<CitySpinnerBean> leftList, rightList, midList;
	private int showListViewCount = 3;
	private Button sureBtn, closeBtn;

	public PopCity(final Context context, final DaoSQL dao, int listviewCount) {
		popWin = LayoutInflater.from(context).inflate(R.layout.city_list, null);
		leftLV = (ListView) popWin.findViewById(R.id.leftLV);
		rightLV = (ListView) popWin.findViewById(R.id.rightLV);
		midLV = (ListView) popWin.findViewById(R.id.midLV);
		// 3 shows all lists, 2 hides the middle one, and any other value shows only the left list
		// and stops loading after level 1.
		showListViewCount = listviewCount;
		closeBtn = (Button) popWin.findViewById(R.id.closeBtn);
		sureBtn = (Button) popWin.findViewById(R.id.sureBtn);
		showTV = (TextView) popWin.findViewById(R.id.showTV);
		popupWindow = new PopupWindow(popWin,
				context.getResources().getDimensionPixelSize(R.dimen.pop_city_width),
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Replaces the blank BitmapDrawable set on the previous line.
		popupWindow.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.index_menu_bg));

		if (showListViewCount == 3) {
			rightLV.setVisibility(View.VISIBLE);
			midLV.setVisibility(View.VISIBLE);
		} else if (showListViewCount == 2) {
			rightLV.setVisibility(View.VISIBLE);
			midLV.setVisibility(View.GONE);
		} else {
			rightLV.setVisibility(View.GONE);
			midLV.setVisibility(View.GONE);
		}

		// Level 1 is loaded unfiltered. The cities (level 2) and their districts (level 4) are
		// loaded by the code of the item chosen one list up.
		leftList = dao.getCityListByLv(context, 1, "");
		leftAdp = new SelectAdp(context, leftList, 1);

		leftLV.setAdapter(leftAdp);
		leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {
				// notifyDataSetInvalidated makes the adapter redraw, so the newly selected
				// position is shown.
				leftAdp.setSelectedPos(pos);
				leftAdp.notifyDataSetInvalidated();
				showTV.setText(leftLV.getItemAtPosition(pos).toString());
				// Clears districts from the previous choice before the right list is reloaded.
				midLV.setAdapter(null);

				if (showListViewCount != 1) {
					rightList = dao.getCityListByLv(context, 2, ((CitySpinnerBean) leftLV
							.getItemAtPosition(pos)).getCode());
					if (rightList != null && rightList.size() > 0) {
						rightAdp = new SelectAdp(context, rightList, 2);
						rightLV.setAdapter(rightAdp);
						// The nested listener captures pos, so the label uses the left name chosen
						// when it was installed; each new left pick installs a fresh listener.
						rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View v2, final int pos2,
									long arg3) {
								rightAdp.setSelectedPos(pos2);
								rightAdp.notifyDataSetInvalidated();
								showTV.setText(leftLV.getItemAtPosition(pos).toString() + "-"
										+ rightLV.getItemAtPosition(pos2).toString());
								midLV.setAdapter(null);

								// Districts load only when three lists are shown and the chosen
								// right item is not the first one; selecting the first entry
								// leaves the middle list empty.
								if (showListViewCount != 2 && pos2 > 0) {
									midList = dao.getCityListByLv(context,
											4,
											((CitySpinnerBean) rightLV
													.getItemAtPosition(pos2)).getCode());
									if (midList != null && midList.size() > 0) {
										midAdp = new SelectAdp(context, midList, 3);
										midLV.setAdapter(midAdp);
										midLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(AdapterView<?> arg0, View v3,
													int pos3, long arg3) {
												midAdp.setSelectedPos(pos3);
												midAdp.notifyDataSetInvalidated();
												showTV.setText(leftLV.getItemAtPosition(pos)
														.toString()
														+ "-"
														+ rightLV.getItemAtPosition(pos2)
																.toString()
														+ "-"
														+ midLV.getItemAtPosition(pos3)
																.toString());
											}
										});
									} else {

										midLV.setAdapter(null);
									}
								}
							}
						});
					} else {
						rightLV.setAdapter(null);
					}
				}
			}
		});

		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopCityListener.onSure();
				popupWindow.dismiss();
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopCityListener.onClose();
				popupWindow.dismiss();
			}
		});
	}

	private PopCityListener mPopCityListener;

	public void setPopCityListener(PopCityListener popCityListener) {
		mPopCityListener = popCityListener;
	}

	public interface PopCityListener {
		public void onSure();

		public void onClose();
	}

	/**
	 * Focusable and outside-touch flags are changed after the window is shown, so update() is
	 * called to apply them to the visible popup.
	 */
	public void showAsDropDown(View view) {
		popupWindow.showAsDropDown(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
	}

	/**
	 * Exposes the underlying PopupWindow, for example so a caller can dismiss it or attach its own
	 * listeners.
	 */
	public PopupWindow getPopWin() {
		return popupWindow;
	}

}
