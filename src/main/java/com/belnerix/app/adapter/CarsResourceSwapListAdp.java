/*
 * Binds a user's car-swap postings to list rows and lets an open posting with no bids be cancelled
 * through a confirm dialog. Each row's isClinch status picks one of two layouts and selects how
 * the fields, colours and status text are filled for codes 0 to 3. Confirming a cancel starts a
 * worker thread that posts the entry id and the user's phone number to the server. The parsed
 * reply comes back as a Message to mUIHandler on the adapter's thread, which either reopens
 * FindCarManageActivity and finishes the current activity, or shows a failure toast.
 */
package com.belnerix.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.Constants;
import com.belnerix.app.FindCarManageActivity;
import com.belnerix.app.GlobalApplication;
import com.belnerix.app.R;
import com.belnerix.app.model.CarsSwapInfoBean;
import com.belnerix.app.util.DateUtil;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CarsResourceSwapListAdp extends BaseAdapter {
	private List<CarsSwapInfoBean> list;
	private LayoutInflater inflater;
	private Context mCnt;
	private GlobalApplication application;
	/**
	 * Toggled by changeVisable: -1 means no position is selected, any other value is the last
	 * position passed in.
	 */
	private int mLastPosition = -1;
	/**
	 * Phone number read once at construction and sent as the "name" parameter of every cancel
	 * request.
	 */
	private String name;

	public CarsResourceSwapListAdp(List<CarsSwapInfoBean> goodsInfo_list,
			Context _cnt) {
		this.list = goodsInfo_list;
		mCnt = _cnt;
		inflater = LayoutInflater.from(_cnt);
		// The cast means the Context passed in must be an Activity; the handler also later casts
		// it to Activity to finish it.
		application = (GlobalApplication) ((Activity) mCnt).getApplication();
		name = application.getUserPhoneNum();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Open items and closed items use different layouts, so recycled views must not be mixed
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must match the layout choice in getView: status "0" gets type 0 (open layout), every
		// other status gets type 1, so a recycled convertView always has the layout its holder was
		// built for.
		return "0".equals(list.get(position).getIsClinch()) ? 0 : 1;
	}

	class ViewHolder {
		public TextView text_from;
		public TextView text_to;
		public TextView text_carstype;
		public TextView text_carslength;
		public TextView text_carsweight;
		public TextView text_goodstype;
		public TextView text_startdate;
		public ImageView goImageView;
		public TextView test_cars_swap_price;
		public LinearLayout cancel_goods;
		public LinearLayout linearlayout_main;
		public TextView text_cars_swap_state;
		public TextView text_remainTime, endDateTV,text_zhi,text_yxq;
		public LinearLayout linearlayout_deal;
		public Button button_credit;
	}

	@Override
	public View getView(final int pos, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only the closed-item layout binds main_lin, zhi_id and yxq_id; in open rows those
			// holder fields stay null, which is fine because only the status 1 to 3 branches use
			// them.
			if (list.get(pos).getIsClinch().equals("0")) {
				convertView = inflater.inflate(
						R.layout.cars_resource_swap_list_item, null);
			} else {
				convertView = inflater.inflate(
						R.layout.cars_resource_swap_list_had_item, null);
				holder.linearlayout_main = (LinearLayout) convertView
						.findViewById(R.id.main_lin);
				holder.text_zhi = (TextView) convertView
						.findViewById(R.id.zhi_id);
				holder.text_yxq = (TextView) convertView
						.findViewById(R.id.yxq_id);
			}

			holder.text_from = (TextView) convertView
					.findViewById(R.id.text_fromID);
			holder.text_to = (TextView) convertView.findViewById(R.id.text_toID);
			holder.text_carstype = (TextView) convertView
					.findViewById(R.id.text_carstypeID);
			holder.text_carslength = (TextView) convertView
					.findViewById(R.id.text_carslengthID);
			holder.text_carsweight = (TextView) convertView
					.findViewById(R.id.text_carsweightID);
			holder.text_goodstype = (TextView) convertView
					.findViewById(R.id.text_goodstypeID);
			holder.text_startdate = (TextView) convertView
					.findViewById(R.id.text_startdateID);
			holder.test_cars_swap_price = (TextView) convertView
					.findViewById(R.id.test_cars_swap_priceID);
			holder.goImageView = (ImageView) convertView
					.findViewById(R.id.goID);
			holder.text_cars_swap_state = (TextView) convertView
					.findViewById(R.id.text_cars_swap_stateID);

			holder.text_remainTime = (TextView) convertView
					.findViewById(R.id.text_remainTime_ID);
			holder.endDateTV = (TextView) convertView
					.findViewById(R.id.endDateTV);
			holder.cancel_goods = (LinearLayout) convertView
					.findViewById(R.id.text_goods_cancel_ID);
			holder.linearlayout_deal = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_deal_ID);
			holder.button_credit = (Button) convertView
					.findViewById(R.id.button_credit_ID);
			// The holder is stored as the tag so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Remaining time and end date are set before the status branches, so every status shows
		// them.
		holder.text_remainTime.setText(DateUtil.getLeftDayandHHMM(list.get(pos).getValidEndDate()));
		holder.endDateTV.setText(list.get(pos).getValidEndDate());
		if (Integer.parseInt(list.get(pos).getIsClinch()) == 0) {

			holder.text_from.setText(list.get(pos).getStartAddress());
			holder.text_to.setText(list.get(pos).getEndAddress());
			holder.text_carstype.setText(list.get(pos).getCarType());
			holder.text_carslength.setText(list.get(pos).getCarLong() + "米");

			// Exact string compare against "0.00": weight "0.00" with volume "12.5" shows "12.5方",
			// weight "8" with volume "0.00" shows "8吨", and both set shows "8吨/12.5方"; a value
			// like "0" would not count as empty.
			if (list.get(pos).getCarWeight().equals("0.00")) {
				holder.text_carsweight
						.setText(list.get(pos).getCarVolume() + "方");
			} else if (list.get(pos).getCarVolume().equals("0.00")) {
				holder.text_carsweight.setText(list.get(pos).getCarWeight()
						+ "吨");
			} else {
				holder.text_carsweight.setText(list.get(pos).getCarWeight()
						+ "吨" + "/" + list.get(pos).getCarVolume() + "方");
			}
			holder.text_goodstype.setText(list.get(pos).getCargoType());
			holder.text_startdate.setText(list.get(pos).getValidStartDate());
			// With no bids the cancel row is shown and the price and arrow hidden; otherwise e.g.
			// a bidingCount of "3" shows "3人报价" with the arrow.
			if (list.get(pos).getBidingCount().equals("0")) {
				holder.cancel_goods.setVisibility(View.VISIBLE);
				holder.test_cars_swap_price.setVisibility(View.GONE);
				holder.goImageView.setVisibility(View.GONE);
			} else {
				holder.cancel_goods.setVisibility(View.GONE);
				holder.test_cars_swap_price.setVisibility(View.VISIBLE);
				holder.goImageView.setVisibility(View.VISIBLE);
				holder.test_cars_swap_price.setText(list.get(pos)
						.getBidingCount() + "人报价");
			}

		} else if (Integer.parseInt(list.get(pos).getIsClinch()) == 1) {
			// Status 1 uses the succeeded background and blue text; statuses 2 and 3 below repeat
			// the same fill with red and grey and their own labels.
			holder.linearlayout_main
					.setBackgroundResource(R.drawable.bg_qcgl_succeed);
			holder.text_from.setText(list.get(pos).getStartAddress());
			holder.text_to.setText(list.get(pos).getEndAddress());
			holder.text_carstype.setText(list.get(pos).getCarType());
			holder.text_carslength.setText(list.get(pos).getCarLong() + "米");

			if (list.get(pos).getCarWeight().equals("0.00")) {
				holder.text_carsweight
						.setText(list.get(pos).getCarVolume() + "方");
			} else if (list.get(pos).getCarVolume().equals("0.00")) {
				holder.text_carsweight.setText(list.get(pos).getCarWeight()
						+ "吨");
			} else {
				holder.text_carsweight.setText(list.get(pos).getCarWeight()
						+ "吨" + "/" + list.get(pos).getCarVolume() + "方");
			}

			holder.text_goodstype.setText(list.get(pos).getCargoType());
			holder.text_startdate.setText(list.get(pos).getValidStartDate());

			holder.test_cars_swap_price.setVisibility(View.GONE);
			holder.goImageView.setVisibility(View.GONE);
			holder.cancel_goods.setVisibility(View.GONE);
			holder.text_cars_swap_state.setVisibility(View.VISIBLE);
			holder.text_cars_swap_state.setText("成功");
			// Colours are set on every bind, and rows of this layout are only recycled among
			// statuses 1 to 3, so each bind overwrites the previous row's colour.
			holder.text_from.setTextColor(0xFF005CB7);
			holder.text_to.setTextColor(0xFF005CB7);
			holder.text_cars_swap_state.setTextColor(0xFF005CB7);
			holder.text_zhi.setTextColor(0xFF005CB7);
			holder.text_yxq.setTextColor(0xFF005CB7);

		} else if (Integer.parseInt(list.get(pos).getIsClinch()) == 2) {
			holder.linearlayout_main
					.setBackgroundResource(R.drawable.bg_qcgl_fail);
			holder.text_from.setText(list.get(pos).getStartAddress());
			holder.text_to.setText(list.get(pos).getEndAddress());
			holder.text_carstype.setText(list.get(pos).getCarType());
			holder.text_carslength.setText(list.get(pos).getCarLong() + "米");

			if (list.get(pos).getCarWeight().equals("0.00")) {
				holder.text_carsweight
						.setText(list.get(pos).getCarVolume() + "方");
			} else if (list.get(pos).getCarVolume().equals("0.00")) {
				holder.text_carsweight.setText(list.get(pos).getCarWeight()
						+ "吨");
			} else {
				holder.text_carsweight.setText(list.get(pos).getCarWeight()
						+ "吨" + "/" + list.get(pos).getCarVolume() + "方");
			}

			holder.text_goodstype.setText(list.get(pos).getCargoType());
			holder.text_startdate.setText(list.get(pos).getValidStartDate());

			holder.test_cars_swap_price.setVisibility(View.GONE);
			holder.goImageView.setVisibility(View.GONE);
			holder.cancel_goods.setVisibility(View.GONE);
			holder.text_cars_swap_state.setVisibility(View.VISIBLE);
			holder.text_cars_swap_state.setText("失败");
			holder.text_from.setTextColor(0xFFE60012);
			holder.text_to.setTextColor(0xFFE60012);
			holder.text_cars_swap_state.setTextColor(0xFFE60012);
			holder.text_zhi.setTextColor(0xFFE60012);
			holder.text_yxq.setTextColor(0xFFE60012);
		} else if (Integer.parseInt(list.get(pos).getIsClinch()) == 3) {

			holder.linearlayout_main
					.setBackgroundResource(R.drawable.bg_qcgl_cancel);
			holder.text_from.setText(list.get(pos).getStartAddress());
			holder.text_to.setText(list.get(pos).getEndAddress());
			holder.text_carstype.setText(list.get(pos).getCarType());
			holder.text_carslength.setText(list.get(pos).getCarLong() + "米");

			if (list.get(pos).getCarWeight().equals("0.00")) {
				holder.text_carsweight
						.setText(list.get(pos).getCarVolume() + "方");
			} else if (list.get(pos).getCarVolume().equals("0.00")) {
				holder.text_carsweight.setText(list.get(pos).getCarWeight()
						+ "吨");
			} else {
				holder.text_carsweight.setText(list.get(pos).getCarWeight()
						+ "吨" + "/" + list.get(pos).getCarVolume() + "方");
			}

			holder.text_goodstype.setText(list.get(pos).getCargoType());
			holder.text_startdate.setText(list.get(pos).getValidStartDate());

			holder.test_cars_swap_price.setVisibility(View.GONE);
			holder.goImageView.setVisibility(View.GONE);
			holder.cancel_goods.setVisibility(View.GONE);
			holder.text_cars_swap_state.setVisibility(View.VISIBLE);
			holder.text_cars_swap_state.setText("已取消");
			holder.text_from.setTextColor(0xFF434343);
			holder.text_to.setTextColor(0xFF434343);
			holder.text_cars_swap_state.setTextColor(0xFF434343);
			holder.text_zhi.setTextColor(0xFF434343);
			holder.text_yxq.setTextColor(0xFF434343);
		} else {
			convertView = null;
		}

		// The listener is set on every bind so the captured pos belongs to the row currently
		// shown, not to the row the recycled view first displayed.
		holder.button_credit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dlg = new Dialog(mCnt);
				Window window = dlg.getWindow();
				window.setContentView(R.layout.dialog_cancel_release_cars);
				dlg.show();
				Button button_input_sure = (Button) window
						.findViewById(R.id.button_input_sure_ID);
				button_input_sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The entry id is read from the list when the user confirms, using the
						// position captured at bind time.
						cancelcars(pos, list.get(pos).getCfiId());
						dlg.dismiss();
					}
				});
				Button button_input_cancel = (Button) window
						.findViewById(R.id.button_input_cancel_ID);
				button_input_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
			}
		});


		// The deal row is shown under the same condition as the cancel row: open status and zero
		// bids.
		if (list.get(pos).getIsClinch().equals("0")
				&& list.get(pos).getBidingCount().equals("0")) {
			holder.linearlayout_deal.setVisibility(View.VISIBLE);
		} else {
			holder.linearlayout_deal.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Selecting the same position twice clears it: 3 then 3 gives -1, while 3 then 5 gives 5; the
	 * list is redrawn in both cases.
	 */
	public void changeVisable(int position) {
		if (position != mLastPosition) {
			mLastPosition = position;
		} else {
			mLastPosition = -1;
		}
		notifyDataSetChanged();
	}

	/**
	 * Message codes that cancelcars sends to mUIHandler.
	 */
	private final static int CANCEL_GOODS_DATA = 9;
	private final static int CANCEL_GOODS_FAIL_DATA = 10;

	/**
	 * Cancel endpoint, built by appending the path to the shared server base URL.
	 */
	private static String CANCELGOODSDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/car/carfindaddjudgeissuecs/drop";

	/**
	 * Runs the request on a new thread so the network call stays off the UI thread; the result is
	 * reported only through mUIHandler messages.
	 */
	private void cancelcars(final int pos, final String cfiId) {

		new Thread(new Runnable() {
			public void run() {
				String resultString = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("cfiId", cfiId));
					params.add(new BasicNameValuePair("name", name));
					String result = HttpUtil.postRequest(CANCELGOODSDATA_URL, params);

					LogUtil.wzWebLog("CarsResourceSwapListAdp", CANCELGOODSDATA_URL, params);
					LogUtil.wzWebLog("CarsResourceSwapListAdp", CANCELGOODSDATA_URL, result);

					// The reply is expected to be JSON with a "msg" field; cancleflag is set once
					// that field is read, whatever its value.
					JSONObject jsonObject = new JSONObject(result);
					resultString = jsonObject.getString("msg");
					FindCarManageActivity.cancleflag = true;
				} catch (Exception e) {
					e.printStackTrace();
					Message failMsg = mUIHandler
							.obtainMessage(CANCEL_GOODS_FAIL_DATA);
					failMsg.obj = e;
					failMsg.arg1 = pos;
					failMsg.sendToTarget();
				} finally {
					// resultString is still null after an exception, so this block adds no second
					// message in that case; "ok" reports success, "sorry" reports failure, and any
					// other msg value sends nothing.
					if (resultString != null
							&& resultString.equals("ok")) {
						Message msg = mUIHandler
								.obtainMessage(CANCEL_GOODS_DATA);
						msg.obj = resultString;
						msg.arg1 = pos;
						msg.sendToTarget();
					} else if (resultString != null
							&& resultString.equals("sorry")) {
						Message msg = mUIHandler
								.obtainMessage(CANCEL_GOODS_FAIL_DATA);
						msg.obj = resultString;
						msg.arg1 = pos;
						msg.sendToTarget();
					}
				}
			}
		}).start();
	}

	/**
	 * Created by the no-argument Handler constructor while the adapter is built, so it binds to
	 * that thread's Looper and handles the worker thread's messages there, where views and toasts
	 * can be touched.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = null;
			switch (msg.what) {
			case CANCEL_GOODS_DATA: {
				// On success a new FindCarManageActivity is started and the current activity
				// finished, then the toast is shown.
				if (msg.obj != null) {
					intent = new Intent();
					intent.setClass(mCnt, FindCarManageActivity.class);
					mCnt.startActivity(intent);
					((Activity) mCnt).finish();
					Toast.makeText(mCnt, "取消成功!", Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case CANCEL_GOODS_FAIL_DATA:
				// obj is either the caught exception or the "sorry" string, so both failure paths
				// show the toast.
				if (msg.obj != null) {
					Toast.makeText(mCnt, "取消失败，请重试!", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		}
	};

}
