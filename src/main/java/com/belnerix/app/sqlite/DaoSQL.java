/*
 * Reads and writes the app's local SQLite database through DatabaseManage and turns the results
 * into model beans, strings or numbers. Every public method creates a new DatabaseManage from the
 * stored name and version, builds its SQL by string concatenation into the shared sqlStr field,
 * walks the cursor, and calls closeDB before returning. The areas covered are region lookups, a
 * per-user message inbox with paging, pruning and duplicate checks, a queue of uploaded positions
 * serialized into a parameter string, a cached type table, memo history, hot cities and a function
 * menu. The paging path runs getMsgListByPage → getMsgIdByPage → getMsgIDbyTypeInOrder. Helpers
 * such as isExistWzMsg and existContent reuse the caller's open DatabaseManage and overwrite
 * sqlStr in the middle of that caller's work.
 */
package com.belnerix.app.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.util.Log;

import com.belnerix.app.model.CarOnWay;
import com.belnerix.app.model.City;
import com.belnerix.app.model.CitySpinnerBean;
import com.belnerix.app.model.MemoInputBean;
import com.belnerix.app.model.MyFunBean;
import com.belnerix.app.model.Province;
import com.belnerix.app.model.WazetransMsg;
import com.belnerix.app.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 所有的SQL都在此类
 * 返回的数据为List或其他数据类型
 * 
 * */
public class DaoSQL {

	/**
	 * Name and version are set by the constructor and passed unchanged to every DatabaseManage
	 * this class creates.
	 */
	public String DATABASE_NAME = "";// 数据库名称
	public int DATABASE_VERSION = 1;// 数据库版本
	public SQLiteCursor cursor = null;
	/**
	 * Holds the most recent SQL text built by any method, so after a call it reflects the last
	 * statement run, which may be one built by a helper.
	 */
	public String sqlStr = "";
	/**
	 * Replaced by a fresh instance at the start of every public method; the isExist and
	 * existContent helpers get the open instance as a parameter and leave closing it to their
	 * caller.
	 */
	public DatabaseManage dbManage = null;

	public DaoSQL(String _dbName, int _dbVersion) {
		this.DATABASE_NAME = _dbName;
		this.DATABASE_VERSION = _dbVersion;
	}
    
	/**
	 * 初始化数据库 
	 * @param context
	 * @return void
	 * */
	//创建或打开数据库
	public void initMsgDB(Context context) {
		// No query runs here: the instance is built and closed at once, so the only effect is
		// whatever DatabaseManage does when constructed with this name and version.
		dbManage = new DatabaseManage(context, DATABASE_NAME, DATABASE_VERSION);
		dbManage.closeDB();
	}

	

