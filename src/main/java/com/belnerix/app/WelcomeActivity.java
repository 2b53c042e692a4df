/*
 * Splash screen that prepares the app's databases and then moves on. The message database is set
 * up on the UI thread; a background thread copies the bundled SQLite file from a raw resource into
 * the app's databases folder when it is missing or when the installed versionCode is higher than
 * the one stored, and records the new version. A second thread waits until at least 3 seconds have
 * passed and the setup thread has finished, then opens FunGuide after a copy or MainActivity
 * otherwise. The two threads share the volatile flags dbReady and showFunGuide. The back key is
 * swallowed.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.belnerix.app.sqlite.DaoSQL;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WelcomeActivity extends Activity {

	/**
	 * initSQLite overwrites this with the parent of getDatabasePath before checkDataBase and
	 * copyDataBase read it.
	 */
	private String DATABASE_PATH = "/data/data/@packageName/databases/"; // 存放的路径
	private String DATABASE_NAME = ""; // 数据库名字
	/**
	 * Raw resource that copyDataBase writes out as the database file.
	 */
	private int dbResID = R.raw.velmevex;
	private DaoSQL dbhelper = null;
	private int lastApkVersionCode = 0;
	private int currVersionCode = 0;
	private GlobalApplication gapp = null;
	
	/**
	 * Both flags are written by the initSQLite thread and read by the polling thread, hence
	 * volatile.
	 */
	private volatile boolean showFunGuide = false;
	private volatile boolean dbReady = false;
	private long enterTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		gapp = (GlobalApplication)getApplication();
		enterTime = System.currentTimeMillis();
		// Runs synchronously on the UI thread, before either background thread starts.
		initMsgDB();
		initSQLite();
		// Started at once; it polls rather than waiting on the setup thread.
		gotoMainPage();
	}
	
	private void gotoMainPage(){
		/**跳到主界面的线程**/
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				// Polls every 100 ms until 3000 ms have passed since enterTime and initSQLite has finished.
				while(System.currentTimeMillis()-enterTime<3000 || !dbReady){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				// showFunGuide is set by the initSQLite thread and is read here only once the 3
				// seconds have passed and that thread has finished.
				if(!showFunGuide){
					Intent intent = new Intent();
					 intent.setClass(WelcomeActivity.this, MainActivity.class);
					 startActivity(intent);
					 finish();
				}else{
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, FunGuide.class);
					startActivity(intent);
					finish();
				}
			}

		});
		t.start();
	}
	
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message with what 100 starts another navigation thread; other codes are ignored.
			switch (msg.what) {
			case 100:
				gotoMainPage();
				break;
			default:
				break;
			}
		}
	};
	
	
	 public void initSQLite() {
		 Thread t = new Thread(new Runnable(){
			@Override
			public void run() {				
			 try {
					DATABASE_NAME = gapp.getSqliteDBname();
					dbhelper = new DaoSQL(DATABASE_NAME, gapp.getSqliteDBver());
					// the app's own databases folder (/data/data/<package>/databases/ on a device)
					DATABASE_PATH = getDatabasePath(DATABASE_NAME).getParent() + "/";
					try {
						// If the package lookup fails, currVersionCode stays 0.
						currVersionCode = getPackageManager().getPackageInfo(gapp.getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					boolean dbExist = checkDataBase();
					if (!dbExist) {
						try {
							copyDataBase();
						} catch (IOException e) {
							// An Error is not an Exception, so the outer catch does not take it,
							// but the finally still sets dbReady as it propagates.
							throw new Error("Error copying database");
						}
						dbhelper.updateLastApkVersionCode(getApplicationContext(),
									currVersionCode);// 数据库不存在，再写入安装包版本
						Log.i("update versionCode", " succ");
						// First install: the file is copied and the guide is shown.
						showFunGuide = true;
					} else {
						lastApkVersionCode = dbhelper
									.getLastApkVersionCode(getApplicationContext());// 数据库中保存的安装包版本
						
						// E.g. stored 5 and installed 6: recopy, store 6, show the guide; equal or
						// lower keeps the existing file.
						if (lastApkVersionCode < currVersionCode) {// 安装包版本升级时，重新复制数据库
								try {
									copyDataBase();
									dbhelper.updateLastApkVersionCode(
										getApplicationContext(), currVersionCode);
									Log.i("WelcomeActivity", "cpoy database succ");
								} catch (IOException e) {
									throw new Error("Error copying database");
								}
								showFunGuide = true;
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Set in finally so the waiting thread goes on even if setup failed.
					dbReady = true;
				}
			}
		 });
		t.start();
		}

		public void initMsgDB(){
			// A separate database named "msg.db" at version 101, independent of the one copied in
			// initSQLite.
			DaoSQL dbhelper = new DaoSQL("msg.db",101);
			dbhelper.initMsgDB(this);
		}
		
		
		
	/**
	 * 检查数据库是否存在
	 * 
	 * @return
	 */
	public boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			// Opening read-only succeeds only for an existing openable file; a SQLiteException is
			// treated as missing, and both other branches return true.
			String databaseFilename = DATABASE_PATH + DATABASE_NAME;
			checkDB = SQLiteDatabase.openDatabase(databaseFilename, null,
					SQLiteDatabase.OPEN_READONLY);
			if (checkDB == null) {
				return true;
			} else {
				return true;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (checkDB != null) {
				try {
					checkDB.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 复制数据库到手机指定文件夹下
	 * 
	 * @throws IOException
	 */
	public void copyDataBase() throws IOException {
		String databaseFilenames = DATABASE_PATH + DATABASE_NAME;
		File dir = new File(DATABASE_PATH);
		// mkdir creates only the last folder, not missing parents.
		if (!dir.exists()) // 判断文件夹是否存在，不存在就新建一个
			dir.mkdir();
		FileOutputStream os = null;
		// Locks on the activity, so two copies through this instance cannot interleave writes.
		synchronized (this) {// 同步代码块
			try {
				os = new FileOutputStream(databaseFilenames);// 得到数据库文件的写入流
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			InputStream is = getResources().openRawResource(dbResID); // raw资源中的数据库文件
			byte[] buffer = new byte[1024];
			int count = 0;
			IOException copyError = null;
			try {
				// Copies in 1024-byte chunks until read returns 0 or -1.
				while ((count = is.read(buffer)) > 0) {
					os.write(buffer, 0, count);
					os.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				copyError = e;
			}
			
			// The first failure, from copying or closing, is kept and rethrown after the close
			// attempt.
			try {
				is.close();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (copyError == null) copyError = e;
			}// 关闭
			if (copyError != null) throw copyError;

		}
	}
	
	/**
	 * 功能描述:屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the splash cannot be left before navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
