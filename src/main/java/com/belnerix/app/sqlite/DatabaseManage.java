package com.belnerix.app.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 打开(不存在时创建)应用数据库目录下的一个库，执行DaoSQL拼好的SQL
 */
public class DatabaseManage extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseManage";

	/** 本地消息表；新建的库(如msg.db)里没有时建上 */
	private static final String CREATE_WAZEMSG = "create table if not exists t_wazemsg("
			+ "_id integer primary key autoincrement, partyID integer, msgType integer, state integer default 0,"
			+ " title text, body text, objID text, createTime text, name text, pdpId text)";

	private SQLiteDatabase db;

	public DatabaseManage(Context context, String name, int version) {
		super(context, name, null, version);
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_WAZEMSG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 库由安装包带来，升级时整库复制(WelcomeActivity)，这里保留原有数据
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 查询
	 * 
	 * @return 结果游标；SQL出错时为null
	 */
	public SQLiteCursor SqlGet(String sql) {
		try {
			return (SQLiteCursor) db.rawQuery(sql, null);
		} catch (SQLException e) {
			Log.e(TAG, sql + ": " + e);
			return null;
		}
	}

	/**
	 * 执行增删改
	 * 
	 * @return 是否执行成功
	 */
	public boolean SqlExec(String sql) {
		try {
			db.execSQL(sql);
			return true;
		} catch (SQLException e) {
			Log.e(TAG, sql + ": " + e);
			return false;
		}
	}

	public void closeDB() {
		close();
	}
}
