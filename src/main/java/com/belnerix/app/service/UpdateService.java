package com.belnerix.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.belnerix.app.R;
import com.belnerix.app.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 下载新版本apk并安装
 * 在notification中显示下载进度条
 */
public class UpdateService extends Service {
	private static final String app_saved_name = "acme_app.apk";
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int NETWORK_NO = 3;
	private int progress;
	private String mSavePath;
	private boolean flag = true;
	private String downloadUrl = null;
	private int numread;
	private NotificationManager manager;//状态栏通知
	private Notification notification;
	private RemoteViews contentView;
	boolean dialogFlag = false;
	boolean stopFlag = true;
	
	// 通知栏显示已下载
	private void displayNotificationMessage(int Progress) {
		if (Progress>=99) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		contentView.setTextViewText(R.id.n_text, "当前进度："+ Progress + "% ");
		contentView.setProgressBar(R.id.n_progress, 100, Progress, false);
		notification.contentView = contentView;
		Intent notificationIntent = new Intent(this, SettingActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
		notification.contentIntent = contentIntent;
		manager.notify(0, notification);
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				if(progress>=99){
					manager.cancel(0);
				}else {
					if (stopFlag) {//判断标志，当stopFlag为true时才调用displayNotificationMessage这个方法
						displayNotificationMessage(progress);
					}
				}
				break;

			case DOWNLOAD_FINISH:
				flag = false;//关闭更新进度条的线程。
				//如果有SD卡：
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					installApk();
				}else{
				//没有SD卡时从内部存储安装：
					installApkFromLocalPath(app_saved_name);
				}
				stopSelf();
				break;

			case NETWORK_NO:
				flag = false;//关闭更新进度条的线程。
				Toast.makeText(UpdateService.this,R.string.soft_network_not, Toast.LENGTH_LONG).show();
				manager.cancel(0);
				stopSelf();
				System.out.println("******NETWORK_NO******");
				break;

			default:
				break;
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent){
		System.out.println("*** Service onUnbind()");
		return super.onUnbind(intent);
	}
	
	/**
	 * manager对象在服务开启的时候就进行实例化
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		//1、实例化manager
		manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence ticker = getResources().getString(R.string.app_name) + "正在下载...";
		//2、实例化notification
		notification = new Notification(R.drawable.ic_launcher, ticker, System.currentTimeMillis());//当前时间
		//3、实例化contentView
		contentView = new RemoteViews(getPackageName(), R.layout.notification_version);
		contentView.setTextViewText(R.id.n_title, "下载提示");
		notification.flags |= Notification.FLAG_ONGOING_EVENT; //标记为正在进行的通知
		notification.flags |= Notification.FLAG_NO_CLEAR;//通知不可被清除
		contentView.setTextViewText(R.id.n_text, "当前进度：0% ");//设置n_text中的值
		contentView.setProgressBar(R.id.n_progress, 100, 0, false);//设置progress_bar的完成度
		notification.contentView = contentView;
		Intent notificationIntent = new Intent(this, SettingActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
		notification.contentIntent = contentIntent;
		manager.notify(0, notification);//显示notification的实例（contentView和contentIntent）
	}

	//取得下载url并开始下载
	@Override
	public void onStart(Intent intent,int startId){
		if(intent != null){
			downloadUrl = intent.getStringExtra("downloadUrl");
			if(downloadUrl != null){
				downloadApk();
			}
		}else{
			manager.cancel(0);
			this.stopService(new Intent(this, UpdateService.class));
		}
		super.onStart(intent,startId);
	}
	
	
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				//判断是否挂载了SD卡
				String storageState = Environment.getExternalStorageState();
				
				//如果有SD卡
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = sdpath + "acme";
					URL url = new URL(downloadUrl);
					//创建连接
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					//获取文件大小
					int length = conn.getContentLength();
					//创建输入流
					is = conn.getInputStream();
					File file = new File(mSavePath);
					//判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, app_saved_name);
					fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					do {
						dialogFlag = getNetStat();
						if (dialogFlag == false) {//判断是否有网络，无网络时，直接发出提示
							stopFlag = false;
							mHandler.sendEmptyMessage(NETWORK_NO);
						} else {
							numread = is.read(buf);  
							count += numread;
							//progress全局值
							progress = (int) (((float) count / length) * 100);
							// 下载完成
							if (numread <= 0) {
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
								break;
							} else {
							//写入文件
							fos.write(buf, 0, numread);
							}
						}// end if 
					} while (dialogFlag);// 网络断开就停止下载.
					fos.close();
					is.close();
					//没有SD卡时，保存到内部存储
				} else {
					URL url = new URL(downloadUrl);
					//创建连接
					conn = (HttpURLConnection) url.openConnection();

					conn.connect();
					//获取文件大小
					int length = conn.getContentLength();
					//创建输入流
					is = conn.getInputStream();
					fos = openFileOutput(app_saved_name, Context.MODE_WORLD_READABLE);
					int count = 0;
					byte buf[] = new byte[1024];
					do {
						dialogFlag = getNetStat();
						if (dialogFlag == false) {//判断是否有网络连接
							stopFlag = false;
							mHandler.sendEmptyMessage(NETWORK_NO);
						} else {
							numread = is.read(buf);
							count += numread;
							progress = (int) (((float) count / length) * 100);
							// 下载完成
							if (numread <= 0) {
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
								break;
							} else {
							// 写入文件
							fos.write(buf, 0, numread);
							}
						}// end if
					} while (dialogFlag);// 网络断开就停止下载.
					fos.close();
					is.close();
				}
			} catch (IOException e) {
				stopFlag = false;
				mHandler.sendEmptyMessage(NETWORK_NO);
				e.printStackTrace();

			} finally {
				if (fos != null) {
					try { fos.close(); } catch (IOException ignored) { }
				}
				if (is != null) {
					try { is.close(); } catch (IOException ignored) { }
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * 下载apk 开启线程：监控下载进度条
	 */
	private void downloadApk() {
		new downloadApkThread().start();
		//监控下载进度条
		new Thread(){
			public void run() {
				while(flag){
					SystemClock.sleep(1000);
					//不断发消息。消息内容是处理下载进度的。
					mHandler.sendEmptyMessage(DOWNLOAD);
				}
			};
		}.start();
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, app_saved_name);
		if (apkfile.exists() && isSignedAsThisApp(apkfile.getAbsolutePath())) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
			startActivity(i);
		}
	}
	
	/**
	 * 从内部files下安装文件
	 * @param apkname 文件名
	 */
	public void installApkFromLocalPath(String apkname){
        if (!isSignedAsThisApp(getApplicationContext().getFilesDir().getAbsolutePath()+"/"+apkname)) {
            return;
        }
        Intent intent=new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //执行的数据类型
        intent.setDataAndType(Uri.parse("file://"+ getApplicationContext().getFilesDir().getAbsolutePath()+"/"+apkname),"application/vnd.android.package-archive");
        startActivity(intent);
	}


	@Override
	public void onDestroy() {
	}

	/**
	 * 校验apk的包名和签名与当前应用一致
	 */
	private boolean isSignedAsThisApp(String archivePath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	

	/**
	 * 判断有无网络
	 */
	public boolean getNetStat(){
		// 判断网络连接状态
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if(info != null && info.isAvailable()){
			return true;
		}else{
			return false;
		}
	}
}
