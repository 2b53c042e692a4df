/*
 * Grid view that shows a list of icon/text maps through a Setting_my_logistics_circleAdp adapter
 * and forwards item taps to a callback. Layout attributes set the image size and column count, and
 * the size falls back to a value derived from screen width. Add and delete icons are decoded to
 * bitmaps at construction and can be replaced by resource ID. Callers register a callback with
 * setHandleGridView or setHandleGridViewWithChild, then call initData, which links the list to the
 * adapter and installs this view as click listener. updateAdapter later re-pushes the list, and
 * addBlankItem pads it so the last row is full.
 */
package com.belnerix.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.belnerix.app.R;
import com.belnerix.app.adapter.Setting_my_logistics_circleAdp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EasyGridView extends MyGridView implements AdapterView.OnItemClickListener {

	public final static String IMAGE = "icon";
	public final static String TEXT = "text";
	/**
	 * Attribute array passed to obtainStyledAttributes; the styled values are read back by index,
	 * with 0, 1 and 2 taken as image width, image height and column count through the
	 * EasyGridView_* constants further down.
	 */
	public static final int[] EasyGrid_View = { R.attr.ptrRefreshableViewBackground, R.attr.ptrHeaderBackground,
			R.attr.ptrHeaderTextColor };
	protected Context context;
	/**
	 * Fallback image size in pixels from adjustFontSize, used when the width or height attribute
	 * is absent; only the two-argument constructor sets it.
	 */
	private int dimens;
	public Setting_my_logistics_circleAdp adapter;
	protected ArrayList<HashMap<String, Object>> data;
	/**
	 * List actually handed to the adapter; after initAdapterData it is the same object as data, so
	 * padding appended to it also appears in data.
	 */
	protected List<HashMap<String, Object>> dataList;
	protected float imageWidth;
	protected float imageHeight;
	/**
	 * When true, addBlankItem always appends at least one extra row of blanks, even when the data
	 * already fills its last row.
	 */
	public boolean isRemoved = false;
	protected boolean isChildItem = false;
	/**
	 * blankItemCount is the padding computed by the last addBlankItem call and stays 0 until that
	 * runs; itemCountInRow defaults to 4 columns.
	 */
	protected int blankItemCount = 0, itemCountInRow = 4;

	protected Bitmap bmp_add;
	protected Bitmap bmp_del;
	protected int addResourceID;
	protected int delResourceID;
	protected IHandleGridView handleGridView;
	protected IHandleGridViewWithChild handleGridViewWithChild;
	/**
	 * Position of this grid inside its parent list, passed back as the first argument of
	 * IHandleGridViewWithChild.queryImage.
	 */
	protected int childPosition;

	/**
	 * 设置添加用ResourceID
	 * 
	 * @param addResourceID
	 */
	public void setAddImage(int addResourceID) {
		this.addResourceID = addResourceID;
		// A resource ID of 0 keeps the bitmap already decoded, so the constructor's default icon
		// stays in place; setDelImage follows the same rule.
		if (addResourceID != 0) {
			bmp_add = BitmapFactory.decodeResource(getResources(), addResourceID);
		}
	}

	/**
	 * 设置删除用ResourceID
	 * 
	 * @param delResourceID
	 */
	public void setDelImage(int delResourceID) {
		this.delResourceID = delResourceID;
		if (delResourceID != 0) {
			bmp_del = BitmapFactory.decodeResource(getResources(), delResourceID);
		}
	}

	/**
	 * GridView功能事件处理接口 实现此接口需在初始化前调用"setHandleGridView"方法。
	 * 
	 * @param handleGridView
	 */
	public void setHandleGridView(IHandleGridView handleGridView) {
		this.handleGridView = handleGridView;
	}

	/**
	 * GridView功能事件处理接口 实现此接口需在初始化前调用"setHandleGridViewWithChild"方法。
	 * 
	 * @param childPosition
	 *            为其添加的GridView在上层listview中的位置。
	 * @param handleGridViewWithChild
	 */
	public void setHandleGridViewWithChild(int childPosition, IHandleGridViewWithChild handleGridViewWithChild) {
		this.childPosition = childPosition;
		this.handleGridViewWithChild = handleGridViewWithChild;
	}

	public EasyGridView(Context context) {
		super(context);
		this.context = context;
	}

	public EasyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Needs an Activity context, because adjustFontSize casts it to read the display metrics;
		// any other Context throws ClassCastException.
		dimens = adjustFontSize(this.context);
		System.out.println("------dimens------" + dimens);
		TypedArray array = context.obtainStyledAttributes(attrs, EasyGrid_View);
		imageWidth = array.getDimension(EasyGridView_imagewidth, dimens);
		imageHeight = array.getDimension(EasyGridView_imageheight, dimens);
		itemCountInRow = array.getInteger(EasyGridView_columncount, 4);// 默认为4
		array.recycle();
		// The setters cannot have run yet, so both resource IDs are 0 here and the default add and
		// reduce icons are decoded; calling setAddImage or setDelImage afterwards replaces them.
		if (addResourceID != 0) {
			bmp_add = BitmapFactory.decodeResource(getResources(), addResourceID);
		} else {
			bmp_add = BitmapFactory.decodeResource(getResources(), R.drawable.icon_add);
		}
		if (delResourceID != 0) {
			bmp_del = BitmapFactory.decodeResource(getResources(), delResourceID);
		} else {
			bmp_del = BitmapFactory.decodeResource(getResources(), R.drawable.icon_reduce);
		}
	}

	/**
	 * Leaves context, the fallback size and both bitmaps unset, so image size stays 0 and the
	 * column count stays 4.
	 */
	public EasyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ArrayList<HashMap<String, Object>> getData() {
		return data;
	}

	/**
	 * dataList需要是一个HashMap<String,Object>组成的集合，其中"icon"的value为图片，"text"的value为图片的文本
	 * 
	 * @param dataList
	 */
	public void setData(ArrayList<HashMap<String, Object>> dataList) {
		this.data = dataList;
	}

	public static final int EasyGridView_imagewidth = 0;
	public static final int EasyGridView_imageheight = 1;
	public static final int EasyGridView_columncount = 2;

	private int adjustFontSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Maps screen width in pixels to a fixed image size: a 720-pixel-wide screen falls in the
		// 541 to 800 band and gives 120, while 1080 gives 150.
		int screenWidth = dm.widthPixels;
		if (screenWidth <= 240) { // 320*240
			return 40;
		} else if (screenWidth <= 320) { // 480*320
			return 60;
		} else if (screenWidth <= 480) { // 800*480
			return 80;
		} else if (screenWidth <= 540) { // 854x480
			return 100;
		} else if (screenWidth <= 800) { // 1024x600
			return 120;
		} else { // other
			return 150;
		}

	}

	public void initData(boolean isChildItem, ArrayList<HashMap<String, Object>> dataList,
			Setting_my_logistics_circleAdp adapter) {
		this.isChildItem = isChildItem;
		this.data = dataList;
		this.adapter = adapter;
		this.dataList = new ArrayList<HashMap<String, Object>>();
		// Must run before the adapter calls below, which read dataList and blankItemCount; it
		// discards the fresh list from the line above by pointing dataList at data.
		initAdapterData();
		adapter.setData(this.dataList);
		adapter.setBlankItemCount(blankItemCount);
		adapter.setImageWidth(imageWidth);
		adapter.setImageHeight(imageHeight);
		this.setOnItemClickListener(this);
		// A transparent selector, so pressed cells show no highlight.
		this.setSelector(new ColorDrawable(0));
		this.setAdapter(adapter);
	}

	protected void initAdapterData() {
		this.dataList = this.data;

	}

	/**
	 * 向GridView的尾部补空。
	 * 
	 * @param dataSize
	 */
	protected void addBlankItem(int dataSize) {
		Bitmap bmp_blank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_blank);
		if (isRemoved) {
			// Rounds up to the next whole row plus one more: with 4 columns, 8 items give
			// (8/4+1)*4-8 = 4 blanks and 6 items give 2.
			blankItemCount = (dataSize / itemCountInRow + 1) * itemCountInRow - dataSize;
		} else {
			// Rounds up to a whole row only: 6 items with 4 columns give 2*4-6 = 2 blanks, while 8
			// or 0 items give none.
			blankItemCount = ((dataSize % itemCountInRow == 0) ? dataSize / itemCountInRow : dataSize / itemCountInRow
					+ 1)
					* itemCountInRow - dataSize;
		}
		for (int i = 0; i < blankItemCount; i++) {
			HashMap<String, Object> hash_item = new HashMap<String, Object>();
			hash_item.put(IMAGE, bmp_blank);
			// Blank cells carry only an IMAGE entry and no TEXT, and are appended to dataList,
			// which after initAdapterData is the same object as data.
			dataList.add(hash_item);
		}
	}

	public void updateAdapter() {
		// Re-points dataList at data so the adapter sees changes made through data; initData must
		// have run first because adapter is used without a null check.
		initAdapterData();
		adapter.setData(this.dataList);
		adapter.setBlankItemCount(blankItemCount);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 实现IHandleGridView接口的时候需要实现回调方法"queryImage(int position)",在需要做出响应的地方通过position区分不同的操作对象。
	 * 实现IHandleGridViewWithChild接口的时候需要实现回调方法"queryImage(int position_grid,int
	 * position)", 其中position_grid为此GridView在上层ListView中的位置
	 * 在有多个GridView的情况下position_grid可以标识具体是哪个GridView
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are adapter positions, so taps on padding cells are reported too, at indexes
		// at or past the real data size; without a callback for the chosen mode the tap is
		// ignored.
		if (isChildItem) {
			if (handleGridViewWithChild != null)
				handleGridViewWithChild.queryImage(childPosition, position);
		} else {
			if (handleGridView != null)
				handleGridView.queryImage(position);
		}
	}

	/**
	 * Within this class only queryImage is invoked, from onItemClick when the grid is not a child
	 * item.
	 */
	public interface IHandleGridView {
		/**
		 * position为数据集合dataList的position
		 */
		public void queryImage(int position);

		/**
		 * 图像的删除
		 * 
		 * @param position
		 *            表示删除哪幅图片
		 */
		public void delImage(int position);

		/**
		 * 图像的添加
		 */
		public void addImage();

	}

	/**
	 * Used when isChildItem is true; every call also carries the grid's childPosition so one
	 * handler can serve several nested grids.
	 */
	public interface IHandleGridViewWithChild {
		/**
		 * position为数据集合dataList的position;position_grid为其上层ListView或GridView的位置
		 */
		public void queryImage(int position_grid, int position);

		/**
		 * 图像的删除
		 * 
		 * @param position
		 *            表示删除哪幅图片,position_grid表示上边的GridView在ListView的位置
		 */
		public void delImage(int position_grid, int position);

		/**
		 * 图像的添加
		 * 
		 * @param position_grid
		 *            表示在GridView在ListView的位置
		 */
		public void addImage(int position_grid);

	}
}