	/**
	 * 取得最新版本号
	 * 
	 * @param context
	 * @return int
	 */
	public int getLastApkVersionCode(Context context) {
		
		// Stays 1 only if the query throws or the cursor has no first row.
		int versionCode = 1;
		dbManage = new DatabaseManage(context, DATABASE_NAME, DATABASE_VERSION);
	
		sqlStr = "select max(versionCode) from t_apkVersionInfo";
		
		try {
			SQLiteCursor c = dbManage.SqlGet(sqlStr);
			if (c.moveToFirst()) {
				versionCode = c.getInt(0);
			}
						
			c.close();
			dbManage.closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return versionCode;
	}

	/**
	 * 更新最新版本号
	 * 
	 * @param context
	 * @param newVersionCode
	 */
	public void updateLastApkVersionCode(Context context,int newVersionCode) {
		
		
		dbManage = new DatabaseManage(context, DATABASE_NAME, DATABASE_VERSION);
		// The update has no where clause, so every row of t_apkVersionInfo receives the new code.
		sqlStr ="update t_apkVersionInfo set versionCode="+newVersionCode;
		dbManage.SqlExec(sqlStr);
		dbManage.closeDB();
	}

	
	/**
	 * 根据级别获取地理信息
	 * @param mCnt
	 * @param lv 1 2 3,其他为县级
	 * @param fatherID
	 * @return List<CitySpinnerBean>
	 */
	public List<CitySpinnerBean> getCityListByLv(Context mCnt,int lv,String fatherID){
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		
		//全国、省、地级市、县级
		if (lv==1) {
			sqlStr = "select provinceID code ,province name,lon,lat from t_province";
		} else if(lv==2){//如福建的省、市
			
			sqlStr = "select cityID code ,city name,lon,lat from t_city where father='"+fatherID+"' order by cityID ";
		}
		
		else if(lv==3){//地级市
			
			sqlStr = "select cityID code ,city name,lon,lat from t_city where father='"+fatherID+"'and city!='全省' order by cityID ";
		}
		
		else {
			sqlStr = "select areaID code ,area name ,lon,lat from t_area where father='"+fatherID+"' order by areaID";
			
		}
		
		List<CitySpinnerBean> list = new ArrayList<CitySpinnerBean>();
		
		try {
			SQLiteCursor c = dbManage.SqlGet(sqlStr);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()){
					// Columns 0 to 3 follow the alias order code, name, lon, lat of whichever
					// query was chosen.
					CitySpinnerBean bean= new CitySpinnerBean(c.getString(0),c.getString(1),c.getDouble(2),c.getDouble(3));
					list.add(bean);
					c.moveToNext();
				}
				c.close();
			} else {
				if(c!=null){
					c.close();
				}
				dbManage.closeDB();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbManage.closeDB();
		return list;
	}
	
     /**
      * 获取所有省份
      * @param mCnt
      * @return List<Province>
      */
	public List<Province> getProvince(Context mCnt) {
		
		List<Province> provinces = new ArrayList<Province>();
		 
		dbManage = new DatabaseManage(mCnt,DATABASE_NAME, DATABASE_VERSION);
		String sql = "select  provinceID ,province provinceName from t_province";
		
		try {
			SQLiteCursor c = dbManage.SqlGet(sql);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()){
					// The province ID column is read as an int and passed second; the first
					// argument is fixed at 0.
					Province bean= new Province(0,c.getInt(0),c.getString(1));
					provinces.add(bean);
					c.moveToNext();
				}
				c.close();
			} else {
				if(c!=null){
					c.close();
				}
				dbManage.closeDB();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbManage.closeDB();
		return provinces;
	}
	
	
	/**
     * 获取所有省的市
     * @param mCnt
     * @return List<City>
     */
	public List<City> getCity(Context mCnt,int pid) {
		
		List<City> cities = new ArrayList<City>();
		
		dbManage = new DatabaseManage(mCnt,DATABASE_NAME, DATABASE_VERSION);
		
		// pid is written inside quotes, so it is compared as text against the father column.
		String sql = "select cityID cityId ,city cityName from t_city where father='"+pid+"' order by cityID ";
		
		this.sqlStr = sql;
		
		try {
			SQLiteCursor c = dbManage.SqlGet(sql);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()){
					// The requested pid is stored as the father of each returned City.
					City bean= new City(0,c.getInt(0),c.getString(1),pid);
					cities.add(bean);
					c.moveToNext();
				}
				c.close();
			} else {
				if(c!=null){
					c.close();
				}
				dbManage.closeDB();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbManage.closeDB();
		return cities;
	}
	
	/**
	 * 根据市获取所在的省的名称和市的名称
	 * @param mCnt
	 * @param cityName
	 * @return String
	 */
	public String getProvinceCityNamByCityName(Context mCnt,String [] cityName) {
		
		String result="";
		
		// A null or empty array returns "" without opening the database.
		if (cityName==null || cityName.length==0) {
			return result;
		}
		
		dbManage = new DatabaseManage(mCnt,DATABASE_NAME, DATABASE_VERSION);
		
		SQLiteCursor c = null;
		
		for (String _name:cityName) {
			
			// The four municipalities are recognised with or without the trailing "市" and never
			// looked up; both "上海" and "上海市" append "上海市,".
			if (_name.equals("北京") || _name.equals("天津") || _name.equals("上海") || _name.equals("重庆") || 
					_name.equals("北京市") || _name.equals("天津市") || _name.equals("上海市") || _name.equals("重庆市")) {
				 
				 result +=_name.replace("市", "")+"市"+",";
			}
			
			else{
				// The like '%name%' match accepts any city whose name contains the input, and only
				// the first matching row is used.
				sqlStr = 
						"select province,city from t_city t1 left join t_province t2 "
								+ "on t1.[father]=t2.[provinceID] where city like '%"+_name+"%'";
				
				c = dbManage.SqlGet(sqlStr);
				if (c != null && c.moveToFirst()) {
					// Province and city names are joined with no separator and each pair ends with
					// a comma; a name with no match adds nothing.
					result += c.getString(0)+c.getString(1)+",";
				}
				if (c != null) {
					c.close();
				}
			}
		}
		
		if(c!=null){
			c.close();
		}
		
		dbManage.closeDB();
		
		// Drops the trailing comma, so input {"北京"} builds "北京市," and returns "北京市".
		if(result.contains(",")){
			result =  result.substring(0,result.length()-1);
		}
		return result;
	}
	
	
/*    ----------MyMessage Start--------*/
	
	/**
	 * 获取用户的未读消息数量
	 * @param mCnt
	 * @param username
	 * @return int
	 */
	public int getNewMsgCount(Context mCnt, String username) {

		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		
		// State 0 marks unread: insertMsg stores new messages with state 0, and the mark-read
		// paths set state 1.
		sqlStr =" select count(_id) num from t_wazemsg where name='"+username+"' and state=0 ";
		
		int count = 0;

		SQLiteCursor c = dbManage.SqlGet(sqlStr);
		if (c != null && c.moveToFirst()) {
			count = c.getInt(0);
		}

		if (c != null) {
			c.close();
		}
		dbManage.closeDB();
		return count;
	}
	
	/**
	 * 根据消息类型查询按状态排好序的消息ID	
	 * @param mCnt
	 * @param username
	 * @param msgState -1 不限状态
	 * @param types
	 * @return List<Integer>
	 */
	public List<Integer> getMsgIDbyTypeInOrder(Context mCnt,String username,int msgState,String types) {

		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);

		// The @filters placeholder is replaced below. Sorting by state ASC puts unread rows first,
		// newest createTime first within each state, and at most 500 ids are returned.
		sqlStr =" select _id from t_wazemsg where  @filters order by state ASC,createTime desc limit 0,500";
		
		// The leading 1=1 lets every optional condition be appended as " and ...".
		String filters=" 1=1 and name='"+username+"'";
		
		if(msgState!=-1){
			filters+=" and state="+msgState;
		}
		
		// types is a comma-separated list of msgType codes placed directly inside in (...); it
		// must not be null, because equals is called on it.
		if (!types.equals("")) {
			filters+=" and msgType in "
					+ "("+types+")";
		}
		
		sqlStr=sqlStr.replace("@filters", filters);
		LogUtil.wzLog_i("MsgList", "sqlStr="+sqlStr);
		ArrayList<Integer> list = new ArrayList<Integer>();
		
		try {
			SQLiteCursor c = dbManage.SqlGet(sqlStr);
			if (c != null && c.moveToFirst()) {
				
				String ids="";
				
				while (!c.isAfterLast()) {
					list.add(c.getInt(0));
					ids+=c.getInt(0)+",";
					c.moveToNext();
				}
				
				LogUtil.wzLog_i("MsgList", "all _ids:"+ids);
				c.close();
			} else {
				if(c!=null){
					c.close();
				}
				dbManage.closeDB();
				// Returns null rather than an empty list when nothing matches; getMsgIdByPage
				// checks for both.
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dbManage.closeDB();
		return list;
	}
	
	
	
	/**
	 * 根据消息类型分页查询按状态排好序的消息ID 字符串	
	 * @param mCnt
	 * @param username
	 * @param msgState
	 * @param types
	 * @param pageSize
	 * @param pageIndex 从1开始
	 * @return 以逗号分隔的消息ID
	 */
	public String getMsgIdByPage(Context mCnt,String username,int msgState,String types,int pageSize,int pageIndex) {

		String ids="";
		
		List<Integer> list = getMsgIDbyTypeInOrder(mCnt, username, msgState, types);
		if(list==null || list.size()==0){
			return ids;
		}
		
		int listSize=list.size();
		
		// Page n covers list indexes (n-1)*pageSize up to min(n*pageSize, size). With 23 ids and
		// pageSize 10, page 1 gives 0–9, page 2 gives 10–19, page 3 gives 20–22, and page 4 starts
		// at 30 so its loop never runs and it returns "". pageIndex must be at least 1, or the
		// start index goes negative.
		if (pageIndex==1) {
			
           if (listSize>pageSize) {
        	   
        	   for (int i = 0; i < pageSize; i++) {
				
				   if(ids.equals("")){
					   ids+=list.get(i);
				   }
				   else{
					   ids+=","+list.get(i);
				   }
			  }
           } else {
        	   
        	   for (int i = 0; i < listSize; i++) {
                  if(ids.equals("")){
					   ids+=list.get(i);
				   }
				   else{
					   ids+=","+list.get(i);
				   }
			  }
			
		}
           
           
		} else {
			
			// A strict > is used, so a list that exactly fills the page (size 20, page 2) takes
			// the else branch, which yields the same indexes 10–19.
			if (listSize>pageIndex*pageSize) {
				
	            for (int i = (pageIndex-1)*pageSize; i < pageIndex*pageSize; i++) {
	                  if(ids.equals("")){
					   ids+=list.get(i);
				   }
				   else{
					   ids+=","+list.get(i);
				   }
				}
			} else {
				
				  for (int i = (pageIndex-1)*pageSize; i < listSize; i++) {
		                  if(ids.equals("")){
						   ids+=list.get(i);
					   }
					   else{
						   ids+=","+list.get(i);
					   }
			    }
				
			}		
		}
	   return ids;
	}
	
	/**
	 * 根据消息类型分页查询按状态排好序的集合
	 * @param mCnt
	 * @param username
	 * @param msgState
	 * @param types
	 * @param pageSize
	 * @param pageIndex
	 * @return ArrayList<WazetransMsg>
	 */
	public ArrayList<WazetransMsg> getMsgListByPage(Context mCnt,String username,int msgState,String types,int pageSize,int pageIndex) {

		String ids=getMsgIdByPage(mCnt, username, msgState, types,pageSize,pageIndex);
		
		// An empty id string returns null, which covers both an empty inbox and a page past the
		// end.
		if (ids.equals("")) {
			return null;
		}
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);

		// Rows come back in in (...) without a guaranteed order, so the same state/createTime sort
		// is applied again to keep the page in the order the ids were chosen.
		sqlStr =" select partyID,_id,body,msgType,state,objID,createTime,title  from t_wazemsg where "
		+ "_id in ("+ids+") "
		+" order by state ASC,createTime desc ";
		
		LogUtil.wzLog_i("SQL", "---"+sqlStr);
		LogUtil.wzLog_i("MsgList", "current page _ids:"+ids);
		
		ArrayList<WazetransMsg> list = new ArrayList<WazetransMsg>();
		
		try {
			SQLiteCursor c = dbManage.SqlGet(sqlStr);
			if (c != null && c.moveToFirst()) {
				
				while (!c.isAfterLast()) {
					
					// Cursor indexes follow the select list: partyID, _id, body, msgType, state
					// and objID go to the constructor, and createTime and title go through
					// setters.
					WazetransMsg msg=new WazetransMsg(c.getInt(0),c.getInt(1),c.getString(2),c.getInt(3),c.getInt(4),c.getString(5));
					msg.setCreateTime( c.getString(6));
					msg.setTitle( c.getString(7));
					list.add(msg);
					
					c.moveToNext();
				}

				c.close();
			} else {
				if(c!=null){
					c.close();
				}
				dbManage.closeDB();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbManage.closeDB();
		return list;
	}

	
	
	/**
	 * 查询符合条件的消息数量
	 * @param mCnt
	 * @param username
	 * @param msgState
	 * @param types
	 * @return int
	 */
	public int getAllMsgCount(Context mCnt, String username,int msgState,String types) {

		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);

		// Counts by fetching every matching row and taking getCount. The filters match
		// getMsgIDbyTypeInOrder but there is no 500 limit here, so this count can exceed the
		// number of ids that paging can reach.
		sqlStr =" select partyID,_id,body,msgType,state,objID,createTime,title  from t_wazemsg where "
		+ " @filters ";
		
		String filters=" 1=1 and name='"+username+"' ";
		
		if(msgState!=-1){
			filters+=" and state="+msgState;
		}
		
		if (!types.equals("")) {
			filters+=" and msgType in "
					+ "("+types+")";
		}
		
		sqlStr=sqlStr.replace("@filters", filters);
		LogUtil.wzLog_i("SQL", "sqlStr="+sqlStr);
		SQLiteCursor c = dbManage.SqlGet(sqlStr);
		if (c != null && c.getCount()>0) {

			int count=c.getCount();
			c.close();
			dbManage.closeDB();
			return count;
		} else {
			if(c!=null){
				c.close();
			}
			dbManage.closeDB();
			return 0;
		}
	}
	
	/**
	 * 获取每种消息类型的未读数量
	 * 
	 * @param mCnt
	 * @param bigMsgType
	 * @param username
	 * @return
	 */
	public Map<Integer, Integer> getNewMsgCountByTypes(Context mCnt, String[] bigMsgType,String username) {

		if (bigMsgType == null || bigMsgType.length == 0) {
			return null;
		}

		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);

		// Counts unread rows per msgType for the user. Each bigMsgType entry is a comma-separated
		// group of codes, and the map key is that group's index. Example: groups {"1,2","3"} with
		// rows (5,type 1), (2,type 2), (4,type 3) give {0:7, 1:4}. A type listed in two groups
		// counts toward both, and groups with no unread rows are absent rather than 0.
		sqlStr = " select count(_id) as num,msgType from t_wazemsg where state=0 and name='"+username+"' group by msgType ";

		SQLiteCursor c = dbManage.SqlGet(sqlStr);
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		if (c != null && c.getCount() > 0) {

			c.moveToFirst();
			while (!c.isAfterLast()) {

				int num = c.getInt(0);
				int msgType = c.getInt(1);

				for (int i = 0; i < bigMsgType.length; i++) {

					if (isSubMsg(msgType + "", bigMsgType[i])) {
						int groupNum = num;
						if (map.containsKey(i)) {
							groupNum += map.get(i);
						}
						map.put(i, groupNum);
					}
				}

				c.moveToNext();
			}

			c.close();
		} else if (c != null) {
			c.close();
		}

		dbManage.closeDB();

		return map;
	}
	
	/**
	 * True only when subType exactly equals one of bigType's comma-separated parts; parts are not
	 * trimmed, so isSubMsg("2", "1, 2") is false because the part is " 2".
	 */
	public boolean isSubMsg(String subType,String bigType){
		
		boolean result =false;
		
		if (bigType==null || bigType.equals("") || subType==null) {
			return result;
		}
		
		String [] bigs=bigType.split(",");
		
		if (bigs==null || bigs.length==0) {
			return result;
		}
		
		for (String s:bigs) {
			if (s.equals(subType)) {
				return true;
			}
		}
		
		
		return result;
	}
	
	/**
	 * 修改数据库状态
	 * 
	 * @return
	 */
	public boolean chgMsgStateByID(Context mCnt, int _id, int state) {

		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);

		// Sets one message's state by _id; the result is whatever SqlExec reports.
		sqlStr = "update t_wazemsg set state=" + state + " where _id=" + _id;

		boolean ret = dbManage.SqlExec(sqlStr);
		dbManage.closeDB();
		return ret;
	}
	
	
	/**
	 * 批处理消息
	 * @param mCnt
	 * @param actionType
	 * @param messTypes
	 * @return
	 */
	public boolean multipleAction(Context mCnt,int actionType,String username,String messTypes){
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		
		    /**actionType 0--设置为已读  其他--删除消息*/
			if (actionType==0) {
				
				sqlStr =" update t_wazemsg set state=1 where name='"+username+"' "
						+ (messTypes!=null && !messTypes.equals("")?" and msgType in ("+messTypes+")":"");
				
			} else {
				
				sqlStr =" delete from t_wazemsg where name='"+username+"' "
						+ (messTypes!=null && !messTypes.equals("")?" and msgType in ("+messTypes+")":"");
			}
		
			
		    System.out.println("批处理的SQL="+sqlStr);
			
	       dbManage.SqlExec(sqlStr);
	       dbManage.closeDB();
	       return true;
	}

