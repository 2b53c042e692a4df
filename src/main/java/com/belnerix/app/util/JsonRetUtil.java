/*
 * Turns JSON text from server responses and push payloads into the app's model beans, and also
 * builds placeholder car markers around a location. Most parsers follow one pattern: null or empty
 * input, or an empty array, gives null; most optional keys are copied only when has() reports
 * them; and a failed field is caught and logged, so that field keeps a default. parseMsgArray
 * hands each element to parseMsgRet, getOrderListFromjs merges two arrays through
 * getOrderListFromJArray, parseParkRetToList filters entries through validLatLng, and randomCarRes
 * gets city names through getHotCitys from the DaoSQL store.
 */
package com.belnerix.app.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.belnerix.app.Constants;
import com.belnerix.app.model.GoodsCarBaseBean;
import com.belnerix.app.model.MyBiddingBean2;
import com.belnerix.app.model.MyLogisticsCircleInfoBean;
import com.belnerix.app.model.OnWayCarBean;
import com.belnerix.app.model.OrderBean;
import com.belnerix.app.model.RemarkBean;
import com.belnerix.app.model.SubUserInfo;
import com.belnerix.app.model.WazetransMsg;
import com.belnerix.app.sqlite.DaoSQL;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so calls share no state and can come in any order; the non-static methods still
 * need an instance to call them.
 */
public class JsonRetUtil 
{
	// get the push msg 
	public static ArrayList<WazetransMsg> parseMsgArray(String js) throws JSONException
	{
		ArrayList<WazetransMsg> msglist;
		
		// Returns null, not an empty list, for null or empty input. An array element that
		// parseMsgRet turns into null is skipped, so callers must handle both null and an empty
		// list.
		if(js == null || js.equals(""))
			return null;
		
		msglist = new ArrayList<WazetransMsg>();
		WazetransMsg wm;
		
		// Only a leading '[' after trimming selects array mode. Anything else is parsed as a
		// single object, so malformed text throws JSONException to the caller instead of returning
		// null.
		if(js.trim().startsWith("["))		// 开始是[ 是 数组
		{
			JSONArray ja = new JSONArray(js);	// 把ret字串转为 数组
			if(ja != null && ja.length()>0) 
			{	// 存在 且含有数据 则遍历数据 获取	推送信息
				for(int i=0; i<ja.length(); i++)
				{
					// getString coerces each element to text, so object elements are turned back
					// into strings and parsed again by parseMsgRet.
					String str = ja.getString(i);
					wm = parseMsgRet(str);
					if(wm != null)
						msglist.add(wm);
				}
			}
		}
		else
		{
			wm = parseMsgRet(js);
			if(wm != null)
				msglist.add(wm);
		}

		return msglist;
	}
	
