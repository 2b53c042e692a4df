/*
 * Shows a popup with three linked wheels for province, city and area, read from a local SQLite
 * database through DaoSQL.getCityListByLv(context, level, parentCode). Provinces are read once on
 * a background thread and delivered through mHandler. Cities and areas are read on the calling
 * thread whenever the wheel above them changes. The change listeners read the provinces, cities
 * and areas lists by each wheel's current index, so each list has to be refilled together with its
 * wheel's adapter.
 */
package com.belnerix.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belnerix.app.model.CitySpinnerBean;
import com.belnerix.app.sqlite.DaoSQL;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 省市区popWindow
 * 
 */
public class CitySelectPopWindow extends PopupWindow {

	private Context context;
	private View mMenuView;

	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView areaWheel;

	private List<CitySpinnerBean> provinces;
	private List<CitySpinnerBean> cities;
	private List<CitySpinnerBean> areas;

	/**
	 * Database file passed to DaoSQL with version 1.
	 */
	private String dbName = "velmevex.db";
	private DaoSQL daoSQL = null;
	
	public CitySelectPopWindow(Context ctx) {
		super(ctx);
		context = ctx;
		daoSQL = new DaoSQL(dbName, 1);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.province_city_area_pop, null);
		provinceWheel = (WheelView) mMenuView.findViewById(R.id.provinceWheel);
		cityWheel = (WheelView) mMenuView.findViewById(R.id.cityWheel);
		areaWheel = (WheelView) mMenuView.findViewById(R.id.areaWheel);
		
		provinces = new ArrayList<CitySpinnerBean>();
		cities = new ArrayList<CitySpinnerBean>();
		areas = new ArrayList<CitySpinnerBean>();
		
		// Empty adapters let the wheels draw before any data has loaded.
		provinceWheel.setViewAdapter(new ProvinceAdapter(context, new ArrayList<CitySpinnerBean>()));
		cityWheel.setViewAdapter(new ProvinceAdapter(context, new ArrayList<CitySpinnerBean>()));
		areaWheel.setViewAdapter(new ProvinceAdapter(context, new ArrayList<CitySpinnerBean>()));
		
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		areaWheel.setVisibleItems(7);
		
		// Runs in the background, so the province list is still empty when the listeners below are
		// attached.
		getProvince();
		
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The code of the province under the wheel becomes the parent code for the level-2
				// city query.
				String pid=provinces.get(provinceWheel.getCurrentItem()).getCode();
				List<CitySpinnerBean> list = daoSQL.getCityListByLv(context,2,pid);
				
				cities.clear();
				cities.addAll(list);
				cityWheel.setViewAdapter(new ProvinceAdapter(context, list));
				// If the city wheel is already at index 0, moving it there again would not change
				// it, so the first city's areas are loaded here. Otherwise it is reset to 0 and
				// the city listener loads the areas.
				if (list.size() != 0) {
					if (cityWheel.getCurrentItem() == 0) {
						List<CitySpinnerBean> areaList = daoSQL.getCityListByLv(context,4,list.get(0).getCode());
						areas.clear();
						areas.addAll(areaList);
						areaWheel.setViewAdapter(new ProvinceAdapter(context, areaList));
						if (areaList.size() != 0) {
							areaWheel.setCurrentItem(0);
						}
					} else {
						cityWheel.setCurrentItem(0);
					}
				}
			}
		});
		
		cityWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		});

		cityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String pid=cities.get(cityWheel.getCurrentItem()).getCode();
				// The areas of the chosen city are the level-4 entries whose parent is that city's
				// code.
				List<CitySpinnerBean> list = daoSQL.getCityListByLv(context,4,pid);
				areas.clear();
				areas.addAll(list);
				areaWheel.setViewAdapter(new ProvinceAdapter(context, list));
				if (list.size() != 0) {
					areaWheel.setCurrentItem(0);
				}
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_title));
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
	}
	
	/**
	 * Handles messages on the thread that builds the popup, so the province wheel is updated
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// On a null result from a failed query, the list stays empty and the wheel's
				// adapter is not replaced.
				provinces.clear();
				if (null != msg.obj) {
					@SuppressWarnings("unchecked")
					List<CitySpinnerBean> list=(List<CitySpinnerBean>)msg.obj;
					provinces.addAll(list);
					// The adapter holds this same list, so later edits to provinces also change
					// what it reports.
					provinceWheel.setViewAdapter(new ProvinceAdapter(context, provinces));
				}
				break;
			}
		}
	};
	
	private void getProvince(){
		Thread t=new Thread(new Runnable() {
			List<CitySpinnerBean> list = null;
			@Override
			public void run() {
				try {
					// Level 1 entries under parent code "0" make up the province list.
					list = daoSQL.getCityListByLv(context,1,"0");
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					// The finally block always posts exactly one 100 message, with null if the
					// query threw.
					Message message = new Message();
					message.what = 100;
					message.obj = list;
					mHandler.sendMessage(message);
				}
			}
		});
		t.start();
	}
	
	/**
	 * 省市区滚轮适配器
	 *  
	 */
	private class ProvinceAdapter extends AbstractWheelTextAdapter {
		// 地址列表
		List<CitySpinnerBean> provinces = new ArrayList<CitySpinnerBean>();

		/**
		 * setItemTextResource makes cityNameTv inside province_layout the view that shows each
		 * item's name. The list is kept by reference.
		 */
		protected ProvinceAdapter(Context context, List<CitySpinnerBean> provinces) {
			super(context, R.layout.province_layout, NO_RESOURCE);
			setItemTextResource(R.id.cityNameTv);
			this.provinces = provinces;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// A null list counts as zero items.
			return (provinces == null) ? 0 : provinces.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return provinces.get(index).getName();
		}
	}
}