	/**
	 * 插入单条消息
	 * @param mCnt
	 * @param msg
	 * @return 返回插入的_id
	 */
	public int insertMsg(Context mCnt, WazetransMsg msg) {

		if (msg == null) {
			return 0;
		}

		// Pruning runs first and uses its own DatabaseManage, which it closes; the field is then
		// replaced for the insert below.
		isToMaxMsgCount(mCnt, 1);

		int _id = 0;
		Log.i("insertMsg:", msg+"");
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);

		// A message whose push id (pdpId) is already stored is skipped, and 0 is returned instead
		// of an _id.
		if (this.isExistWzMsg(msg.getWebPushID(), dbManage)) {//同一条推送消息不重复添加
			dbManage.closeDB();
			Log.i("insertMsg:", msg+"重复");
			return _id;
		}
		
		//不重复存储msgType 1 2
		if ((msg.getMsgType()==1 || msg.getMsgType()==2) && isExistWzMsg2(msg.getObjID(), msg.getBody(), dbManage)) {
			dbManage.closeDB();
			Log.i("insertMsg:", msg+"重复");
			return _id;
		} 

		// New rows always start with state 0 (unread). Text fields go through quoteSql, so a null
		// title or body is stored as the text 'null', while a null push id is written as SQL NULL
		// so it never matches in isExistWzMsg. partyID and msgType are written unquoted.
		sqlStr = "insert into t_wazemsg"
				+ "(partyID,msgType,state,title,body,objID,createTime,name,pdpId) "
				+ "values(" + msg.partyID + ","
				+ msg.getMsgType() + ",0," 
				+ quoteSql(msg.getTitle())+ ","
				+ quoteSql(msg.getBody())+ ","
				+ quoteSql(msg.getObjID())+ ","
				+ quoteSql(msg.getCreateTime())+ ","
				+ quoteSql(msg.getUsername())+ ","
				+ (msg.getWebPushID() == null ? "NULL" : quoteSql(msg.getWebPushID()))+ ")";
		dbManage.SqlExec(sqlStr);

