/*
 * Shows a three-wheel province, city and area picker backed by a local SQLite database, and
 * returns the chosen place to the calling activity. Provinces are read on a background thread and
 * handed to mHandler, which fills the first wheel. Each wheel's change listener then reloads the
 * wheel below it. While `first` is true, the listeners try to select the province, city and area
 * names passed in the intent; after that they select each new list's first entry. sureBtn packs
 * the names, a joined address and the deepest level's coordinates into the result intent.
 */
package com.belnerix.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnerix.app.model.CitySpinnerBean;
import com.belnerix.app.sqlite.DaoSQL;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 三级联动的选择
 */
public class ProvinceCityAreaActivity extends Activity {
	private String tag = "ProvinceCityAreaActivity.class";
	// 省市区
	private WheelView provinceWheel, cityWheel, areaWheel;
	private List<CitySpinnerBean> provinces, cities, areas;// 三个集合
	private Context context;
	/** 省 spinner 初始化用的Adapter */
	private ProvinceAdapter provinceAdapter;// 适配器
	// 数据库操作
	private String dbName = "velmevex.db";
	private DaoSQL daoSQL = null;
	/**
	 * Stays true while the preset names from the intent are still being matched wheel by wheel. It
	 * becomes false once a level has no preset, once a preset is matched with no deeper preset
	 * after it, or once the area preset is matched.
	 */
	private boolean first = true;
	private int type = 0;// 0 不显示"全国"，1 显示"全国"
	private boolean areaShow = true; // 是否显示区域的下拉
	// 获取数据
	private String province = null, city = null, area = null;
	/**
	 * Level number passed to getCityListByLv for the second wheel. When it is 3, the province
	 * listener also loads the area wheel.
	 */
	int quanSheng = 2;
	//赋值
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 加载省份
				// Cleared before the null check, so a failed load (obj null) leaves the province
				// list empty and nothing more is done.
				provinces.clear();
				if (msg.obj != null) {
					List<CitySpinnerBean> temp = (List<CitySpinnerBean>) msg.obj;
					// 判断“全国”的情况
					if (type == 0) {
						// The break right after remove keeps the for-each from advancing over a
						// modified list, which would throw ConcurrentModificationException.
						for (CitySpinnerBean province : temp) {
							if ("全国".equals(province.getName())) {
								temp.remove(province);
								break;
							}
						}
					}
					provinces.addAll(temp);
					provinceAdapter = new ProvinceAdapter(
							ProvinceCityAreaActivity.this, provinces);
					provinceWheel.setViewAdapter(provinceAdapter);
					provinceWheel.setCurrentItem(0, true);
					// Finds the preset province's index. With no preset, i stays 0 and first is
					// cleared. If the preset isn't found, i ends equal to the list size and no
					// city list is loaded here.
					int i = 0;
					for (CitySpinnerBean pro : temp) {
						if (province != null && !"".equals(province)) {
							if (pro.getName().equals(province)) {
								provinceWheel.setCurrentItem(i, true);
								if (city == null || "".equals(city)) {
									first = false;
								}
								break;
							}
						} else {
							first = false;
							break;
						}
						i++;

					}
					/** 加载城市 */
					if (i == 0) {
						// 现在是第一条
						String code = provinces.get(
								provinceWheel.getCurrentItem()).getCode();
						// When the chosen index is 0 the wheel stays where it was, so cities are
						// loaded here directly instead of through the province listener. This also
						// covers the case with no preset province.
						List<CitySpinnerBean> citys = daoSQL.getCityListByLv(
								context, quanSheng, code);
						cities.clear();
						cities.addAll(citys);
						ProvinceAdapter tempAdapter = new ProvinceAdapter(
								context, citys);
						cityWheel.setViewAdapter(tempAdapter);
						int k = 0;
						// A matched city index other than 0 moves the wheel, which lets the city
						// listener load the areas.
						for (CitySpinnerBean cit : citys) {
							if (city == null || "".equals(city)) {
								break;
							}
							if (city.equals(cit.getName())) {
								cityWheel.setCurrentItem(k, true);
								if (area == null || "".equals(area)) {
									first = false;
								}
								break;
							}
							k++;
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province_city_area);
		// 获取传递的参数
		if (getIntent().getExtras() != null) {
			province = getIntent().getExtras().getString("province");
			city = getIntent().getExtras().getString("city");
			area = getIntent().getExtras().getString("area");
			// Bundle.getInt returns 0 for a missing key, so when extras exist without "quanSheng"
			// the level becomes 0 rather than the field's default of 2.
			type = getIntent().getExtras().getInt("type");
			quanSheng = getIntent().getExtras().getInt("quanSheng");
			areaShow = getIntent().getExtras().getBoolean("areaShow", true);
		}
		Log.i(tag, "province:" + province + ";city:" + city + ";area:" + area);
		context = this;
		daoSQL = new DaoSQL(dbName, 1);// 获取数据库操作对象
		provinceWheel = (WheelView) findViewById(R.id.provinceWheel);
		cityWheel = (WheelView) findViewById(R.id.cityWheel);
		areaWheel = (WheelView) findViewById(R.id.areaWheel);
		// 是否显示区域
		if (!areaShow) {
			areaWheel.setVisibility(View.GONE);
		}
		provinces = new ArrayList<CitySpinnerBean>();
		cities = new ArrayList<CitySpinnerBean>();
		areas = new ArrayList<CitySpinnerBean>();
		// 省
		provinceWheel.setViewAdapter(new ProvinceAdapter(this,
				new ArrayList<CitySpinnerBean>()));
		cityWheel.setViewAdapter(new ProvinceAdapter(this,
				new ArrayList<CitySpinnerBean>()));
		areaWheel.setViewAdapter(new ProvinceAdapter(this,
				new ArrayList<CitySpinnerBean>()));
		// Each wheel shows 9 rows at once.
		provinceWheel.setVisibleItems(9);
		cityWheel.setVisibleItems(9);
		areaWheel.setVisibleItems(9);
		provinceWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the code of the province now selected and replaces the city list and
				// adapter with its children.
				String code = provinces
						.get(provinceWheel.getCurrentItem()).getCode();
				List<CitySpinnerBean> citys = daoSQL.getCityListByLv(context,
						quanSheng, code);
				cities.clear();
				cities.addAll(citys);
				cityWheel.setViewAdapter(new ProvinceAdapter(context, citys));
				
				// quanSheng 为 3 时同时加载当前城市的区域
				if (quanSheng == 3 && cities.size() > 0) {
					// Uses the city wheel's current index against the freshly loaded list, then
					// resets the area wheel to its first row.
					code = cities.get(cityWheel.getCurrentItem()).getCode();
					List<CitySpinnerBean> areasTemp = daoSQL.getCityListByLv(
							context, 4, code);
					areas.clear();
					areas.addAll(areasTemp);
					areaWheel.setViewAdapter(new ProvinceAdapter(context,
							areasTemp));
					areaWheel.setCurrentItem(0);
				}
				
				// The preset path: it selects the matching city, and for a match at index 0 it
				// loads the areas itself, since that selection may not move the wheel.
				if (first) {
					int i = 0;
					for (CitySpinnerBean cit : citys) {
						if (city == null || "".equals(city)) {
							break;
						}
						if (city.equals(cit.getName())) {
							if (area == null || "".equals(area)) {
								first = false;
							}
							cityWheel.setCurrentItem(i, true);
							/** 加载区域 */
							if (i == 0) {
								// 现在是第一条
								code = cities
										.get(cityWheel.getCurrentItem())
										.getCode();
								// Level 4 is the area level, keyed by the city's code.
								List<CitySpinnerBean> citystemp = daoSQL
										.getCityListByLv(context, 4, code);
								areas.clear();
								areas.addAll(citystemp);
								areaWheel
										.setViewAdapter(new ProvinceAdapter(
												context, citystemp));
								int k = 0;
								for (CitySpinnerBean cituni : citystemp) {
									if (area == null || "".equals(area)) {
										break;
									}

									if (area.equals(cituni.getName())) {
										areaWheel.setCurrentItem(k, true);
										first = false;
										break;
									}
									k++;
								}

							}
							break;
						}
						i++;
					}
				} else {
					// 列表不为空时选中第一项
					if (citys.size() != 0) {
						// Outside the preset path, any province change resets the city wheel to
						// its first entry.
						cityWheel.setCurrentItem(0);
						
					}
				}
			}
		});
		cityWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				/** 加载区域 */
				String code = cities
						.get(cityWheel.getCurrentItem()).getCode();
				// Loads the areas of the selected city and swaps in a new adapter over that list.
				List<CitySpinnerBean> citys = daoSQL.getCityListByLv(context,
						4, code);
				areas.clear();
				areas.addAll(citys);
				areaWheel.setViewAdapter(new ProvinceAdapter(context, citys));
				if (first) {
					int i = 0;
					for (CitySpinnerBean cit : citys) {
						// No preset area means the preset chain ends here.
						if (area == null || "".equals(area)) {
							first = false;
							break;
						}

						if (area.equals(cit.getName())) {
							areaWheel.setCurrentItem(i, true);
							first = false;
							break;
						}
						i++;
					}
				} else {
					// 列表不为空时选中第一项
					if (citys.size() != 0) {
						areaWheel.setCurrentItem(0);
					}
				}
			}
		});
		// 加载省份
		getProvince();

	}

	// 在后台线程从本地数据库加载省份，结果交给 mHandler
	private void getProvince() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// Stays null if the query throws.
				List<CitySpinnerBean> provincesTemp = null;
				try {
					provincesTemp = daoSQL.getCityListByLv(context, 1, "0");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Sent from finally, so the handler always receives message 100, with a null
					// obj after a failure.
					Message message = new Message();
					message.what = 100;
					message.obj = provincesTemp;
					mHandler.sendMessage(message);
				}

			}
		});
		t.start();
	}

	/**
	 * 点击按钮处理事件
	 * 
	 * @param view
	 */
	public void sureBtn(View view) {
		// Builds addr as "province-city-" plus the area name, and keeps lat and lon from the
		// deepest level included. For example, with area index 0, addr is "P-C-" with the city's
		// coordinates; with area index 2 the area name is appended and the area's coordinates are
		// used.
		String addr = "";
		double lat = 0l, lon = 0l;
		int intId = 0;
		String provinceName = "", cityName = "", areaName = "";
		if (provinces.size() > 0) {
			provinceName = provinces
					.get(provinceWheel.getCurrentItem()).getName();
			addr += provinceName + "-";
			lat = provinces.get(provinceWheel.getCurrentItem())
					.getLat();
			lon = provinces.get(provinceWheel.getCurrentItem())
					.getLon();
		}
		if (cities.size() > 0) {
			cityName = cities.get(cityWheel.getCurrentItem()).getName();
			addr += cityName + "-";
			lat = cities.get(cityWheel.getCurrentItem()).getLat();
			lon = cities.get(cityWheel.getCurrentItem()).getLon();
		}
		if (areas.size() > 0) {
			// 只有item不为0的时候才显示
			intId = areaWheel.getCurrentItem();
			// Area index 0 adds nothing, so that entry is never reported as an area.
			if (intId != 0) {
				areaName = areas.get(areaWheel.getCurrentItem()).getName();
				addr += areaName;
				lat = areas.get(areaWheel.getCurrentItem()).getLat();
				lon = areas.get(areaWheel.getCurrentItem()).getLon();
			}
		}
		Intent intent = new Intent();
		intent.putExtra("addr", addr);
		intent.putExtra("provinceName", provinceName);
		intent.putExtra("cityName", cityName);
		intent.putExtra("area", areaName);
		intent.putExtra("lat", lat);
		intent.putExtra("lon", lon);
		// Area wheel index, or 0 when the area list is empty.
		intent.putExtra("index", intId);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	/**
	 * 回退事件
	 * 
	 * @param view
	 */
	public void revert(View view) {
		this.finish();
	}

	/**
	 * 省spinner 初始化用的Adapter
	 * 
	 */
	private class ProvinceAdapter extends AbstractWheelTextAdapter {
		/**
		 * Gathers each item TextView once, tagged with its index. Rows come from province_layout,
		 * and the text is set into cityNameTv.
		 */
		List<TextView> textViews = new ArrayList<TextView>();
		List<CitySpinnerBean> provinces = new ArrayList<CitySpinnerBean>();

		protected ProvinceAdapter(Context context,
				List<CitySpinnerBean> provinces) {
			super(context, R.layout.province_layout, R.id.cityNameTv);
			this.provinces = provinces;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.cityNameTv);
			textView.setTag(index);
			if (!textViews.contains(textView))
				textViews.add(textView);
			return view;
		}

		@Override
		public int getItemsCount() {
			// A null list gives an empty wheel instead of an exception.
			return provinces == null ? 0 : provinces.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return provinces.get(index).getName();
		}

	}
}
