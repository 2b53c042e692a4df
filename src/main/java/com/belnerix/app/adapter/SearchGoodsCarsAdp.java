/*
 * Shows search results as list rows in one of two modes fixed at construction: goods mode
 * (isSchGoods true) or car mode. getView reuses a ViewHolder per row, then initUI sets the labels
 * and visibility for the mode, initData fills in the bean's values and setBtnLis attaches click
 * handlers. The call button opens the dialer. The mode's notify button calls notifyLinkPerson,
 * which either opens PubGoodsActivity or posts a notify request on a worker thread and reports the
 * result to mHandler as message 2001 or 2002. addItems appends further results to the shared list.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.Constants;
import com.belnerix.app.GlobalApplication;
import com.belnerix.app.PubGoodsActivity;
import com.belnerix.app.R;
import com.belnerix.app.model.SearchGoodsBean;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SearchGoodsCarsAdp extends BaseAdapter {
	private List<SearchGoodsBean> list;
	private LayoutInflater inflater;
	/**
	 * Server endpoint that notifyLinkPerson posts its form fields to; built once from
	 * Constants.SERVER_PROJECT_URL.
	 */
	private static final String ACTION_DEAL = Constants.SERVER_PROJECT_URL
			+ "/car/issuesourcecs/pushLinkMan"; // 通知联系人
	/**
	 * Set only in the constructor, so all rows of one adapter use the same labels, fields, notify
	 * button and notify path.
	 */
	private boolean isSchGoods = true; // 物流圈的搜车或搜货
	private Context mCnt;
	/**
	 * Gets the result messages from the worker thread; a Handler delivers them on its own Looper's
	 * thread, so the receiver can update the UI there.
	 */
	private Handler mHandler = null;
	/**
	 * Used only in goods mode, to turn a cargo type id into a display name.
	 */
	private DaoSQL daoSQL;
	private GlobalApplication gApp = null;

	/**
	 * The list is kept by reference, and addItems changes it in place. _gApp must be non-null,
	 * because the database name and version are read from it here.
	 */
	public SearchGoodsCarsAdp(List<SearchGoodsBean> _list, Context _cnt,
			boolean _isSchGoods, Handler _handler, GlobalApplication _gApp) {
		this.list = _list;
		this.inflater = LayoutInflater.from(_cnt);
		this.isSchGoods = _isSchGoods;
		this.mHandler = _handler;
		this.gApp = _gApp;
		this.mCnt = _cnt;
		this.daoSQL = new DaoSQL(this.gApp.getSqliteDBname(),
				this.gApp.getSqliteDBver());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SearchGoodsBean getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView still holds the previous row's text, visibility and listeners, so all
	 * three init steps run on every bind, not only on inflate.
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.goods_car_search_list_item, null);
			holder.fromTV = (TextView) convertView.findViewById(R.id.fromTV);
			holder.toTV = (TextView) convertView.findViewById(R.id.toTV);
			holder.row2Lab1 = (TextView) convertView.findViewById(R.id.row2Lab1);
			holder.row2Lab2 = (TextView) convertView.findViewById(R.id.row2Lab2);
			holder.row2Lab3 = (TextView) convertView.findViewById(R.id.row2Lab3);
			holder.row3Lab1 = (TextView) convertView.findViewById(R.id.row3Lab1);
			holder.row3Lab2 = (TextView) convertView.findViewById(R.id.row3Lab2);
			holder.row3Lab3 = (TextView) convertView.findViewById(R.id.row3Lab3);
			holder.row2TV1 = (TextView) convertView.findViewById(R.id.row2TV1);
			holder.row2TV2 = (TextView) convertView.findViewById(R.id.row2TV2);
			holder.row2TV3 = (TextView) convertView.findViewById(R.id.row2TV3);
			holder.row3TV1 = (TextView) convertView.findViewById(R.id.row3TV1);
			holder.row3TV2 = (TextView) convertView.findViewById(R.id.row3TV2);
			holder.row3TV3 = (TextView) convertView.findViewById(R.id.row3TV3);
			holder.row4LL = (LinearLayout) convertView
					.findViewById(R.id.row4LL);
			holder.row5RL = (RelativeLayout) convertView
					.findViewById(R.id.row5RL);
			holder.callBtn = (Button) convertView.findViewById(R.id.callBtn);
			holder.sendBtn = (Button) convertView
					.findViewById(R.id.sendInfoBtn);
			holder.biddingBtn = (Button) convertView
			.findViewById(R.id.biddingBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		initUI(holder);
		initData(holder, list.get(pos));
		setBtnLis(holder, list.get(pos));
		return convertView;
	}

	/**
	 * Listeners are replaced on every bind so that they capture the bean now shown in the row. In
	 * goods mode only biddingBtn gets a listener, and in car mode only sendBtn.
	 */
	public void setBtnLis(ViewHolder _holder, final SearchGoodsBean _sgb) {
		_holder.callBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty phone shows a toast instead. DIAL only opens the dialer with the
				// number filled in; it does not place the call.
				if (_sgb.getLinkTel() != null && !_sgb.getLinkTel().equals("") )
				{
					Intent phoneIntent = new Intent("android.intent.action.DIAL",
							   Uri.parse("tel:"+_sgb.getLinkTel()));
					mCnt.startActivity(phoneIntent); 
				}
				else
				{
					Toast.makeText(mCnt, "暂无司机电话", Toast.LENGTH_SHORT).show();
				}
			}
		});
		if(this.isSchGoods)
		{
			_holder.biddingBtn.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					notifyLinkPerson(_sgb);
				}
		});
		}
		else
		{
			_holder.sendBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					notifyLinkPerson(_sgb);
				}
			});
		}
		
		
	}

	private void notifyLinkPerson(final SearchGoodsBean _sgb) {

		// Car mode with a non-empty telPartyId opens PubGoodsActivity, passing the receiver's
		// party id and name as extras. Goods mode, or a car row without that id, goes to the
		// server post instead.
		if((!this.isSchGoods) && _sgb.getTelPartyId() != null && !_sgb.getTelPartyId().equals("")) // 注册车主-货主
		{
			Intent intent = new Intent();
			intent.putExtra("receiverPartyId", _sgb.getTelPartyId());
			intent.putExtra("receiverName", _sgb.getLinkMan());
			
			intent.setClass(mCnt, PubGoodsActivity.class);
			mCnt.startActivity(intent);
		}
		else
		{
			// The toast is shown on the calling UI thread before the worker starts, because the
			// worker thread cannot show one directly.
			Toast.makeText(this.mCnt, "操作处理中...", Toast.LENGTH_SHORT).show();
			/**
			 * 1.传入的参数 2.请求处理 3.响应的处理 {"msg":"ok"}
			 */
			Thread thread = new Thread() {
				public void run() {
					// Only cargoName and carPlateNumber have null replaced by ""; every other
					// value goes in as the bean or gApp returns it.
					ArrayList<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
					args.add(new BasicNameValuePair("csId", _sgb.getCsId())); // 货号或者是车源ID
					args.add(new BasicNameValuePair("isExistAccount", _sgb
							.getIsExistAccount()));
					args.add(new BasicNameValuePair("linkTel", _sgb.getLinkTel())); // 司机电话或货主电话
					args.add(new BasicNameValuePair("cargoName",
							(_sgb.getCargoName() == null ? "" : _sgb.getCargoName()))); 	// 货物名称或空|M
					args.add(new BasicNameValuePair("carPlateNumber",
							(_sgb.getCarPlateNumber() == null ? "" : _sgb.getCarPlateNumber()))); 		// 车牌号或空|M
					// Sender identity (partyId, partyName, phone) comes from the application
					// object, not from the row's bean.
					args.add(new BasicNameValuePair("partyId", gApp.getPartyId())); 				// 货主partyId或司机partyId|M
					args.add(new BasicNameValuePair("partyName", gApp
							.getPartyName())); // 货主名或司机名|M
					args.add(new BasicNameValuePair("startAddress", _sgb
							.getStartAddress())); // 出发地|M
					args.add(new BasicNameValuePair("endAddress", _sgb
							.getEndAddress())); // 目的地|M
					args.add(new BasicNameValuePair("name", gApp.getUserPhoneNum())); // 当前用户手机号|M
					String mStrData = null;
					try {
						LogUtil.wzWebLog("SearchGoodsCarsAdp", ACTION_DEAL, args);
						mStrData = HttpUtil.postRequest(ACTION_DEAL, args);
						LogUtil.wzWebLog("SearchGoodsCarsAdp", ACTION_DEAL, mStrData);

						// Returning here still runs the finally block, which sends nothing because
						// mStrData is null.
						if (mStrData == null)
							return;

					} catch (Exception e) {
						e.printStackTrace();
						// If the second log call throws after a reply has arrived, mStrData is
						// non-null, so nothing is sent here and the finally block classifies the
						// reply.
						if (mStrData == null) {
							mHandler.sendEmptyMessage(2002);
						}
					} finally {
						// mHandler must be non-null. It gets 2001 when the reply contains exactly
						// {"msg":"ok"} with no spaces, and 2002 for any other non-null reply. It
						// gets 2002 if the post threw before a reply, and no message if it returned null.
						if (mStrData != null) {
							// contains matches the substring anywhere in the reply, so extra text
							// around it still counts as success.
							if (mStrData.contains("{\"msg\":\"ok\"}")) {
								mHandler.sendEmptyMessage(2001);
							} else {
								mHandler.sendEmptyMessage(2002);
							}
						}
					}
				}
			};
			thread.start();
		}
	}


	/**
	 * Fills the row from the bean. Goods mode joins weight and volume: weight "5" with volume null
	 * gives "5吨 ", and weight null with volume "3" gives " 3方". Car mode with weight null gives "吨
	 * ".
	 */
	private void initData(ViewHolder _holder, SearchGoodsBean _sgb) {
		_holder.fromTV.setText(_sgb.getStartAddress());
		_holder.toTV.setText(_sgb.getEndAddress());
		_holder.row3TV1.setText(_sgb.getLinkMan());

		if (this.isSchGoods) {
			_holder.row2TV1.setText(_sgb.getCargoName());
			_holder.row2TV2.setText((_sgb.getWeight() == null ? ""
					: (_sgb.getWeight() + "吨"))
					+ " "
					+ (_sgb.getVolume() == null ? "" : (_sgb.getVolume() + "方")));
			try {
				// A null or non-numeric cgtId makes parseInt throw, and so does any lookup
				// failure; both fall back to the fixed label in the catch.
				_holder.row2TV3.setText(this.daoSQL.getNamebyID(this.mCnt, 1, Integer.parseInt(_sgb.getCgtId())));
			} catch (Exception e) {
				e.printStackTrace();
				_holder.row2TV3.setText("普通");
			}

		} else {
			_holder.row2TV1.setText(_sgb.getCarPlateNumber());
			_holder.row2TV2.setText((_sgb.getWeight() == null ? "" : _sgb.getWeight()) + "吨 ");
			_holder.row2TV3.setText(_sgb.getCarType());
			_holder.row3TV2.setText(_sgb.getLinkTel());
			_holder.row3TV3.setText(_sgb.getTelAddress());
		}
	}

	/**
	 * Sets static labels and visibility per mode. In goods mode row3TV2 gets fixed text here,
	 * because initData writes row3TV2 only in car mode.
	 */
	private void initUI(ViewHolder _holder) {
		if (this.isSchGoods) {
			_holder.row2Lab1.setText("货物名：");
			_holder.row2Lab2.setText("重量/体积：");
			_holder.row2Lab3.setText("类型：");
			_holder.row3Lab1.setText("货主方：");
			_holder.row3TV2.setText("交易后可见");
			_holder.row3Lab3.setVisibility(View.GONE);
			_holder.row3TV3.setVisibility(View.GONE);
			_holder.row4LL.setVisibility(View.GONE);
			_holder.row5RL.setVisibility(View.VISIBLE);
		} else {
			_holder.row2Lab1.setText("车牌：");
			_holder.row2Lab2.setText("载重：");
			_holder.row2Lab3.setText("车型：");
			_holder.row3Lab1.setText("司机：");
			_holder.row3Lab3.setText("所在城市：");
			_holder.row4LL.setVisibility(View.VISIBLE);
			_holder.row5RL.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches the views that findViewById returns, so a recycled row skips the lookups.
	 */
	class ViewHolder {
		public TextView fromTV;
		public TextView toTV;
		public TextView row2Lab1;
		public TextView row2Lab2;
		public TextView row2Lab3;
		public TextView row3Lab1;
		public TextView row3Lab2;
		public TextView row3Lab3;
		public TextView row2TV1;
		public TextView row2TV2;
		public TextView row2TV3;
		public TextView row3TV1;
		public TextView row3TV2;
		public TextView row3TV3;
		public LinearLayout row4LL;
		public RelativeLayout row5RL;
		public Button callBtn;
		public Button sendBtn;
		public Button biddingBtn;
	}

	/**
	 * A null or empty list is ignored. The adapter is not refreshed here, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void addItems(List<SearchGoodsBean> _list) {
		if (_list == null || _list.size() == 0) {
			return;
		}
		list.addAll(_list);
	}
}