		// The new row's id is read back as the largest _id in the table rather than taken from the
		// insert itself.
		sqlStr = " select max(_id) from t_wazemsg ";
		Cursor c = dbManage.SqlGet(sqlStr);
		if (c != null && c.moveToFirst()) {
			_id = c.getInt(0);
			c.close();
		}

		dbManage.closeDB();
		Log.i("insertMsg:", msg+"插入成功："+_id);
		return _id;
	}

	private static String quoteSql(Object value) {
		// sqlEscapeString wraps the text in single quotes and doubles any quote inside it;
		// String.valueOf turns null into the four-letter text null before escaping.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Runs on the caller's open DatabaseManage and does not close it. A null or empty pdpId
	 * returns false, so messages without a push id are never rejected by this check.
	 */
	public boolean isExistWzMsg(String pdpId, DatabaseManage dbManage) {
		boolean result = false;
		if (pdpId == null || pdpId.equals("")) {
			return result;
		}

		// 唯一值,消息是否已经存在
		sqlStr = " select pdpId from t_wazemsg where pdpId=" + quoteSql(pdpId);

		Cursor c = dbManage.SqlGet(sqlStr);
		if (c != null && c.getCount()>0) {
			c.close();
			LogUtil.wzLog_i("Sqlite Wzmsg", "pdpId=" + pdpId + " rec exist");
			return true;
		}
		if (c != null) {
			c.close();
		}

		return result;
	}

	public boolean isExistWzMsg2(String objId, String body,
			DatabaseManage dbManage) {
		boolean result = false;
		if (objId == null || objId.equals("")) {
			return result;
		}

		// 唯一值,消息是否已经存在
		sqlStr = " select objID,body from t_wazemsg where objID="+ quoteSql(objId) + " and body="+quoteSql(body);

		Cursor c = dbManage.SqlGet(sqlStr);
		if (c != null && c.getCount()>0) {
			c.close();
			LogUtil.wzLog_i("DaoSQL wpush msg", "消息已收到过，不存储");
			return true;
		}
		if (c != null) {
			c.close();
		}

		return result;
	}
	
	/**
	 * 超过最大记录删除多余记录
	 * @param mCnt
	 * @return boolean 是否删除了记录
	 */
	public boolean isToMaxMsgCount(Context mCnt,int newMsgCount){
		
		boolean result =false;
		int _id=0;//当前数据库最小id，删除数据为最小id+newMsgCount的数据
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		
		sqlStr ="select count(_id) num ,min(_id) min_id from t_wazemsg";
		
		SQLiteCursor c = dbManage.SqlGet(sqlStr);
		
		// The delete size is raised to at least 200, and pruning starts only once the table holds
		// 500 or more rows across all users. Example: count 500 and min_id 1001 delete every row
		// with _id ≤ 1201, which is 201 rows if the ids are contiguous and fewer if there are
		// gaps.
		if (newMsgCount<200) {
			newMsgCount=200;
		}
		if (c!=null) {
			// count() and min() form an aggregate query that returns one row, so moveToFirst lands
			// on it even for an empty table.
			c.moveToFirst();
			
			if (c.getInt(0)<500) {
				c.close();
				dbManage.closeDB();
			} else {

				_id=c.getInt(1)+newMsgCount;
				
				sqlStr =" delete from t_wazemsg where _id<="+_id;
				dbManage.SqlExec(sqlStr);
				
				dbManage.closeDB();
				c.close();
				result =true;
			}
		} else {
			dbManage.closeDB();
		}
		
		return result;
	}
	
	/**
	 * 根据记录ID删除消息
	 * @param mCnt
	 * @param _ids
	 * @param action 1 删除 其他 设为已读
	 * @return
	 */
	public boolean delWzmsgById(Context mCnt,ArrayList<Integer> _ids,int action){
		
		if (_ids==null || _ids.size()==0) {
			return false;
		}
		
		String idStr="";
		
		// Joins the ids with commas, e.g. [3,7,9] becomes "3,7,9", for use inside in (...).
		for (Integer e:_ids) {
			if(idStr.equals("")){
				idStr+=e;
			}
			else{
				idStr+=","+e;
			}
		}
		
		System.out.println("idStr====="+idStr);
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		
		// Action 1 deletes the rows; any other value marks them read with state 1.
		if (action==1) {

			sqlStr = "delete from t_wazemsg where _id in ("+idStr+")";
		} else {
			
			sqlStr = "update t_wazemsg set state=1 where _id in ("+idStr+")";
		}
		
       if (dbManage.SqlExec(sqlStr)) {
			dbManage.closeDB();
			return true;
		} else {
			dbManage.closeDB();
			return false;
		}
	}
	
/*     ----------MyMessage End--------*/
	
	
	/*
	 * *******************************************************************
	 *
	 *  ---------------- 货源定位 Start----------------------
	 *
	 *********************************************************************
	 */
	
	/**
	 * 上传位置信息插入数据库
	 * @param mCnt
	 * @param car
	 * @return
	 */
	public boolean insertPos(Context mCnt,CarOnWay car){
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		
		// carId is quoted and longitude and latitude are written as bare numbers. createTime is
		// the device's current time as yyyy-MM-dd HH:mm:ss in the default time zone.
		sqlStr= "insert into t_uploadpos(carId,longitude,latitude,createTime)"
				+ " values('"+car.getCarID()+"',"+car.getLongitude()+","+car.getLatitude()+",'"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+"')";
		
		if (dbManage.SqlExec(sqlStr)) {
			dbManage.closeDB();
			return true;
		} else {
			
			dbManage.closeDB();
		
		    return false;
		}
	}
	
	/**
	 * 判断上传位置数据是不是达到最大,true达到条数
	 * @param mCnt
	 * @param max
	 * @return boolean
	 */
	public boolean isDataToMax(Context mCnt,int max){
		
		boolean result = false;
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		
		sqlStr = " select count(_id) from t_uploadpos ";
		
		SQLiteCursor c = dbManage.SqlGet( sqlStr);
		
		if (c != null && c.moveToFirst()) {
			
			// Reaching max counts as full, because the comparison is >=.
			if (c.getInt(0) >= max) {
				
				c.close();
				dbManage.closeDB();
				result = true ;
			} else {
				
				c.close();
				dbManage.closeDB();
			}
			
		} else {
			dbManage.closeDB();
		}
		
		return result;
	}
	
	/**
	 * 删除指定时间之前的数据
	 * @param mCnt
	 * @param lastTime
	 * @return
	 */
	public boolean delPosRec(Context mCnt,String lastTime){
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		
		// createTime is compared as text, which follows time order only because every stored value
		// uses the fixed-width yyyy-MM-dd HH:mm:ss format; lastTime must use that same format.
		sqlStr = " delete from t_uploadpos where createTime<'"+lastTime+"'";
		
		dbManage.SqlExec(sqlStr);
		dbManage.closeDB();
		return true;
	  
	}
	
	 
	/**
	 * 获取所有的位置信息
	 * @param mCnt
	 * @return
	 */
	public String getAllPos(Context mCnt){
		
		int i=0;
		
		// Builds "&c=N" followed, for each row i, by
		// "&d[i][de]=car&d[i][r]=time&d[i][lo]=lon&d[i][la]=lat". Two rows give
		// "&c=2&d[0][de]=...&d[1][la]=...". Values are inserted exactly as read from the cursor.
		String allParams="&c=@count";
		String formatStr="&d[rowID][de]=@carID&d[rowID][r]=@createTime&d[rowID][lo]=@longitude&d[rowID][la]=@latitude";
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		
		sqlStr = " select carId,longitude,latitude,createTime from t_uploadpos ";
		SQLiteCursor c = dbManage.SqlGet(sqlStr);
		
		if (c != null && c.moveToFirst()) {
			while (!c.isAfterLast()) {
				
				//读取一条记录
				String rec_i=formatStr;
				
				// String.replace swaps every occurrence, so all four rowID markers in the template
				// receive the same row index i.
				rec_i=rec_i.replace("rowID", i+"");
				rec_i=rec_i.replace("@carID", c.getString(0));
				rec_i=rec_i.replace("@longitude", c.getDouble(1)+"");
				rec_i=rec_i.replace("@latitude", c.getDouble(2)+"");
				rec_i=rec_i.replace("@createTime", c.getString(3));
				
				allParams+=rec_i;
				
				i++;
				c.moveToNext();
			}
			
			// The count is only known after the loop, so @count is filled in last. An empty table
			// returns "" rather than "&c=0".
			allParams=allParams.replace("@count",i+"");
			c.close();
			dbManage.closeDB();
			return allParams;
			
		} else {
			dbManage.closeDB();
		}
		return "";
	  
	}
	
	/*
	 * *******************************************************************
	 *
	 *  -----------车货信息类型表 Start----------------------
	 *
	 *********************************************************************
	 */
	/**
	 * 新老数据不同时更新类型表
	 * @param mCnt
	 * @param list
	 * @param type
	 * @return 是否更新
	 */
	public boolean refreshTypeData(Context mCnt , ArrayList<CitySpinnerBean> list,int type){
		
		if (list == null || list.size()==0) {
			return false;
		}
		
		//新老数据不同更新
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		
		// Staleness check: the largest cached webID for this infoType is compared with the code of
		// the list's last element. If they are equal, nothing is written even when names differ;
		// if they differ, all rows of this type are deleted and reloaded.
		sqlStr=" select max(webID) from t_goods_car_type where infoType="+type;
		
		Cursor c = dbManage.SqlGet( sqlStr);
		int maxWebID= 0;
		if (c != null && c.moveToFirst()) {
			maxWebID = c.getInt(0);
			c.close();
		}
		
		try {

			// A non-numeric last code throws NumberFormatException, which the outer catch turns
			// into a false return before any delete.
			if(maxWebID != Integer.parseInt(list.get(list.size()-1).getCode())){
				
				sqlStr=" delete from t_goods_car_type where infoType="+type;
				dbManage.SqlExec(sqlStr);
				
				for (CitySpinnerBean csb:list) {
					//消除强转异常
					try {
						// The name stored is csb.toString(), placed between plain quotes. Each
						// insert has its own try, so an entry with a non-numeric code is skipped
						// and the rest are still inserted.
						sqlStr=" insert into t_goods_car_type(webID,typeName,infoType) values("+Integer.parseInt(csb.getCode())+",'"+csb.toString()+"',"+type+") ";
						dbManage.SqlExec(sqlStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				dbManage.closeDB();
				return true;
			} else {
				dbManage.closeDB();
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			dbManage.closeDB();
			return false;
		}
	}
	
	
	public ArrayList<CitySpinnerBean> getCarGoodsType(Context mCnt,int type){
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		sqlStr = "select webID,typeName from t_goods_car_type where infoType="+type;
		
		Cursor c = dbManage.SqlGet(sqlStr);
		ArrayList<CitySpinnerBean> list = new ArrayList<CitySpinnerBean>();
		if (c != null && c.moveToFirst()) {
			while(!c.isAfterLast()){
				
				// webID is turned back into a string to fit the bean's two-argument constructor.
				list.add(new CitySpinnerBean(c.getInt(0)+"",c.getString(1)));
				c.moveToNext();
			}
			
			c.close();
			dbManage.closeDB();
			
			return list;
		} else {
			
			dbManage.closeDB();
		}
		// Returns null rather than an empty list when the type has no rows.
		return  null;
	}
	
	/**
	 * 根据名称获取ID
	 * @param mCnt
	 * @param type
	 * @param name
	 * @return
	 */
	public int getwebIDbyName(Context mCnt,int type,String name){
		
		// Returns 1 when name is null or empty, or when no row matches the name.
		int webID=1;
		
		if (name == null || name.equals("")) {
			return webID;
		}
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		sqlStr = "select webID from t_goods_car_type where infoType="+type+" and typeName='"+name+"'";
		
		Cursor c = dbManage.SqlGet(sqlStr);
		
		if (c != null && c.moveToFirst()) {
			webID = c.getInt(0);
			c.close();
			dbManage.closeDB();
		} else {
			dbManage.closeDB();
		}
		return webID;
	}
	
	/**
	 * 根据类型和ID获取名称
	 * @param mCnt
	 * @param type
	 * @param typeID
	 * @return
	 */
	public String getNamebyID(Context mCnt,int type,int typeID){
		
		String typeName="";
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		sqlStr = "select typeName from t_goods_car_type where infoType="+type+" and webID="+typeID;
		
		Cursor c = dbManage.SqlGet(sqlStr);
		
		if (c != null && c.moveToFirst()) {
			typeName = c.getString(0);
			c.close();
			dbManage.closeDB();
		} else {
			dbManage.closeDB();
			// "普通" is the fallback name when the type/ID pair is not found.
			typeName="普通";
		}
		return typeName;
	}
	
	/**
	 * 根据类型获取数量
	 * @param mCnt
	 * @param type
	 * @return
	 */
	public int getTypeInfoCount(Context mCnt,int type){
		
		int ret = 0;
        
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		sqlStr = "select count(webID) from t_goods_car_type where infoType="+type+" ";
		
		Cursor c = dbManage.SqlGet(sqlStr);

		if (c != null && c.moveToFirst()) {
			ret = c.getInt(0);
			c.close();
			dbManage.closeDB();
		} else {
			dbManage.closeDB();
		}
		
		return ret;
	}
	
	
	/*
	 * *******************************************************************
	 *
	 *  -----------长期有效货源表 是否读取提示信息状态表 ----------------------
	 *
	 *********************************************************************
	 */
	
	
	public boolean chgReceiveGoodsInfoStatus(Context mCnt,String name,boolean receiverStatus){
		
		// Upsert by name: if a row already exists it is updated, otherwise one is inserted. The
		// flag is stored as 1 or 0, and the return value is SqlExec's success.
		boolean result = false ;
		 if (name==null || name.equals("")) {
			return result;
		}
		 
		 dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		 sqlStr = "select receStatus from t_receive_goodsInfo where name='"+name+"' "; 
		 
		 Cursor c = dbManage.SqlGet( sqlStr);
		 if (c != null && c.moveToFirst()) {
			 
			 sqlStr=" update t_receive_goodsInfo set receStatus="+(receiverStatus?1:0)+" where name='"+name+"'";
			 c.close();
		} else {
			sqlStr=" insert into t_receive_goodsInfo(name,receStatus) values('"+name+"',"+(receiverStatus?1:0)+")";
		}
		 
		 if (dbManage.SqlExec(sqlStr)) {
				dbManage.closeDB();
				result = true;
			} else {
				dbManage.closeDB();
			}
		 
		 return result;
		 
	}
	
	/**
	 * 是否接收长期有效货源提示信息
	 * @param mCnt
	 * @param name
	 * @return
	 */
	public boolean getReceiveGoodsInfoStatus(Context mCnt,String name){
		
		 // Defaults to true for an empty name or a missing row; only an explicitly stored 0 gives
		 // false.
		 boolean result=false;
		 
		 if (name==null || name.equals("")) {
			return true;
		}
		 
		 dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		 sqlStr = "select receStatus from t_receive_goodsInfo where name='"+name+"' "; 
		 
		 Cursor c = dbManage.SqlGet( sqlStr);
		 if (c != null && c.moveToFirst()) {
			 
			 if(c.getInt(0)==0){//不接收
				 c.close();
				 dbManage.closeDB();
			 } else {
				 c.close();
				 dbManage.closeDB();
				 result =true;
			 }
			 
		 } else {

				dbManage.closeDB();
				result =true;
			}
		return result;		 
	}
	
	/*
	 * *******************************************************************
	 *
	 *  -----------备忘录入表方法 Start ----------------------
	 *
	 *********************************************************************
	 */
	/**
	 * 获取备忘录
	 * @param mCnt
	 * @param type
	 * @param keywords 查询关键字
	 * @return
	 */
	public ArrayList<MemoInputBean> getMemoList(Context mCnt,int type,String keywords){
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		
		// Returns the ten newest memos of this type. The optional keyword is escaped by quoteSql,
		// but % or _ inside it still act as LIKE wildcards.
		sqlStr = "select _id,type,content from t_memo_input where type= "+type
				+ (keywords!=null && !keywords.equals("")?" and content like "+quoteSql("%"+keywords+"%"):"")
				+" order by createTime desc limit 0,10 ";
		
		Cursor c = dbManage.SqlGet(sqlStr);

		if (c != null && c.moveToFirst()) {
			
			ArrayList<MemoInputBean> list = new ArrayList<MemoInputBean>();
			
			while(!c.isAfterLast()){
				
				MemoInputBean mib = new MemoInputBean(type,c.getString(2));
				mib.set_id(c.getInt(0));
				
				list.add(mib);
				
				c.moveToNext();
			}
			
			c.close();
			dbManage.closeDB();
			return list;
			
		} else {
			
			dbManage.closeDB();
			// Returns null rather than an empty list when nothing matches.
			return null;
		}
		
	}
	/**
	 * 修改备忘录
	 * @param mCnt
	 * @param modType 1 插入 2 删除
	 * @param mib content type
	 * @return
	 */
	public boolean updateMemoInput(Context mCnt,int modType,MemoInputBean mib){
		
		boolean result =false;
		
		if (mib == null) {
			return result;
		}
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		
		// modType 1 inserts and 2 deletes by _id; any other value changes nothing and returns
		// false.
		if (modType==1) {
			
			//①如果达到30条，删除较旧的一半
			sqlStr = "select count(_id),max(_id),min(_id) from t_memo_input where type="+mib.getType();
			Cursor c = dbManage.SqlGet(sqlStr);
			
			if (c != null && c.moveToFirst()) {
				
				int currInfoCount=c.getInt(0);
				int max=c.getInt(1);
				int min=c.getInt(2);
				
				c.close();
				if (currInfoCount>=30) {
					
					// At 30 or more rows of this type, rows below the midpoint of min and max _id
					// are deleted. Example: min 10 and max 69 give (79)/2 = 39 by integer
					// division, which deletes ids 10–38, 29 rows if contiguous.
					sqlStr = " delete from t_memo_input where _id<"+(max+min)/2+" and type="+mib.getType();
					dbManage.SqlExec(sqlStr);
				}
			}
			//②数据库表里已经存在则不插入
			if (existContent(dbManage, mib)) {
				
				dbManage.closeDB();
			} else {
				//③增加数据到数据表
				sqlStr = " insert into t_memo_input(type,content) values("+mib.getType()+","+quoteSql(mib.getContent())+") ";
				dbManage.SqlExec(sqlStr);
				dbManage.closeDB();
				result = true;
			}
		} else if (modType==2){
			
			sqlStr = "delete from t_memo_input where _id="+mib.get_id();
			
			dbManage.SqlExec(sqlStr);
			dbManage.closeDB();
			result = true;
		}
		return result;
	}
	/**
	 * 数据库表里是否已经包含要插入的记录
	 * @param dbManage
	 * @param mib
	 * @return
	 */
	public boolean existContent(DatabaseManage dbManage,MemoInputBean mib){
		
		boolean result =false;
		
		// Matches content exactly, within the same type only, on the caller's open DatabaseManage.
		sqlStr = " select content from t_memo_input where content="+quoteSql(mib.getContent())+" and type="+mib.getType();
		Cursor c = dbManage.SqlGet(sqlStr);
		if (c != null && c.getCount()>0) {
			
			c.close();
			result = true;
		} else {
			if(c!=null){
				c.close();
			}
		}
		
		return result;
	}
	
	/*
	 * *******************************************************************
	 *
	 *  -----------历史搜索城市表 Start ----------------------
	 *
	 *********************************************************************
	 */
	
	/**
	 * 获取热门城市
	 * @param mCnt
	 * @param fromCity 排除的城市名称
	 * @return
	 */
	public ArrayList<String> getHotCitys(Context mCnt,String fromCity){
		
		ArrayList<String> list =null ;
		
		// A null fromCity returns null without querying; an empty string is used as is and
		// excludes no real city.
		if (fromCity==null) {
			return list;
		}
		
		dbManage = new DatabaseManage(mCnt, DATABASE_NAME, DATABASE_VERSION);
		
		// Lists cities flagged isHot = 1 together with their province names, leaving out the city
		// whose name equals fromCity.
		sqlStr= "select province,city from t_city c left join t_province p on c.father=p.provinceID where isHot =1 "
				+ "and city <> '"+fromCity+"' ";
		
		Cursor c = dbManage.SqlGet(sqlStr);
		
		if (c != null && c.moveToFirst()) {
			
			list = new ArrayList<String>();
			
			while(!c.isAfterLast()){
				
				try {
					// A city named "全市" adds only its province name; otherwise province and city
					// are concatenated. A null city name throws inside the try, so that row is
					// skipped.
					list.add(c.getString(0)+(c.getString(1).equals("全市")?"":c.getString(1)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				c.moveToNext();
			}
			
			c.close();
			dbManage.closeDB();
			
		    return list;
		    
		} else {
			
			dbManage.closeDB();
		}
		
		return list;
	}
	
	
	
	/*
	 * *******************************************************************
	 *
	 *  -----------MyFun界面始Start ----------------------
	 *
	 *********************************************************************
	 */
	
	//获取我的功能
	public ArrayList<MyFunBean> getFunByType(Context mCnt,String partyType){

		// A null, empty or "-1" partyType falls back to "1".
		if (partyType==null || partyType.equals("") || partyType.equals("-1")) {
			partyType="1";
		}
		
		dbManage = new DatabaseManage(mCnt,DATABASE_NAME,DATABASE_VERSION);
		// Each manager row is joined to its info row by funId and sorted by showOrder.
		sqlStr="select m.funId,title,memo,redNum from t_fun_mgr m left join t_fun_info f on m.[funId]=f.[funId]  "
				+ "where partyType='"+partyType+"' order by showOrder ";
		
		Cursor c = dbManage.SqlGet(sqlStr);
		
		if (c != null && c.moveToFirst()) {
			
			ArrayList<MyFunBean> list = new ArrayList<MyFunBean>();
			
			while (!c.isAfterLast()) {
				
				MyFunBean mfb;
				try {
					// The constructor takes funId, title, memo and redNum in select order; a row
					// that throws is skipped and the loop continues.
					mfb = new MyFunBean(c.getString(0),c.getString(1),c.getString(2),c.getInt(3));
					list.add(mfb);
				} catch (Exception e) {
					e.printStackTrace();
				}
				c.moveToNext();
				
			}
			
			c.close();
			dbManage.closeDB();
			return list;
		} else {
			
			dbManage.closeDB();
		}
		
		// Returns null rather than an empty list when the party type has no rows.
		return null;
	}
}
