/*
 * Runs one selection screen that fills up to three side-by-side lists according to an integer
 * requestCode taken from the launching Intent's extras, defaulting to 2001. Depending on that
 * code, the lists hold a two-level address hierarchy from the SQLite DAO, goods or vehicle types,
 * string-array resources, phone contacts with a search popup, or a day/hour/minute picker. Every
 * item click writes the current choice into infoTV, which is the shared state between the list
 * handlers and the save button. On save, the handler turns infoTV (or, for multi-destination, the
 * four destination slots) into result extras, calls setResult when there is something to return,
 * and finishes.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.adapter.SelectAdp;
import com.belnerix.app.model.CitySpinnerBean;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.util.CityUtil;
import com.belnerix.app.util.ContactsUtil;
import com.belnerix.app.util.DateUtil;
import com.belnerix.app.util.PingYinUtil;
import com.belnerix.app.widget.PopSearchPerson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * requestCode decides both which lists onCreate loads and which branch of the save handler builds
 * the result, so a new mode needs a branch in both places.
 */
public class SelectLVActivity extends Activity{
	/**
	 * Holds the current selection text; the save handler reads it, and an empty text means no
	 * selection, so most modes then finish without setting a result.
	 */
	private TextView infoTV;
	private ListView leftLV,rightLV,midLV;
	private SelectAdp leftAdp,rightAdp,midAdp;
	
	private List<CitySpinnerBean> leftList,rightList;
	/** 选项判断 */
	private int requestCode= 2001;/*2001=地址选择*/
	Button backBtn,saveBtn,searchBtn;
	private Button nextBtn;
	/**
	 * Created only in the address, multi-destination, goods and vehicle modes; it stays null in
	 * the other modes.
	 */
	private DaoSQL dao = null;
	private GlobalApplication gApp = null;
	private PopSearchPerson popsch = null;
	
	/** 目的地多选 */
    
	private int nextTime = 0;/*下一个次数*/
	/**
	 * Container for the chosen-destination slots; it is made visible when the first destination is
	 * added in mode 2010.
	 */
	private RelativeLayout toPlaceRL;
	/**
	 * toTV1..toTV4 are filled strictly in order by the next button, so a non-empty later slot
	 * implies all earlier slots are filled.
	 */
	private TextView toTV1;
	private TextView toTV2;
	private TextView toTV3;
	private TextView toTV4;
	
	/**
	 * Last clicked positions in the day, hour and minute lists, stored as long and cast back to
	 * int when read; 0 means the first row, which for hour and minute is the placeholder whose
	 * code is "00".
	 */
	private long leftLastPosId = 0l;
	private long midLastPosId = 0l;
	private long rigLastPosId = 0l;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before any findViewById, and inside it requestWindowFeature must come before
		// setContentView, because Android rejects a window feature request once content has been
		// set.
		initLayoutAndTitle();
		
		/**
		 * 左右结合型ListView
		 */
		
		leftLV = (ListView) findViewById(R.id.leftLV);
		rightLV = (ListView) findViewById(R.id.rightLV);
		midLV = (ListView) findViewById(R.id.midLV);
		infoTV = (TextView) findViewById(R.id.infoTV);
		
		// With no extras, requestCode keeps its default 2001; with extras but no "requestCode"
		// key, getInt returns 0, which matches no branch and leaves every list empty.
		Intent i = getIntent();
		Bundle b = i.getExtras();
		if (b != null){
			requestCode = b.getInt("requestCode");
		}
		
