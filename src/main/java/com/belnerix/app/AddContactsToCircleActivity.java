/*
 * Lets the user pick phone-book contacts and submits their numbers to the server as new members of
 * a logistics circle. onCreate reads the user's party id and phone number from the application,
 * and the circle ids and current member list from the intent extras. It then shows a progress
 * dialog and has a background thread post code 1 to the main-thread handler, which loads the
 * contacts and builds the views. ContactAdapter lists pinyin-sorted names, and tapping a row
 * updates the chosen-number list and the strip of chosen avatars drawn by setGridView. The confirm
 * button posts those numbers on another thread, and the handler acts on the reply.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.adapter.AddContactsToCircleGridAdp_one;
import com.belnerix.app.adapter.AddContactsToCircleGridAdp_two;
import com.belnerix.app.model.MyLogisticsCircleMemberBean;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.PingYinUtil;
import com.belnerix.app.util.PinyinComparator;
import com.belnerix.app.widget.MyProgressDialog;
import com.belnerix.app.widget.SideBar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//邀请朋友圈
public class AddContactsToCircleActivity extends Activity implements View.OnClickListener
{
	

	/**
	 * Handler codes for a successful and a failed submit; code 1, written as a literal, asks the
	 * handler to load contacts.
	 */
	private static final int SUBMIT_ADD_DATA = 2;
	private static final int SUBMIT_ADD_FAIL_DATA = 3;
	
	/**
	 * Column order here must match the four index constants below, since rows are read by
	 * position.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID };

	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	
	/**
	 * Built once when the class loads, from the server base URL in Constants.
	 */
	private static String SUBMITADDDATA_URL = Constants.SERVER_PROJECT_URL + "/member/logisticsgroupmanagecs/addMembers";//提交朋友圈成员
	
	private TextView text_choosenum;
	private ListView listview_addcontacts;
	private GridView gridview_addcontacts;
	private SideBar indexBar;
    private WindowManager mWindowManager;
	private Button image_back;
	private ImageView image_sureadd;
	
	private HorizontalScrollView horizontal;

	/**
	 * Placeholder frame shown in the strip while nothing is chosen; its length sets the empty
	 * strip's column count.
	 */
	private int[] imageIDs = { R.drawable.bg_frame};// 图片ID
	
	private int screenW;
	
	/**
	 * Column width in units of a 480-pixel-wide screen, from adjustFontSize; getNewX scales it to
	 * the real screen.
	 */
	private int dimens;
	
	private int columnWidth, horizontalSpacing;

	/**
	 * Parallel lists of the chosen avatars and names in the strip; setGridView adds and removes at
	 * the same index in both.
	 */
	private ArrayList<Bitmap> databitmaps = new ArrayList<Bitmap>();
	private ArrayList<String> datacharacter = new ArrayList<String>();
	
	private int checkNum;// 记录选中的条目数量

	private String name;
	private String partyId;
	private String lgId;
	private String result_add_circle;
	private String fristPartyId;
	private String memberId;
	private GlobalApplication application;
	
	/**
	 * Current circle members from the caller; a row whose number matches a member with status "1"
	 * shows checked and ignores taps.
	 */
	private List<MyLogisticsCircleMemberBean> mylogisticscirclemsgBeans = new ArrayList<MyLogisticsCircleMemberBean>();
	private ContactAdapter mAdapter;
	/**
	 * Parallel lists filled by getPhoneContacts, one entry per phone row with a non-empty number,
	 * so index i in each refers to the same row and a contact with two numbers appears twice.
	 */
	private ArrayList<Long> mContactsId = new ArrayList<Long>();
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<String> mContactsName_new = new ArrayList<String>();
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	/**
	 * Numbers currently chosen for submission, created in findView and kept across taps; sent in
	 * its toString form.
	 */
	private ArrayList<String> mContactsNumber_new = new ArrayList<String>();
	
	private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> mContactsPhonto_new = new ArrayList<Bitmap>();
	/**
	 * Names sorted by PinyinComparator; list positions index this array, not mContactsName.
	 * mNicks_phone is filled per position as getView draws each row.
	 */
	private String[] mNicks;
	private String[] mNicks_phone;
	
	/**
	 * Floating letter overlay for the SideBar, added to the window in findView and removed in
	 * onDestroy.
	 */
	private TextView mDialogText;
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contacts_to_circle);
		
		application=(GlobalApplication) getApplication();
		partyId = application.getPartyId();
		name = application.getUserPhoneNum();
		
		if(getIntent().getExtras()!=null)
		{
			// Replaces the empty default list with the caller's member list.
			mylogisticscirclemsgBeans = (List<MyLogisticsCircleMemberBean>)getIntent().getExtras().getSerializable("MyLogisticsCircleMsgBean");
			fristPartyId = getIntent().getExtras().getString("fristPartyId");
			memberId = getIntent().getExtras().getString("memberId");
			lgId = getIntent().getExtras().getString("lgId");
		}

		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		// Needs the screen width, and must run before findView, which scales it into columnWidth.
		dimens = adjustFontSize(AddContactsToCircleActivity.this);

		getcontactsdata();
	}

	private void getcontactsdata()
	{
		myProgressDialog = new MyProgressDialog(AddContactsToCircleActivity.this,
				0);
		myProgressDialog
				.initDialog();
		// This thread only waits a second and posts code 1; the contact query itself runs later on
		// the main thread inside the handler.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread; both worker threads report here instead of touching views.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				// Order matters: ContactAdapter's constructor, called from findView, copies
				// mContactsName, so the contacts must be loaded first.
				getPhoneContacts();
				findView();
			}
			else if(msg.what==SUBMIT_ADD_DATA)
			{
				
				Toast.makeText(AddContactsToCircleActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
				// On success, returns to the settings screen with the same three ids and closes
				// this one.
				Intent intent = new Intent();
				intent.putExtra("fristPartyId", fristPartyId);
				intent.putExtra("memberId", memberId);
				intent.putExtra("lgId", lgId);
				intent.setClass(AddContactsToCircleActivity.this, SettingMyLogisticsCircleActivity.class);
				AddContactsToCircleActivity.this.startActivity(intent);
				AddContactsToCircleActivity.this.finish();
			}
			else if(msg.what==SUBMIT_ADD_FAIL_DATA)
			{
				Toast.makeText(AddContactsToCircleActivity.this, "添加失败,请重试!", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void findView()
	{
		horizontal = (HorizontalScrollView) findViewById(R.id.horizontal);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		
		// Example: on a 720-pixel-wide screen with dimens 70, 720 * 70 / 480 gives 105.
		columnWidth = (int) getNewX(dimens);// GridView中图标与文字的宽度
		
		// On the same 720-pixel screen, 720 * 5 / 480 = 7.5, cast down to 7.
		horizontalSpacing=(int) getNewX(5);// 图标间的横向间距
		

		text_choosenum = (TextView) findViewById(R.id.text_choosenum_ID);
		listview_addcontacts= (ListView) findViewById(R.id.listview_addcontacts_ID);
		
		mAdapter = new ContactAdapter(this);
		listview_addcontacts.setAdapter(mAdapter);
		
		dataChanged();
		myProgressDialog.colseDialog();
		
		// Created once here, so the chosen numbers survive later taps, which add to it or remove
		// from it.
		mContactsNumber_new = new ArrayList<String>(
				mContactsNumber.size());
		listview_addcontacts.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapterView, View view,
					int postion, long l)
			{
				
				// Rows already in the circle with status "1" return early, leaving the checkbox,
				// counter and selection untouched.
				for(int i=0;i<mylogisticscirclemsgBeans.size();i++)
				{
					if(mNicks_phone[postion].equals(mylogisticscirclemsgBeans.get(i).getMobileNumber())&&(mylogisticscirclemsgBeans.get(i).getStatus().equals("1")))
					{
						return;
					}
				}
				ContactAdapter.ViewHolder holder = (ContactAdapter.ViewHolder) view.getTag();
				holder.cb.toggle();// 反选
				// Stored by sorted position so getView can restore the check state when the row is
				// redrawn.
				mAdapter.getIsSelected().put(postion,
						holder.cb.isChecked());// 将CheckBox的选中状况记录下来
			    
				// Rebuilt on each tap, so these hold only the entries whose name matches the
				// tapped row.
				mContactsName_new = new ArrayList<String>(mContactsName.size());
				mContactsPhonto_new = new ArrayList<Bitmap>(mContactsPhonto.size());
				
				
				
				if (holder.cb.isChecked())
				{
					checkNum++;
					
					// Matching is by display name, so every phone row with that name is copied; a
					// contact with two numbers adds both.
					for(int i=0;i<mContactsName.size();i++)
					{
						if(mNicks[postion].equals(mContactsName.get(i)))
						{
							mContactsName_new.add(mContactsName.get(i));
							mContactsPhonto_new.add(mContactsPhonto.get(i));
							mContactsNumber_new.add(mContactsNumber.get(i));
						}
					}
				}
				else
				{
					checkNum--;
					
					for(int i=0;i<mContactsName.size();i++)
					{
						if(mNicks[postion].equals(mContactsName.get(i)))
						{
							mContactsName_new.add(mContactsName.get(i));
							mContactsPhonto_new.add(mContactsPhonto.get(i));
							// ArrayList.remove(Object) drops the first equal number, if present.
							mContactsNumber_new.remove(mContactsNumber.get(i));
						}
					}
				}
				
				// Deduplicates through a HashSet, so the list order afterwards follows hashing,
				// not tap order.
				remove_repeat(mContactsNumber_new);
				
				text_choosenum.setText("选择好友(" + checkNum + ")");


				// Both arrays are sized to the full contact count, but only the slot at the tapped
				// position is written.
				nicks = new String[mContactsName.size()];
				img = new Bitmap[mContactsPhonto.size()];
				
				for(int i=0;i<mContactsName_new.size();i++)
				{
					// Every pass writes the same slot, so the last matching name and photo win and
					// are what setGridView receives.
					nicks[postion]=mContactsName_new.get(i);
					img[postion]=mContactsPhonto_new.get(i);
				}

				// 将选中条目ID传入
				setGridView(img[postion], nicks[postion], postion);

			}
		});
		
		indexBar = (SideBar) findViewById(R.id.sideBar);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_contacts_index, null);
        mDialogText.setVisibility(View.INVISIBLE);
        // The overlay cannot take focus or touches, so input still reaches the list beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
	            WindowManager.LayoutParams.WRAP_CONTENT,
	            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
	            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mDialogText, lp);
        indexBar.setTextView(mDialogText);
		
		gridview_addcontacts= (GridView) findViewById(R.id.gridview_addcontacts_ID);
		
		// Starts the strip with the placeholder, using the same layout as setGridView's empty
		// branch.
		gridview_addcontacts.setNumColumns(imageIDs.length);
		gridview_addcontacts.setAdapter(new AddContactsToCircleGridAdp_one(this, imageIDs));
		gridview_addcontacts.setColumnWidth(columnWidth);
		int size = imageIDs.length;
		gridview_addcontacts.setNumColumns(size);
		gridview_addcontacts.setHorizontalSpacing(horizontalSpacing);

		// Strip width is columns plus gaps; e.g. 3 items at 105 and 7 give 3*105 + 2*7 = 329
		// pixels.
		int width = size * columnWidth + (size - 1) * horizontalSpacing;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridview_addcontacts.setLayoutParams(params);
		
		
		image_back = (Button) findViewById(R.id.image_back_ID);
		image_sureadd= (ImageView) findViewById(R.id.image_sureadd_ID);
		
		image_back.setOnClickListener(this);
		image_sureadd.setOnClickListener(this);
	}
	
	/**
	 * Works in place on the caller's list; duplicates are judged by String.equals.
	 */
	private void remove_repeat(ArrayList<String> mContactsNumber_new) 
	{  
		HashSet<String> h = new HashSet<String>(mContactsNumber_new);
		mContactsNumber_new.clear();  
		mContactsNumber_new.addAll(h);  
	}  
	
	private void remove_repeat_bitmap(ArrayList<Bitmap> mContactsNumber_new) 
	{  
		HashSet<Bitmap> h = new HashSet<Bitmap>(mContactsNumber_new);
		mContactsNumber_new.clear();  
		mContactsNumber_new.addAll(h);  
	}  
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Null when the activity is destroyed before the handler has run findView, so there is no
		// overlay to remove.
		if (mDialogText != null) {
			mWindowManager.removeView(mDialogText);
		}
		super.onDestroy();
	}
	
	
	/**
	 * Toggles one entry in the chosen strip by name: removes it if present, appends it otherwise,
	 * then rebuilds the grid adapter and layout.
	 */
	private void setGridView(Bitmap img2, String characterId, int position)
	{
		boolean delflag = true; // 初始默认情况下选中项目

		for (int i = 0; i < databitmaps.size(); i++)
		{
			// Only the first entry with this name is removed, so two contacts sharing a name share
			// one strip entry.
			if (datacharacter.get(i).equals(characterId))
			{ // 如果已经包含ID，从数组中干掉它
				databitmaps.remove(i);
				datacharacter.remove(i);
				delflag = false;
				break; // 只可能是一个结果
			}
		}

		if (delflag)
		{ // 根据标记项来判断是否向数组中加入此选中项
			databitmaps.add(img2);
			datacharacter.add(characterId);
		}
		
		// The grid adapter takes arrays, so the lists are copied into fresh ones on every change.
		Images = new Bitmap[databitmaps.size()];
		Name = new String[datacharacter.size()];
		
		// 刷新GridView数据
		for (int i = 0; i < databitmaps.size(); i++)
		{
			Images[i] = databitmaps.get(i);
			Name[i] = datacharacter.get(i);
		}
		
		// With nothing chosen, the strip falls back to the single placeholder frame.
		if (databitmaps.size() == 0)
		{
			gridview_addcontacts.setNumColumns(imageIDs.length);
			gridview_addcontacts.setAdapter(new AddContactsToCircleGridAdp_one(this, imageIDs));
			gridview_addcontacts.setColumnWidth(columnWidth);
			int size = imageIDs.length;
			gridview_addcontacts.setNumColumns(size);
			gridview_addcontacts.setHorizontalSpacing(horizontalSpacing);

			int width1 = size * columnWidth + (size - 1) * horizontalSpacing;
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width1, LinearLayout.LayoutParams.WRAP_CONTENT);
			gridview_addcontacts.setLayoutParams(params1);
		}
		else
		{
			gridview_addcontacts.setNumColumns(Images.length); 
			gridview_addcontacts.setAdapter(new AddContactsToCircleGridAdp_two(this, Images, Name));
			gridview_addcontacts.setColumnWidth(columnWidth);
			int size = Images.length;
			gridview_addcontacts.setNumColumns(size);
			gridview_addcontacts.setHorizontalSpacing(horizontalSpacing);

			int width1 = size * columnWidth + (size - 1) * horizontalSpacing;
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width1, LinearLayout.LayoutParams.WRAP_CONTENT);
			gridview_addcontacts.setLayoutParams(params1);
			
			// Scrolls by the column width times six fewer than the count; e.g. 8 items at 105
			// pixels gives 210.
			horizontal.smoothScrollTo(columnWidth * (size - 6), 0); // 当长度超过一屏后，滚动到当前最后面
		}

	}
	

	private float getNewX(int oldX)
	{
		// screenW * oldX is multiplied in int before the float division; e.g. 1080 * 70 = 75600, /
		// 480 = 157.5.
		float newX = screenW * oldX / 480.0f;
		return newX;
	}

	private void dataChanged()
	{
		mAdapter.notifyDataSetChanged(); // 通知listView刷新
		text_choosenum.setText("选择好友(" + checkNum + ")");
	}
	
	/**
	 * Returns 70 for any screen up to 800 pixels wide and 60 for wider ones.
	 */
	private int adjustFontSize(AddContactsToCircleActivity choose_Friend)
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		if (screenWidth <= 240)
		{

			return 70;
		}
		else if (screenWidth <= 320)
		{

			return 70;
		}
		else if (screenWidth <= 480)
		{

			return 70;
		}
		else if (screenWidth <= 540)
		{

			return 70;
		}
		else if (screenWidth <= 800)
		{

			return 70;
		}
		return 60;
	}

	
	private void getPhoneContacts() 
	{  
		  
	    ContentResolver resolver = getContentResolver();  
	      
	    // Queries the per-number phone table ordered by sort_key, so a contact yields one row per
	    // phone number.
	    Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, "sort_key");  
	  
	    if(phoneCursor != null)
	    {  
	        while(phoneCursor.moveToNext())
	        {   
	        	Bitmap contactPhoto = null;
	        	
	            String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
	            
	            Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
	            
	            //得到联系人头像ID  
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);  
                  
                //得到联系人头像Bitamp  
                if(photoid > 0)
                {  
                    // The photo is opened through the contact's URI; rows without a photo id get
                    // the default drawable, decoded afresh for each row.
                    Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);  
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);  
                    contactPhoto = BitmapFactory.decodeStream(input);  
                }
                else
                {  
                    contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.user_center_user_pic_default);  
                }             
	            
	            
	            String phoneNumber= phoneCursor.getString(PHONES_NUMBER_INDEX);  
	            
	            // Rows with no number are skipped before any list is appended to, keeping all four
	            // lists the same length and aligned.
	            if(TextUtils.isEmpty(phoneNumber))  
	                continue; 
	            
	            mContactsId.add(contactid);
	            
	            mContactsName.add(contactName);  

	            mContactsNumber.add(phoneNumber);
	            

	        	mContactsPhonto.add(contactPhoto);
	        	
	        }  
	          
	        // Closed only after the loop; a null cursor leaves every list empty and the adapter
	        // with no rows.
	        phoneCursor.close();
	    }  
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId()) 
		{
		case R.id.image_back_ID:
			
			intent = new Intent();
			intent.putExtra("fristPartyId", fristPartyId);
			intent.putExtra("memberId", memberId);
			intent.putExtra("lgId", lgId);
			intent.setClass(this, SettingMyLogisticsCircleActivity.class);
			startActivity(intent);
			finish();
			
			break;
		case R.id.image_sureadd_ID:
			submitcontacts();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the chosen numbers on a worker thread and reports to the handler with a success or
	 * failure code.
	 */
	private void submitcontacts()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Cleared first so a reply from an earlier submit cannot decide this one's
					// outcome in the finally block.
					result_add_circle = null;
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("lgId", lgId));
					params.add(new BasicNameValuePair("firstPartyId", fristPartyId));
					// ArrayList.toString form: numbers in square brackets, separated by a comma
					// and a space.
					params.add(new BasicNameValuePair("phones",mContactsNumber_new.toString()));
					
					String result = HttpUtil.postRequest(SUBMITADDDATA_URL,
							params);
					
					LogUtil.wzWebLog("AddContactsToCircleActivity",
							SUBMITADDDATA_URL, params);
					LogUtil.wzWebLog("AddContactsToCircleActivity",
							SUBMITADDDATA_URL, result);
					
					// The reply must be a JSON object with a "msg" string; any parse or network
					// error lands in the catch.
					JSONObject resultJson = new JSONObject(result);
					result_add_circle = resultJson.getString("msg");

				}
				catch (Exception e)
				{
					e.printStackTrace();
					handler.obtainMessage(SUBMIT_ADD_FAIL_DATA).sendToTarget();
				}
				finally
				{
					// A message goes out here only when msg is "ok" or "sorry", and an exception
					// shows the failure toast from the catch. Any other reply shows nothing.
					if (result_add_circle != null&& result_add_circle.equals("ok"))
					{
						Message msg = handler.obtainMessage(SUBMIT_ADD_DATA);
						msg.obj = result_add_circle;
						msg.sendToTarget();
					}
					else if (result_add_circle != null&& result_add_circle.equals("sorry"))
					{
						Message msg = handler.obtainMessage(SUBMIT_ADD_FAIL_DATA);
						msg.obj = result_add_circle;
						msg.sendToTarget();
					}
				}
			}
		}).start();
	}
	
	
	
	/**
	 * Inner class reading the activity's lists; its constructor also sets the activity's mNicks
	 * and mNicks_phone, so it must be built after contacts load.
	 */
	class ContactAdapter extends BaseAdapter implements SectionIndexer
	{
        private HashMap<Integer, Boolean> isSelected;
        private Context mContext;

        public ContactAdapter(Context mContext)
        {
            this.mContext = mContext;
            mNicks = new String[mContactsName.size()];
            mNicks_phone = new String[mContactsNumber.size()];
            
            for (int i = 0; i < mContactsName.size(); i++)
            {
                mNicks[i] = mContactsName.get(i);
            }

            // Sorting breaks index alignment with mContactsName, which is why later lookups match
            // by name instead of by index.
            Arrays.sort(mNicks, new PinyinComparator());
            
            isSelected = new HashMap<Integer, Boolean>();
            // Puts false for every position, so isSelected.get never returns null for a row in
            // range.
            initDate(); // 初始化所有的items选项的boolean值，开始情况下全不选中
        }
        
        
        public HashMap<Integer, Boolean> getIsSelected()
        {
            return isSelected;
        }


        public void setIsSelected(HashMap<Integer, Boolean> isSelected)
        {
            this.isSelected = isSelected;
        }

        // 初始化每个item的选中情况
        private void initDate()
        {
            for (int i = 0; i < mNicks.length; i++)
            {
                getIsSelected().put(i, false);
            }
        }

        @Override
        public int getCount()
        {
            return mNicks.length;
        }

        @Override
        public Object getItem(int position)
        {
            return mNicks[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        class ViewHolder
        {
            LinearLayout linearLayout;
            TextView tvCatalog;
            ImageView ivAvatar;
            TextView tvNick;
            CheckBox cb;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view = null;
            ViewHolder viewHolder = null;
            final String nickName=mNicks[position];
            // 每次都重新创建条目视图
            if (view == null)
            {
                view = LayoutInflater.from(mContext).inflate(R.layout.contact_item, null);
                viewHolder = new ViewHolder(); // 将里面所有的东西都包含在里面
                viewHolder.tvCatalog = (TextView) view
                        .findViewById(R.id.contactitem_catalog);
                viewHolder.ivAvatar = (ImageView) view
                        .findViewById(R.id.contactitem_avatar_iv);
                viewHolder.tvNick = (TextView) view
                        .findViewById(R.id.contactitem_nick);
                viewHolder.cb = (CheckBox) view
                        .findViewById(R.id.checkBox1);
                viewHolder.linearLayout = (LinearLayout) view
                        .findViewById(R.id.contactitem_layout);
                view.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Section header letter is the first letter of the name's pinyin initials; e.g. rows
            // Bao, Bei, Chen show B on row 0, none on row 1, and C on row 2.
            String catalog = "";
            if (PingYinUtil.converterToFirstSpell(nickName) == null
                    || PingYinUtil.converterToFirstSpell(nickName).equals(""))
            {
                catalog = "";
            }
            else
            {
                catalog = PingYinUtil.converterToFirstSpell(nickName)
                        .substring(0, 1);
            }
            if (position == 0)
            {
                viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                viewHolder.tvCatalog.setText(catalog);
            }
            else
            {
            	String lastCatalog = "";
            	if(PingYinUtil.converterToFirstSpell(mNicks[position - 1]) == null
	                    || PingYinUtil.converterToFirstSpell(mNicks[position - 1]).length() < 1){
            		lastCatalog = "";
            	} else {
                  lastCatalog = PingYinUtil.converterToFirstSpell(mNicks[position - 1])
                        .substring(0, 1);
            	}
                if (catalog.equals(lastCatalog))
                {
                    viewHolder.tvCatalog.setVisibility(View.GONE);
                }
                else
                {
                    viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                    viewHolder.tvCatalog.setText(catalog);
                }
            }
            viewHolder.tvNick.setText(nickName);
            // indexOf finds the first row with this name, so contacts sharing a name all show the
            // first one's photo.
            viewHolder.ivAvatar.setImageBitmap(mContactsPhonto.get(mContactsName.indexOf(nickName)));
 
            // Restores the state saved by onItemClick; the member check below can still force it
            // on.
            viewHolder.cb.setChecked(getIsSelected().get(position));
            
            // The last phone row with this name wins; onItemClick reads this slot, which is filled
            // once the row has been drawn.
            for(int i=0;i < mContactsName.size();i++)
            {
            	if(mNicks[position].equals(mContactsName.get(i)))
            	{
            		mNicks_phone[position]=mContactsNumber.get(i);
            	}
            }
            
            for(int i=0;i < mylogisticscirclemsgBeans.size();i++)
            {
            	// Current members with status "1" are shown checked whatever isSelected holds.
            	if(mNicks_phone[position].equals(mylogisticscirclemsgBeans.get(i).getMobileNumber())&&(mylogisticscirclemsgBeans.get(i).getStatus().equals("1")))
            	{
            		viewHolder.cb.setChecked(true);
            		viewHolder.cb.setFocusable(true);
            	}
            }
            
            
            return view;
        }
        
        
        @Override
        public int getPositionForSection(int section)
        {
            // Treats section as a character code and returns the first row whose uppercased pinyin
            // initial equals it, or -1 when none does; e.g. section 'C' (67) finds the first C
            // name.
            for (int i = 0; i < mNicks.length; i++)
            {
                String l = PingYinUtil.converterToFirstSpell(mNicks[i]).substring(0, 1);
                char firstChar = l.toUpperCase().charAt(0);
                if (firstChar == section)
                {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position)
        {
            // Always reports section 0, and getSections returns null.
            return 0;
        }

        @Override
        public Object[] getSections()
        {
            return null;
        }
    }

	/**
	 * nicks and img are scratch arrays written by onItemClick; Images and Name are the arrays
	 * handed to the strip's adapter.
	 */
	private String[] nicks;
	private Bitmap[] img;
	private Bitmap[] Images;
	private String[] Name;

}