	/**
	 * Builds one message from a flat JSON object with short keys. Text that is not a JSON object
	 * throws JSONException to the caller, while a bad value in p, i or m is caught and logged.
	 */
	public static WazetransMsg parseMsgRet(String js) throws JSONException
	{	
		WazetransMsg msg;
		if(js == null || js.equals(""))
			return null;
		
		JSONObject jo = new JSONObject(js);
		msg = new WazetransMsg();	
		// A missing p leaves the party ID at the bean's default. An empty p sets it to 0, and so
		// does a non-integer p, because the NumberFormatException from parseInt is caught below.
		if(jo.has("p"))
		{
			try
			{
				LogUtil.wzLog_i("partyID","=="+jo.getString("p"));
				if(!"".equals(jo.getString("p")))
					msg.setPartyID(Integer.parseInt(jo.getString("p")));
				else
					msg.setPartyID(0);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				msg.setPartyID(0);
			}
		}
		if(jo.has("pdpId") && !jo.getString("pdpId").equals(""))
		{
			msg.setWebPushID(jo.getString("pdpId"));
		}
		// The year check is a plain substring test against the current year's digits. Any st that
		// contains those four digits anywhere is kept as is; every other st gets the current year
		// and a dash put in front.
		if(jo.has("st") && !jo.getString("st").equals(""))
		{
LogUtil.wzLog_i("JsonRetUtil", "st="+jo.getString("st"));
			msg.setCreateTime(jo.getString("st"));
			int year = Calendar.getInstance().get(Calendar.YEAR);
			// 时间不含年份时 补上当前年份
			if(msg.getCreateTime() != null && !msg.getCreateTime().contains(year+""))
			{
				msg.setCreateTime(year+"-"+msg.getCreateTime());
			}
		}
		if(jo.has("t"))
			msg.setTitle(jo.getString("t"));
		if(jo.has("c"))
			msg.setBody(jo.getString("c"));
		if(jo.has("i"))
		{
			try 
			{
				msg.setObjID(jo.getString("i"));
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		if(jo.has("n"))
		{
			msg.setUsername(jo.getString("n"));
		}
		
		// Defaults to 1 when m is missing or is not an integer, and that value then falls through
		// to the final else unchanged.
		int push_msgtype = 1;
		if(jo.has("m"))
		{
			try 
			{
				push_msgtype = Integer.parseInt(jo.getString("m"));
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			LogUtil.wzLog_i("MyReceiver", "messType="+push_msgtype);
		}
		// 推送类型 转为 本地消息类型
		if(push_msgtype == 13)
		{
			// Push codes 16 to 28 map to local types 4 lower (for example 20 becomes 16), and 30
			// maps to 25. Codes 13, 14 and 15 map to 11, 9 and 10 and carry extra fields. Every
			// other code, including 29, is kept unchanged.
			msg.setMsgType(11);
			if(jo.has("IMEI"))
			{
				msg.setImei(jo.getString("IMEI"));
			}
		}
		else if(push_msgtype == 14)
		{
			msg.setMsgType(9);
			if(jo.has("isArgument"))
				msg.setIsArgument(jo.getString("isArgument"));
		}
		else if(push_msgtype == 15)
		{
			msg.setMsgType(10);
			if(jo.has("process"))
				msg.setJoinSuper(jo.getString("process"));
		}
		else if(push_msgtype == 16)
		{
				msg.setMsgType(12);
		}
		else if(push_msgtype == 17)
		{
		  msg.setMsgType(13);
		}
		else if(push_msgtype == 18)
		{
		  msg.setMsgType(14);
		}
		else if(push_msgtype == 19)
		{
			msg.setMsgType(15);
		}
		else if(push_msgtype == 20)
		{
			msg.setMsgType(16);
		}
		else if(push_msgtype == 21)
		{
			msg.setMsgType(17);
		}
		else if(push_msgtype == 22)
		{
			msg.setMsgType(18);
		}
		else if(push_msgtype == 23)
		{
			msg.setMsgType(19);
		}
		else if(push_msgtype == 24)
		{
			msg.setMsgType(20);
		}
		else if(push_msgtype == 25)
		{
			msg.setMsgType(21);
		}
		else if(push_msgtype == 26)
		{
			msg.setMsgType(22);
		}
		else if(push_msgtype == 27)
		{
			msg.setMsgType(23);
		}
		else if(push_msgtype == 28)
		{
			msg.setMsgType(24);
		}
		else if(push_msgtype == 30)
		{
			msg.setMsgType(25);
		}
		else
		{
			msg.setMsgType(push_msgtype);
		}

		return msg;
	}
	
	// 解析停车场列表
	public static ArrayList<GoodsCarBaseBean> parseParkRetToList(String retJson)
	{
		// Any failure is logged and makes the whole result null, including null or non-array
		// input. An entry missing parkName, linkNameTel or capital also throws from getString,
		// discarding the entries already collected.
		try {
			JSONArray ja = new JSONArray(retJson);
			
			// An empty array returns null rather than an empty list.
			if(ja != null && ja.length()>0)
			{
				ArrayList<GoodsCarBaseBean> list = new ArrayList<GoodsCarBaseBean>();
				GoodsCarBaseBean gcbb;
				
				for(int i=0; i<ja.length(); i++)
				{
					JSONObject jo = ja.getJSONObject(i);
					// Entries without usable coordinates are skipped instead of failing the list.
					if(validLatLng(jo, "parkLatitude", "parkLongitude"))
					{
						// Longitude is passed before latitude in this constructor call.
						gcbb = new GoodsCarBaseBean(jo.getString("pId"), jo.getDouble("parkLongitude"), jo.getDouble("parkLatitude"));
						gcbb.setCargoName(jo.getString("parkName"));
						gcbb.setLinkNameTel(jo.getString("linkNameTel"));
						gcbb.setCapital(jo.getString("capital"));
						// The fixed type 'park' sets these beans apart from the 'carissue' beans
						// built in randomCarRes.
						gcbb.setType("park");
						list.add(gcbb);
					}
				}
				return list;
			}
			else
				return null;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			try
			{
				return null;
			}
			catch(Exception e1)
			{
				
			}
		}
		
		return null;
	}
	
	/**
	 * Returns 0 for null, empty or malformed input and for a missing Count. A non-integer Count
	 * makes getInt throw JSONException, which also ends as 0.
	 */
	public int getRemarkTotalCount(String jsonStr)
	{
		if(jsonStr == null || jsonStr.equals(""))
			return 0;
		
		int i=0;
		
		try 
		{
			JSONObject jo = new JSONObject(jsonStr);
			if(jo.has("Count"))
			{
				i = jo.getInt("Count");
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return i;
	}

	// 将 mark 字串转 MarkBean
	public ArrayList<RemarkBean> getRemarkListFromJson(String jsonStr)
	{
		// Text without a '[' anywhere returns null before parsing. Text that contains one but is
		// not an array still fails in the JSONArray constructor, and the outer catch turns that
		// into null.
		if(jsonStr == null || jsonStr.length() == 0)
			return null;
		
		if(!jsonStr.contains("["))
			return null;
		
		ArrayList<RemarkBean> list;
		
		try 
		{
			JSONArray ja = new JSONArray(jsonStr);
			if(ja != null && ja.length()>0)
			{
				list = new ArrayList<RemarkBean>();
				int jaLeng = ja.length();
				
				for(int i=0; i<jaLeng; i++)
				{
					// Each array element can yield zero, one or two beans, one for a car
					// evaluation and one for a cargo evaluation, so the list can be longer than
					// the array.
					JSONObject jo = ja.getJSONObject(i);
					
// 车辆 的 评价信息
					if(jo.has("estimateCarList") && !jo.getString("estimateCarList").equals(""))
					{
						// getJSONObject throws if the value is not an object, and the outer catch
						// then makes the whole method return null.
						JSONObject jo2 = jo.getJSONObject("estimateCarList");
						RemarkBean mb = new RemarkBean();
						// type is read from the outer element, not from the nested object, and it
						// decides below which name field partyName fills.
						if(jo.has("type"))
						{
							try 
							{
								mb.setRemarkType(jo.getInt("type"));
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
						
						// 2 marks a car evaluation; the cargo branch sets 1.
						mb.setRemarkObjType(2);
						
						if(jo2.has("sponsorId"))		// "发起评价者 id"	sponsorId
						{
							mb.setFromPartyID(jo2.getString("sponsorId"));
						}
						
						if(jo2.has("ecId"))		// ecId
						{
							try 
							{
								mb.setMkID(Integer.parseInt(jo2.getString("ecId")));
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
						
						if(jo2.has("reassessedId"))		// "被评价者 id"		// reassessedId
						{
							mb.setToPartyID(jo2.getString("reassessedId"));
						}
						
						if(jo2.has("partyName"))
						{
							// partyName becomes the sender's name when type is 1 and the
							// receiver's name otherwise. When type is absent or unreadable, the
							// bean's default decides.
							if(mb.getRemarkType() == 1)
							{
								mb.setFromName(jo2.getString("partyName"));
							}
							else
							{
								mb.setToName(jo2.getString("partyName"));
							}
						}
						
						if(jo2.has("picUrls"))		// "评价者头像"
						{
							// Constants.SERVER_PROJECT_URL is put in front of picUrls to form the
							// image address.
							mb.setMkImg(Constants.SERVER_PROJECT_URL+jo2.getString("picUrls"));
						}
						
						if(jo2.has("content"))		// "评价内容"
						{
							mb.setContent(jo2.getString("content"));
						}
						
						if(jo2.has("opertime"))		// "评价时间"
						{
							mb.setCreateTime(jo2.getString("opertime"));
						}
						
						if(jo2.has("synthesize"))		// 评价的综合 评分
						{
							try 
							{
								mb.setScore(jo2.getInt("synthesize"));
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
						
						// objInfo joins the start address, '到' and the end address, then a
						// car-type phrase. With only carType present it is just that phrase, and
						// with none of the three keys no value is set.
						String objInfo = "";
						
						if(jo2.has("startAddress"))		// "起始地 "
							objInfo += jo2.getString("startAddress")+"到";
						
						if(jo2.has("endAddress"))		// "目的地"
							objInfo += jo2.getString("endAddress");
						
						if(jo2.has("carType"))		// 车型
							objInfo += ("要求车型为"+jo2.getString("carType")+"的求车信息");
						
						if(!objInfo.equals(""))
							mb.setObjInfo(objInfo);
						
						list.add(mb);
					}
// 货源  的 评价信息
					if(jo.has("estimateCargoList") && !jo.getString("estimateCargoList").equals(""))
					{
							// Follows the car branch, but the ID comes from ecgId and the summary
							// ends with a cargo-name phrase instead of a car-type phrase.
							JSONObject jo2 = jo.getJSONObject("estimateCargoList");
							RemarkBean mb = new RemarkBean(); 
							
							if(jo.has("type"))
							{
								try {
									mb.setRemarkType(jo.getInt("type"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							mb.setRemarkObjType(1);
							
							if(jo2.has("ecgId"))
							{
								try 
								{
									mb.setMkID(Integer.parseInt(jo2.getString("ecgId")));
								} 
								catch (Exception e) 
								{
									e.printStackTrace();
								}
							}
							
							if(jo2.has("sponsorId"))		// "发起评价者 id"
							{
								mb.setFromPartyID(jo2.getString("sponsorId"));
							}
							
							if(jo2.has("reassessedId"))		// "被评价者 id"
							{
								mb.setToPartyID(jo2.getString("reassessedId"));
							}
							
							if(jo2.has("partyName"))
							{
								if(mb.getRemarkType() == 1)
								{
									mb.setFromName(jo2.getString("partyName"));
								}
								else
								{
									mb.setToName(jo2.getString("partyName"));
								}
							}
							
							if(jo2.has("picUrls"))		// "评价者头像"
							{
								mb.setMkImg(Constants.SERVER_PROJECT_URL+jo2.getString("picUrls"));
							}
							
							if(jo2.has("content"))		// "评价内容"
							{
								mb.setContent(jo2.getString("content"));
							}
							
							if(jo2.has("opertime"))		// "评价时间"
							{
								mb.setCreateTime(jo2.getString("opertime"));
							}
							
							if(jo2.has("synthesize"))		// 评价的综合 评分
							{
								try {
									mb.setScore(jo2.getInt("synthesize"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							String objInfo = "";
							
							if(jo2.has("startAddress"))		// 货源 起始地 
								objInfo += jo2.getString("startAddress")+"到";
							
							if(jo2.has("endAddress"))		// 货源 目的地
								objInfo += jo2.getString("endAddress");
							
							if(jo2.has("cargoName"))		// 货源 
								objInfo += ("的"+jo2.getString("cargoName")+"货源信息");
							
							if(!objInfo.equals(""))
								mb.setObjInfo(objInfo);
							
							list.add(mb);
					}
				}
				return list;
			}
			else
				return null;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}

	public ArrayList<OrderBean> getOrderListFromjs(String js)
	{
		// Unlike the other list parsers, a valid object with neither array returns an empty list,
		// not null. Null comes back only for empty input or text that is not a JSON object.
		if(js == null || js.length() == 0)
			return null;
		
		try {
			JSONObject jobj = new JSONObject(js);
			ArrayList<OrderBean> list = new ArrayList<OrderBean>();
// cargolist
			if(jobj.has("cargolist"))		// 货源订单列表
			{
				// Each array is parsed in its own try, so a bad cargolist does not stop
				// carfindlist. Cargo orders come first in the merged list.
				try {
					JSONArray ja = jobj.getJSONArray("cargolist");
					ArrayList<OrderBean> carlist = getOrderListFromJArray(ja);
					
					if(carlist != null && carlist.size()>0)
						list.addAll(carlist);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(jobj.has("carfindlist"))		// 求车订单列表
			{
				try {
					JSONArray ja = jobj.getJSONArray("carfindlist");
					ArrayList<OrderBean> carlist = getOrderListFromJArray(ja);
					
					if(carlist != null && carlist.size()>0)
						list.addAll(carlist);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}

	public ArrayList<OrderBean> getOrderListFromJArray(JSONArray ja)
	{
		// A null or empty array gives null, which getOrderListFromjs treats the same as no
		// entries.
		if(ja != null && ja.length()>0)
		{
			ArrayList<OrderBean> list = new ArrayList<OrderBean>();
			int jaLeng = ja.length();
			OrderBean ob;
			
			for(int i=0; i<jaLeng; i++)
			{
				// The try wraps each element, so a non-object entry is logged and skipped while
				// the other entries are kept.
				try {
					JSONObject jo = ja.getJSONObject(i);
					ob = new OrderBean();
					
					if(jo.has("billId"))
						ob.setBillId(jo.getString("billId"));
					
					// When both cgdrId and cfdrId are present, cfdrId wins because it is set
					// second.
					if(jo.has("cgdrId"))
						ob.setAppriseObjID(jo.getString("cgdrId"));
					
					if(jo.has("cfdrId"))
						ob.setAppriseObjID(jo.getString("cfdrId"));
// 起始地 
					if(jo.has("startAddress") && jo.has("endAddress"))
					{
						// The addresses are set only as a pair; if either key is missing, neither
						// is set.
						ob.setStartAddress(jo.getString("startAddress"));
						ob.setEndAddress(jo.getString("endAddress"));
					}
					
					// content describes the cargo when cargoName is non-empty: name 'X', weight
					// '10' and an empty volume give 'X 10吨'. Otherwise it describes vehicle
					// capacity: carWeight '5' and carVolume '20' give '载重5吨  20方'. It can end up
					// empty.
					String content = "";
					if(jo.has("cargoName") && !jo.getString("cargoName").equals(""))
					{
						content += jo.getString("cargoName");
						
						if(jo.has("weight") && !jo.getString("weight").equals(""))
							content += (" "+jo.getString("weight")+"吨");
						
						if(jo.has("volume") && !jo.getString("volume").equals(""))
							content += (" "+jo.getString("volume")+"方");
					}
					else
					{
						if(jo.has("carWeight") && !jo.getString("carWeight").equals(""))
							content += ("载重"+jo.getString("carWeight")+"吨");
						
						if(jo.has("carVolume") && !jo.getString("carVolume").equals(""))
							content += ("  "+jo.getString("carVolume")+"方");
					}
					
					ob.setContent(content);
					
					if(jo.has("firstOwnerPartyId"))		// 甲方 id
					{
						ob.setJiaPartyId(jo.getString("firstOwnerPartyId"));
					}
					
					if(jo.has("secondOwnerPartyId"))		// 乙方 id
					{
						ob.setYiPartyId(jo.getString("secondOwnerPartyId"));
						LogUtil.wzLog_i("OrderList", "secondOwnerPartyId="+jo.getString("secondOwnerPartyId"));
					}
					
					if(jo.has("price"))		// 运费 价格
						ob.setTotalFee(jo.getString("price"));
					
					if(jo.has("insureFee") && !jo.getString("insureFee").equals(""))		// 保险费
						ob.setInsureFee(jo.getString("insureFee"));
					
					if(jo.has("billStatus"))		// 订单状态
					{
						try 
						{
							LogUtil.wzLog_i("Order_LV", "billStatus="+jo.getString("billStatus"));
							ob.setBillStatus(jo.getInt("billStatus"));
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
					
					if(jo.has("evaluationStatus"))		// 评价状态
					{
						try 
						{
							LogUtil.wzLog_i("Order_LV", "evaluationStatus="+jo.getString("evaluationStatus"));
							ob.setRemarkStatus(jo.getInt("evaluationStatus"));
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
							// A non-integer evaluationStatus falls back to 0, whereas a bad
							// billStatus above leaves the bean's default.
							ob.setRemarkStatus(0);
						}
					}
					
					if(jo.has("carId"))
						ob.setCarId(jo.getString("carId"));
					
					if(jo.has("carPlateNumber"))
						ob.setCarPlateNumber(jo.getString("carPlateNumber"));

					if(jo.has("firstPartyLinkName"))		// 交易者 甲 的 姓名
						ob.setFirstPartyLinkName(jo.getString("firstPartyLinkName"));
					
					if(jo.has("secondPartyLinkName"))		// 交易者 乙 的 姓名
						ob.setSecondPartyLinkName(jo.getString("secondPartyLinkName"));
					
					if(jo.has("createTime"))
					{
						// Keeps only the first 10 characters of createTime. Shorter values are
						// dropped entirely, leaving the create time unset.
						if(jo.getString("createTime").length()>=10)
							ob.setCreateTime(jo.getString("createTime").substring(0, 10));
					}
					
					list.add(ob);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return list;
		}
		return null;
	}

	// 获取  我的物流圈列表 
	public List<MyLogisticsCircleInfoBean> getTranCirclleListFromJs(String js)
	{
		// The try wraps the whole loop, so any element that fails makes the entire result null.
		if(js == null || js.equals(""))
			return null;
		
		try {
			JSONArray ja = new JSONArray(js);
			if(ja != null && ja.length()>0)
			{
				List<MyLogisticsCircleInfoBean> list = new ArrayList<MyLogisticsCircleInfoBean>();
				int jaLeng = ja.length();
				MyLogisticsCircleInfoBean mc;
				JSONObject jo;
				
				for(int i=0; i<jaLeng; i++)
				{
					jo = ja.getJSONObject(i);
					mc = new MyLogisticsCircleInfoBean();
					
					if(jo.has("countNum"))
						mc.setCountNum(jo.getString("countNum"));
					
					// createtime is cut to its first 16 characters, and values shorter than 16 are
					// ignored.
					if(jo.has("createtime") && jo.getString("createtime").length()>=16)
						mc.setCreatetime(jo.getString("createtime").substring(0, 16));
					
					if(jo.has("groupName"))
						mc.setGroupName(jo.getString("groupName"));
					
					if(jo.has("headUrl") && !jo.getString("headUrl").equals(""))
						mc.setHeadUrl(jo.getString("headUrl"));
					
					if(jo.has("lgId"))
						mc.setLgId(jo.getString("lgId"));
					
					if(jo.has("serialNumber"))
						mc.setSerialNumber(jo.getString("serialNumber"));
					
					list.add(mc);
				}
				return list;
			}
			else
				return null;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}

	public ArrayList<OnWayCarBean> getOnWayListFromJs(JSONArray ja)
	{
		try 
		{
			// Returns null for a null or empty array, and also when any element is not an object.
			if(ja != null && ja.length()>0)
			{
				ArrayList<OnWayCarBean> list = new ArrayList<OnWayCarBean>();
				int jaLeng = ja.length();
				OnWayCarBean mc;
				JSONObject jo;
				
				for(int i=0; i<jaLeng; i++)
				{
					jo = ja.getJSONObject(i);
					mc = new OnWayCarBean();
					
					if(jo.has("orderNo"))
						mc.setId(jo.getString("orderNo"));
					
					if(jo.has("realTime") && jo.getString("realTime").length()>=16)
						mc.setCreateTime(jo.getString("realTime").substring(0, 16));
					
					if(jo.has("speed"))
						mc.setSpeed(jo.getString("speed"));
					
					// The position is set only when longitude is non-empty. A failure parsing
					// either coordinate is caught, which leaves the position unset while the entry
					// is still added.
					if(jo.has("longitude") && !jo.getString("longitude").equals(""))
					{
						try 
						{
							// LatLng takes latitude first.
							mc.setPosition(new LatLng(Double.parseDouble(jo.getString("latitude")), Double.parseDouble(jo.getString("longitude"))));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					list.add(mc);
				}
				return list;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Returns true only when both keys exist and neither value is empty text. Each value is also
	 * passed through Double.parseDouble, and the parsed number is discarded.
	 */
	public static boolean validLatLng(JSONObject jo, String latKey, String lngKey)
	{
		if(jo.has(latKey) && jo.has(lngKey))
		{
			if(jo.has(latKey))
			{
				try 
				{
					if(jo.getString(latKey).equals(""))
						return false;
					
					Double.parseDouble(jo.getString(latKey));
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					return false;
				}
			}
			
			if(jo.has(lngKey))
			{
				try 
				{
					if(jo.getString(lngKey).equals(""))
						return false;
					
					Double.parseDouble(jo.getString(lngKey));
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					return false;
				}				
			}
		}
		else
			return false;
		
		return true;
	}
	
	public ArrayList<SubUserInfo> getSubUserListFromJs(JSONArray ja)
	{
		try {
			// Any failure outside the score parse discards the whole list and returns null, such
			// as an element that is not an object.
			if(ja != null && ja.length()>0)
			{
				ArrayList<SubUserInfo> list = new ArrayList<SubUserInfo>();
				int jaLeng = ja.length();
				SubUserInfo mc;
				JSONObject jo;
				
				for(int i=0; i<jaLeng; i++)
				{
					jo = ja.getJSONObject(i);
					
					mc = new SubUserInfo();
					
					if(jo.has("partyName"))
						mc.setUsername(jo.getString("partyName"));
					
					if(jo.has("joinTime") && jo.getString("joinTime")!=null && jo.getString("joinTime").length()>=16)
						mc.setJoinTime(jo.getString("joinTime").substring(0, 16));
					
					if(jo.has("partyId"))
						mc.setPartyId(jo.getString("partyId"));
					
					if(jo.has("mobileNumber"))
						mc.setUserPhone(jo.getString("mobileNumber"));
					
					if(jo.has("partyType"))
						mc.setPartyType(jo.getString("partyType"));
					
					if(jo.has("picUrl"))
						mc.setHeadImg(jo.getString("picUrl"));
					
					// An empty or non-integer accumulateScore leaves the bean's default score.
					if(jo.has("accumulateScore") && !jo.getString("accumulateScore").equals(""))
					{
						try
						{
							mc.setSysScore(Integer.parseInt(jo.getString("accumulateScore")));
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					list.add(mc);
				}
				
				return list;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}

	// 根据 PointList 和 热门城市 循环生成 假的托运点 (车)
	public ArrayList<GoodsCarBaseBean> randomCarRes(ArrayList<LatLng> randomCarPointList, Context mCnt, DaoSQL dao, String fromProvince, String fromCity)
	{
		// Returns null when there are no points or no hot cities. Otherwise it builds one bean per
		// point, up to the number of sampled city names.
		if(randomCarPointList == null || randomCarPointList.size() == 0)
			return null;
		
		ArrayList<GoodsCarBaseBean> carlist = new ArrayList<GoodsCarBaseBean>();

		// 如果是 直辖市 则 fromProvince 设为空 如: 重庆市
		if(CityUtil.isDerectCity(fromCity))
			fromProvince = "";
		
		// 从本地库中 获取热门城市
		ArrayList<String> list = getHotCitys(mCnt, dao, fromCity);
		
		if(list == null || list.size() == 0)
			return null;
		
		int i;
		
		// 每3个取1个
		ArrayList<String> mkNameSeed = new ArrayList<String>();
		// Keeps indices 0, 3, 6 and so on, so 7 hot cities give 3 names (those at indices 0, 3 and
		// 6).
		for(i=0; i<list.size(); i=i+1)
		{
			if((i%3)==0)
				mkNameSeed.add(list.get(i));
		}
		
		// The count is the smaller of the point count and the name count. For example, 5 points
		// and 3 names build 3 beans, pairing point i with name i.
		int i1 = randomCarPointList.size()>=mkNameSeed.size()?mkNameSeed.size():randomCarPointList.size();
		GoodsCarBaseBean gcbb;
		
		for(i=0; i<i1; i++)
		{
			// Two blank strings, the combined fromProvince+fromCity text, the name seed and the
			// fixed 'carissue' type go into the constructor, with point i's longitude passed
			// before its latitude.
			gcbb = new GoodsCarBaseBean("", "", randomCarPointList.get(i).longitude, randomCarPointList.get(i).latitude, fromProvince+fromCity, 
										mkNameSeed.get(i), "carissue", null);
			gcbb.setCarPlateNumber("");			// 车牌号为空
			gcbb.setSpeed("停止");
			carlist.add(gcbb);
		}

		return carlist;
	}

	public LatLng randdomNewPos(AMapLocation currLoc)
	{
		// Math.random() lies in [0, 1), so each offset starts in [-0.5508, 0.4492). Values below
		// -0.4492 are shifted up by 0.4492 into [-0.1016, 0), so the final offset lies in
		// [-0.4492, 0.4492), with negative offsets more likely. Latitude and longitude are drawn
		// independently.
		double latAdd = Math.random() - 0.5508;
		
		if(latAdd < -0.4492)		// 限定 随机位置 的 范围
			latAdd = latAdd + 0.4492;
		
		double lngAdd = Math.random() - 0.5508;
		if(lngAdd < -0.4492)
			lngAdd = lngAdd + 0.4492;
		
		return new LatLng(currLoc.getLatitude()+latAdd, currLoc.getLongitude()+lngAdd);
	}

	// 从本地库中 获取热门城市
	public ArrayList<String> getHotCitys(Context mCnt, DaoSQL dao, String fromCity)
	{
		// Passes the call straight to the DAO; randomCarRes returns null when this gives a null or
		// empty list.
		return dao.getHotCitys(mCnt, fromCity);
	}
	
	public ArrayList<MyBiddingBean2> getMyBiddingListFromJs(String json)
	{
		// A quick substring test for Count rejects responses early. A Count of zero or less also
		// returns null, even if Data has entries.
		if(json == null || json.equals("") || !json.contains("Count"))
			return null;
		
		try 
		{
			JSONObject json1 = new JSONObject(json);
			ArrayList<MyBiddingBean2> list;

			int count = 0;
			if(json1.has("Count"))
			{
				count = json1.getInt("Count");
			}
			
			if(count <= 0)
				return null;
			
			// getJSONArray throws if Data is missing or is not an array, and the outer catch turns
			// that into null.
			JSONArray ja2 = json1.getJSONArray("Data");
			
			if(ja2 == null || ja2.length() <= 0)
				return null;
			
			list = new ArrayList<MyBiddingBean2>();
			
			for(int i=0; i<ja2.length(); i++)
			{
				JSONObject jo3 = ja2.getJSONObject(i);
				
				MyBiddingBean2 mbb = new MyBiddingBean2();
				
				try 
				{
					// A missing or non-integer type defaults to 1, so such entries take the
					// myBiddingFindList branch.
					mbb.setBiddingType(jo3.getInt("type"));		// 1 求车  2 货源
				} 
				catch (JSONException e2) 
				{
					e2.printStackTrace();
					mbb.setBiddingType(1);
				}
				
				if(jo3.has("opertime") && jo3.getString("opertime").length()>=16)
					mbb.setSuccTime(jo3.getString("opertime").substring(0, 16));
				
				// Type 2 reads the nested myBiddingCargoList object, and any other type reads
				// myBiddingFindList. This getString sits outside the per-field tries, so one entry
				// lacking the key makes the whole method return null.
				if(mbb.getBiddingType() == 2)
				{
					if(!jo3.getString("myBiddingCargoList").equals(""))
					{
						JSONObject jo4 = jo3.getJSONObject("myBiddingCargoList");		// 标记是 货源的情况
						
						try 
						{
							mbb.set_id(jo4.getInt("cgdrbId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						try 
						{
							// isBargain falls back to 0 when unreadable. It decides below whether
							// the sender's phone number is shown.
							mbb.setBiddingRet(jo4.getInt("isBargain"));
						} catch (JSONException e) {
							e.printStackTrace();
							mbb.setBiddingRet(0);
						}
						
						try 
						{
							mbb.setBiddingPrice((float)jo4.getDouble("biddingPrice"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try 
						{
							if(!jo4.getString("insureFee").equals(""))
								mbb.setInsureFee((float)jo4.getDouble("insureFee"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						try 
						{
							if(!jo4.getString("respondPrice").equals(""))
								mbb.setRespondPrice((float)jo4.getDouble("respondPrice"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// validEndDate, sendLinkName, receiveLinkName and receiverTelephone are
						// read without a guard, as is sendTelephone when isBargain is 1. A missing
						// one throws past the per-field tries, and the whole list becomes null.
						mbb.setValidEndDate(jo4.getString("validEndDate"));
						
						if(jo4.has("biddingDate") && jo4.getString("biddingDate").length()>=16)
							mbb.setBiddingDate(jo4.getString("biddingDate").substring(0, 16));
						
						// The phone number is appended only when isBargain is 1. Otherwise, sender
						// name 'A' gives 'A ' with a trailing space.
						mbb.setSendInfo((jo4.getString("sendLinkName")+" "+(mbb.getBiddingRet()==1?jo4.getString("sendTelephone"):"")));
						mbb.setReceiverInfo((jo4.getString("receiveLinkName")+" "+jo4.getString("receiverTelephone")));
						
						try 
						{
							String info = "";
							// If any key used in the summary is missing, the summary is skipped
							// but the entry is still added.
							info += (jo4.getString("StartAddress")+"到"+jo4.getString("endAddress")+"的"+jo4.getString("cargoName")+"货源;");
							
							// A weight or volume of '' or '0.00' is left out. For example, weight
							// '12.50' with volume '0.00' adds only ' 12.50吨'.
							if(!jo4.getString("weight").equals("") && !jo4.getString("weight").equals("0.00"))
								info += (" "+jo4.getString("weight")+"吨");
							
							if(!jo4.getString("volume").equals("") && !jo4.getString("volume").equals("0.00"))
								info += (" "+jo4.getString("volume")+"方");
							
							mbb.setGoodsTransInfo(info);
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				}
				else
				{
					if(!jo3.getString("myBiddingFindList").equals(""))
					{
						JSONObject jo4 = jo3.getJSONObject("myBiddingFindList");
						
						try 
						{
							mbb.set_id(jo4.getInt("cfrbId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						try 
						{
							mbb.setBiddingRet(jo4.getInt("isBargain"));
						} catch (JSONException e) {
							e.printStackTrace();
							mbb.setBiddingRet(0);
						}
						
						try 
						{
							// Here an empty biddingPrice is skipped by the text test, whereas the
							// cargo branch relies on getDouble failing.
							if(!jo4.getString("biddingPrice").equals(""))
								mbb.setBiddingPrice((float)jo4.getDouble("biddingPrice"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						try 
						{
							if(!jo4.getString("insureFee").equals(""))
								mbb.setInsureFee((float)jo4.getDouble("insureFee"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						try 
						{
							if(!jo4.getString("respondPrice").equals(""))
								mbb.setRespondPrice((float)jo4.getDouble("respondPrice"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(jo4.has("biddingDate") && jo4.getString("biddingDate").length()>=16)
							mbb.setBiddingDate(jo4.getString("biddingDate").substring(0, 16));
						
						// Car requests build only a sender string; the receiver info stays at the
						// bean default.
						mbb.setSendInfo((jo4.getString("linkName")+" "+(mbb.getBiddingRet()==1?jo4.getString("telephone"):"")));
						
						try 
						{
							String info = "";
							// The summary appends load, length and car type only when they are
							// non-empty and, for the two numbers, not '0.00'. A missing key throws
							// JSONException, which skips the whole summary.
							info += (jo4.getString("startAddress")+"到"+jo4.getString("endAddress")+"的"+"求车;");
							
							if(!jo4.getString("carWeight").equals("") && !jo4.getString("carWeight").equals("0.00"))
								info += (" 载重:"+jo4.getString("carWeight")+"吨");
							
							if(!jo4.getString("carLong").equals("") && !jo4.getString("carLong").equals("0.00"))	//	车长
								info += (" 长:"+jo4.getString("carLong")+"米");
							
							if(!jo4.getString("carType").equals(""))	//	车型
								info += (" 车型:"+jo4.getString("carType"));
							
							LogUtil.wzLog_i("JSONhelper", "bidding car find :"+info);
							mbb.setGoodsTransInfo(info);
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
				}
				
				list.add(mbb);
			}
			
			return list;
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
}