		// Codes 2001 and 2000 share the same two-level address picker.
		if (requestCode == 2001||requestCode == 2000){
			
			//地址加载------------------------
			rightLV.setVisibility(View.VISIBLE);
			
			gApp = ((GlobalApplication) this.getApplication());
			dao = new DaoSQL(gApp.getSqliteDBname(), 1);
			
			// Level 1 is requested with an empty parent code; level 2 is later requested with the
			// clicked parent's code.
			leftList = dao.getCityListByLv(this, 1, "");
			leftAdp = new SelectAdp(this, leftList,false);
			leftLV.setAdapter(leftAdp);
			
			leftLV.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long id) {
					/**设为选择*/
					leftAdp.setSelectedPos(pos);
					// Invalidating makes the adapter redraw so the highlight moves to the new
					// selected position.
					leftAdp.notifyDataSetInvalidated();
					/*刷信息指示栏显示*/
					infoTV.setText(((CitySpinnerBean)leftAdp.getItem(pos)).toString());
					
					rightList = dao.getCityListByLv(SelectLVActivity.this, 2, ((CitySpinnerBean)leftLV.getItemAtPosition(pos)).getCode());
					
					// If the parent has no children, the right list is cleared so children of the
					// previously clicked parent do not stay visible.
					if (rightList != null && rightList.size() > 0){
						rightAdp = new SelectAdp(SelectLVActivity.this, rightList,false);
						rightLV.setAdapter(rightAdp);
						
						// A new child listener is attached on every parent click so it captures
						// this click's pos; the info text is parent plus child concatenated with
						// no separator.
						rightLV.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int pos2, long arg3) {
								/**设为选择*/
								rightAdp.setSelectedPos(pos2);
								rightAdp.notifyDataSetInvalidated();
								/*刷信息指示栏显示*/
								infoTV.setText(((CitySpinnerBean)leftAdp.getItem(pos)).toString()
										+((CitySpinnerBean)rightAdp.getItem(pos2)).toString());
							}							
						});
					}else{
						/**下一级链表为空就不显示*/
						rightLV.setAdapter(null);
					}

				}
			});
			
		}else{
				// Multi-destination mode: up to four places are collected one at a time through
				// the next button, then joined by the save handler.
				if(requestCode == 2010){/*多选目的地*/
					findtoView();
					/*提醒多选*/
					Toast.makeText(this, "下一个按钮可选多个目的地", Toast.LENGTH_SHORT).show();
					/*加载多选时的下一个按钮*/		
					nextBtn.setVisibility(View.VISIBLE);
					// nextTime counts filled slots (0 to 4). Each press converts infoTV with
					// CityUtil.getDerectCityWithChild, compares it with the filled slots, stores
					// it and clears infoTV; an empty infoTV is ignored. Example: pick A, press
					// next → toTV1=A, nextTime=1; pick A again → "already exists" toast, nothing
					// changes; pick B → toTV2=B, nextTime=2. A fifth distinct place only gets the
					// "at most 4" toast.
					nextBtn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							/*多选里的下一个按钮*/
							if(!infoTV.getText().toString().equals("")){
								if(nextTime ==0){
									toTV1.setText(CityUtil.getDerectCityWithChild(infoTV.getText().toString()));
									toPlaceRL.setVisibility(View.VISIBLE);
									toTV1.setVisibility(View.VISIBLE);
									nextTime++;
									infoTV.setText("");
								}else if(nextTime ==1){
									if(toTV1.getText().toString().equals(CityUtil.getDerectCityWithChild(infoTV.getText().toString()))){
										Toast.makeText(SelectLVActivity.this, "目的地已存在", Toast.LENGTH_SHORT).show();
									}else{
										toTV2.setText(CityUtil.getDerectCityWithChild(infoTV.getText().toString()));
										toTV2.setVisibility(View.VISIBLE);
										nextTime++;
										infoTV.setText("");
									}
								}else if(nextTime ==2){
									if(toTV1.getText().toString().equals(CityUtil.getDerectCityWithChild(infoTV.getText().toString()))
											||toTV2.getText().toString().equals(CityUtil.getDerectCityWithChild(infoTV.getText().toString()))){
										Toast.makeText(SelectLVActivity.this, "目的地已存在", Toast.LENGTH_SHORT).show();
									}else{
										toTV3.setText(CityUtil.getDerectCityWithChild(infoTV.getText().toString()));
										toTV3.setVisibility(View.VISIBLE);
										nextTime++;
										infoTV.setText("");
									}
								}else if(nextTime ==3){
									if(toTV1.getText().toString().equals(CityUtil.getDerectCityWithChild(infoTV.getText().toString()))
											||toTV2.getText().toString().equals(CityUtil.getDerectCityWithChild(infoTV.getText().toString()))
											||toTV3.getText().toString().equals(CityUtil.getDerectCityWithChild(infoTV.getText().toString()))){
										Toast.makeText(SelectLVActivity.this, "目的地已存在", Toast.LENGTH_SHORT).show();
									}else{
										toTV4.setText(CityUtil.getDerectCityWithChild(infoTV.getText().toString()));
										toTV4.setVisibility(View.VISIBLE);
										nextTime++;
										infoTV.setText("");
									}
								}else{
									Toast.makeText(SelectLVActivity.this, "最多选4个", Toast.LENGTH_SHORT).show();
								}
							}
						}					
					});
					
					//地址加载------------------------
					rightLV.setVisibility(View.VISIBLE);
					
					gApp = ((GlobalApplication) this.getApplication());
					dao = new DaoSQL(gApp.getSqliteDBname(), 1);
					
					leftList = dao.getCityListByLv(this, 1, "");
					leftAdp = new SelectAdp(this, leftList,false);
					leftLV.setAdapter(leftAdp);
					
					leftLV.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int pos, long id) {
							/**设为选择*/
							leftAdp.setSelectedPos(pos);
							leftAdp.notifyDataSetInvalidated();
							/*刷信息指示栏显示*/
							infoTV.setText(((CitySpinnerBean)leftAdp.getItem(pos)).toString());
							
							rightList = dao.getCityListByLv(SelectLVActivity.this, 2, ((CitySpinnerBean)leftLV.getItemAtPosition(pos)).getCode());
							
							if (rightList != null && rightList.size() > 0){
								rightAdp = new SelectAdp(SelectLVActivity.this, rightList,false);
								rightLV.setAdapter(rightAdp);
								
								rightLV.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int pos2, long arg3) {
										/**设为选择*/
										rightAdp.setSelectedPos(pos2);
										rightAdp.notifyDataSetInvalidated();
										String text = ((CitySpinnerBean)leftAdp.getItem(pos)).toString();
										String cityName=((CitySpinnerBean)rightAdp.getItem(pos2)).toString();
										// Children named "市", "市辖区" or "县" add nothing, so the
										// text stays the parent name alone; e.g. parent "X" with
										// child "市辖区" gives "X", while any other child C gives
										// "XC".
										if( cityName.equals("市")||cityName.equals("市辖区")||cityName.equals("县")){
											cityName = "";
										}
										text = text + cityName;
										/*刷信息指示栏显示*/
										infoTV.setText(text);
									}							
								});
							}else{
								/**下一级链表为空就不显示*/
								rightLV.setAdapter(null);
							}

						}
					});
				}else	
				if (requestCode == 2002){
					
					gApp = ((GlobalApplication) this.getApplication());
					dao = new DaoSQL(gApp.getSqliteDBname(), 1);
					
					// Argument 1 selects goods types here and 2 selects vehicle types in mode
					// 2003, matching the two failure toasts; an empty or null result leaves the
					// list empty and shows the toast.
					leftList = dao.getCarGoodsType(this,1);
					if ( leftList != null && leftList.size() > 0 ){
						leftAdp = new SelectAdp(this, leftList,false);
						leftLV.setAdapter(leftAdp);
						
						leftLV.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int pos, long id) {
								/**设为选择*/
								leftAdp.setSelectedPos(pos);
								leftAdp.notifyDataSetInvalidated();
								/*刷信息指示栏显示*/
								infoTV.setText(((CitySpinnerBean)leftAdp.getItem(pos)).toString());
								
							}
						});
					}else{
						Toast.makeText(this, "货物类型加载失败", Toast.LENGTH_SHORT).show();
					}
				}else	
				if (requestCode == 2003){
					
					gApp = ((GlobalApplication) this.getApplication());
					dao = new DaoSQL(gApp.getSqliteDBname(), 1);
					
					leftList = dao.getCarGoodsType(this,2);
					if ( leftList != null && leftList.size() > 0 ){		
						leftAdp = new SelectAdp(this, leftList,false);
						leftLV.setAdapter(leftAdp);
						
						leftLV.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int pos, long id) {
								/**设为选择*/
								leftAdp.setSelectedPos(pos);
								leftAdp.notifyDataSetInvalidated();
								/*刷信息指示栏显示*/
								infoTV.setText(((CitySpinnerBean)leftAdp.getItem(pos)).toString());
								
							}
						});
					}else{
						Toast.makeText(this, "车辆类型加载失败", Toast.LENGTH_SHORT).show();
					}
				}else	
				
				if (requestCode == 2004){
					
					// Mode 2004 builds its list from the car_length string array; each entry gets
					// an empty code and the string as its display text.
					leftList = new ArrayList<CitySpinnerBean>();
					
					String carLengthArr[] = this.getResources().getStringArray(R.array.car_length);
					    for(String s:carLengthArr){
						leftList.add(new CitySpinnerBean("", s));
					}
					
					leftAdp = new SelectAdp(this, leftList,false);
					leftLV.setAdapter(leftAdp);
					
					leftLV.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int pos, long id) {
							/**设为选择*/
							leftAdp.setSelectedPos(pos);
							leftAdp.notifyDataSetInvalidated();
							/*刷信息指示栏显示*/
							infoTV.setText(((CitySpinnerBean)leftAdp.getItem(pos)).toString());
							
						}
					});
				}else	
				if (requestCode == 2007){
					
					// Mode 2007 does the same with the validate_days array, reusing the
					// carLengthArr variable name.
					leftList = new ArrayList<CitySpinnerBean>();
					
					String carLengthArr[] = this.getResources().getStringArray(R.array.validate_days);
					    for(String s:carLengthArr){
						leftList.add(new CitySpinnerBean("", s));
					}
					
					leftAdp = new SelectAdp(this, leftList,false);
					leftLV.setAdapter(leftAdp);
					
					leftLV.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int pos, long id) {
							/**设为选择*/
							leftAdp.setSelectedPos(pos);
							leftAdp.notifyDataSetInvalidated();
							/*刷信息指示栏显示*/
							infoTV.setText(((CitySpinnerBean)leftAdp.getItem(pos)).toString());
						}
					});
				}else
				if (requestCode == 2005||requestCode == 2006){
					// Contacts mode: the adapter gets true as its flag, and the info text is the
					// name, a space, then the code with every space removed, so the last space
					// always separates name from number for the save handler's split.
					searchBtn.setVisibility(View.VISIBLE);
					/*获取联系人列表*/
					leftList = ContactsUtil.getPhoneContacts(this,null);
					if (leftList != null && leftList.size() > 0){
						leftAdp = new SelectAdp(this, leftList,true);
						leftLV.setAdapter(leftAdp);
						
						leftLV.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int pos, long id) {
								/**设为选择*/
								leftAdp.setSelectedPos(pos);
								leftAdp.notifyDataSetInvalidated();
								/*刷信息指示栏显示*/
								infoTV.setText(((CitySpinnerBean)leftAdp.getItem(pos)).toString()+" "+
										((CitySpinnerBean)leftAdp.getItem(pos)).getCode().trim().replace(" ", ""));
								
							}
						});
					}
					// The search popup is given the same adapter that backs the contact list.
					popsch = new PopSearchPerson(this, leftAdp);
					//弹出搜索框
					searchBtn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							//联系人搜索
							popsch.showAsDropDown(v);
						}					
					});
				}else
				if(requestCode == 2011||requestCode == 2012){
					/*增加时间选择日*/
					setDateTimePickLV();
				}
		}
		
	}	
	
	/**
	 * Builds the day, hour and minute lists and keeps the last position of each so any click can
	 * rebuild "dayCode HH:MM". Example: clicking the third day and then hour 9 gives "<day code>
	 * 09:00", because the minute position is still 0, the "00" placeholder.
	 */
	private void setDateTimePickLV(){
		rightLV.setVisibility(View.VISIBLE);
		midLV.setVisibility(View.VISIBLE);
		/*日期：今天起30天*/
		leftList = new ArrayList<CitySpinnerBean>();
		// i runs 0..29, so day 0 is today and day 29 is 29 days ahead; the code comes from
		// addDays_date and the shown text from addDays_MMdd.
		for(int i = 0 ; i < 30 ; i++){
			leftList.add(new CitySpinnerBean(DateUtil.addDays_date(new java.util.Date(), i),DateUtil.addDays_MMdd(new java.util.Date(), i)));
		}
		leftAdp = new SelectAdp(SelectLVActivity.this, leftList,1);
		leftLV.setAdapter(leftAdp);
		
		List<CitySpinnerBean> midList = new ArrayList<CitySpinnerBean>();
		midList.add(new CitySpinnerBean("00", "选择——时"));
		// Hours 7 through 21 (15 rows after the placeholder); codes below 10 are zero-padded, so 7
		// becomes "07".
		for(int i = 7 ; i < 22 ; i++){
			midList.add(new CitySpinnerBean(i < 10 ? "0"+i : ""+i,""+i));
		}
		midAdp = new SelectAdp(SelectLVActivity.this, midList,2);
		midLV.setAdapter(midAdp);
		
		rightList = new ArrayList<CitySpinnerBean>();
		rightList.add(new CitySpinnerBean("00", "选择——分"));
		// i runs 0..5, giving minute codes "00","10",...,"50" after the placeholder, 7 rows in
		// all.
		for(int i = 0 ; i < 6 ; i++){
			rightList.add(new CitySpinnerBean(i==0 ? "00" : ""+(i*10),i==0 ? "00" : ""+(i*10)));
		}
		rightAdp = new SelectAdp(SelectLVActivity.this, rightList,3);
		rightLV.setAdapter(rightAdp);
		
		/*设置各自点击事件*/
		leftLV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long id) {
				/**设为选择*/
				leftAdp.setSelectedPos(pos);
				leftAdp.notifyDataSetInvalidated();
				/*刷信息指示栏显示*/
				infoTV.setText(((CitySpinnerBean)leftAdp.getItem(pos)).getCode());
				
				// Picking a new day resets hour and minute to the placeholder rows, so the info
				// text shows only the day code until an hour is picked again.
				leftLastPosId = pos;
				midLastPosId = 0l;
				rigLastPosId = 0l;
				midAdp.setSelectedPos(0);
				midAdp.notifyDataSetInvalidated();
				rightAdp.setSelectedPos(0);
				rightAdp.notifyDataSetInvalidated();
				
			}
		});
		midLV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long id) {
				/**设为选择*/
				midAdp.setSelectedPos(pos);
				midAdp.notifyDataSetInvalidated();
				/*刷信息指示栏显示*/
				infoTV.setText(((CitySpinnerBean)leftAdp.getItem((int)leftLastPosId)).getCode()
						+" "+((CitySpinnerBean)midAdp.getItem(pos)).getCode()+":"+
						((CitySpinnerBean)rightAdp.getItem((int)rigLastPosId)).getCode());
				midLastPosId = pos;
			}
		});
		rightLV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long id) {
				/**设为选择*/
				rightAdp.setSelectedPos(pos);
				rightAdp.notifyDataSetInvalidated();
				/*刷信息指示栏显示*/
				infoTV.setText(((CitySpinnerBean)leftAdp.getItem((int)leftLastPosId)).getCode()
						+" "+((CitySpinnerBean)midAdp.getItem((int)midLastPosId)).getCode()+":"+
						((CitySpinnerBean)rightAdp.getItem(pos)).getCode());
				rigLastPosId = pos;
			}
		});
	}

	/**
	 * 可能是多选目的地
	 */
	public void findtoView() {
		// Called only in mode 2010, so nextBtn and the toTV slots are looked up only there, and
		// the save handler reads the slots only in that mode.
		nextBtn = (Button) findViewById(R.id.nextBtn);
		toPlaceRL = (RelativeLayout) findViewById(R.id.toPlaceRL);
		toTV1 = (TextView) findViewById(R.id.toTV1);
		toTV2 = (TextView) findViewById(R.id.toTV2);
		toTV3 = (TextView) findViewById(R.id.toTV3);
		toTV4 = (TextView) findViewById(R.id.toTV4);
	}
	
	/**
	 * 使用自定义的标题栏。设置结果标题等。
	 */
	public void initLayoutAndTitle(){
		// requestWindowFeature, setContentView and setFeatureInt must run in this order for the
		// custom title layout to be applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.select_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_style_sure);
		backBtn = (Button) findViewById(R.id.backBtn);
		/*保存*/
		saveBtn = (Button) findViewById(R.id.saveBtn);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		((TextView) findViewById(R.id.titleTV)).setText("选择要填项");
		
		backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}		
		});
		
		// Each branch sets RESULT_OK only when there is something to return, then finish runs in
		// all cases; without setResult the caller receives Activity's default cancelled result.
		saveBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (requestCode == 2005||requestCode == 2006){
					if(!infoTV.getText().toString().equals("")){
						Intent i = new Intent();
						// Splits at the last space only: the lookahead requires no further space
						// after the matched one. Example: "A B 123" yields "A B" and "123".
						String[] infos = infoTV.getText().toString().trim().split(" (?=[^ ]*$)");
						// Text with no space yields a single element, so both extras are sent as
						// empty strings.
						if(infos != null && infos.length >= 2){
							i.putExtra("linkName", infos[0]);
							i.putExtra("linkTel", infos[1]);
						}else{
							i.putExtra("linkName", "");
							i.putExtra("linkTel", "");
						}
						setResult(RESULT_OK, i);
					}
				}else
				if(requestCode == 2010){/*多选目的地*/
					
					// A single pick with no slots filled is returned alone, with "全市" removed
					// before conversion.
					if(nextTime ==0&&!infoTV.getText().toString().trim().equals("")){
						Intent i = new Intent();
						i.putExtra("item", CityUtil.getDerectCityWithChild(infoTV.getText().toString().replace("全市", "")));
						setResult(RESULT_OK, i);
					}else{
						// Otherwise the filled slots are joined with commas, and a pending infoTV
						// pick is appended if the joined text does not contain it and fewer than
						// four slots are used. Example: slots A, B and pending C give "A,B,C". An
						// empty infoTV is always "contained", so nothing is appended, and with no
						// slots at all an empty item is still returned with RESULT_OK.
						String item = "";
						if(!toTV1.getText().toString().equals("")){
							item += toTV1.getText().toString();
						}
						if(!toTV2.getText().toString().equals("")){
							item += ","+toTV2.getText().toString();
						}
						if(!toTV3.getText().toString().equals("")){
							item += ","+toTV3.getText().toString();
						}
						if(!toTV4.getText().toString().equals("")){
							item += ","+toTV4.getText().toString();
						}
						if(!item.contains(infoTV.getText().toString())
								&&nextTime < 4 ){
							item += ","+CityUtil.getDerectCityWithChild(infoTV.getText().toString());
						}
						
						Intent i = new Intent();
						i.putExtra("item", item.replaceAll("全市", ""));
						setResult(RESULT_OK, i);
					}
				}else{
					// Every other mode returns infoTV as "item" with "全市" removed, or no result
					// when nothing is selected.
					if(!infoTV.getText().toString().equals("")){
						Intent i = new Intent();
						i.putExtra("item", infoTV.getText().toString().replace("全市", ""));
						setResult(RESULT_OK, i);
					}
				}
				finish();
			}		
		});
	}
	
	/**
	 * Orders contacts by the first-letter spelling that PingYinUtil.converterToFirstSpell produces
	 * from each bean's toString text.
	 */
	class SortByContactsName implements Comparator<CitySpinnerBean> {
		public int compare(CitySpinnerBean csb1, CitySpinnerBean csb2) {
			return PingYinUtil.converterToFirstSpell(csb1.toString()).compareTo(
					PingYinUtil.converterToFirstSpell(csb2.toString()));
		}  
	} 
}
