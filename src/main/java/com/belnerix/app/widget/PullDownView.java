package com.belnerix.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnerix.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A list with a pull-down refresh header and a "more" footer. Pulling the list down from its top
 * past the header's height and letting go calls onRefresh, and RefreshComplete folds the header
 * away again. Tapping the footer, or scrolling to it when auto fetch is on, calls onMore; then
 * notifyDidMore readies the footer for the next page and notifyDidLastMore marks the end.
 * The header is the list's header view, so list positions are one more than item indexes.
 * RefreshComplete and the notify methods may be called from any thread.
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener,
		View.OnTouchListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private final Handler mUIHandler = new Handler(Looper.getMainLooper());
	private ListView mListView;
	private View mHeader;
	private ImageView mArrowIV;
	private ProgressBar mHeaderPB;
	private TextView mTipsTV;
	private TextView mUpdatedTV;
	private View mFooter;
	private TextView mFooterTV;
	private ProgressBar mFooterPB;
	private OnPullDownListener mListener;

	private int mHeaderHeight;
	private int mState = STATE_DONE;
	private float mDownY = -1;
	private boolean mHeaderEnabled = true;
	private boolean mFooterAdded = false;
	private boolean mFooterShown = false;
	private boolean mAutoFetchMore = false;
	private int mAutoFetchIndex = 1;
	private boolean mFetchingMore = false;
	private boolean mLastMore = false;
	private int mScrollState = SCROLL_STATE_IDLE;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeader = inflater.inflate(R.layout.list_pulldown_head, null);
		mArrowIV = (ImageView) mHeader.findViewById(R.id.head_arrowImageView);
		mHeaderPB = (ProgressBar) mHeader.findViewById(R.id.head_progressBar);
		mTipsTV = (TextView) mHeader.findViewById(R.id.head_tipsTextView);
		mUpdatedTV = (TextView) mHeader.findViewById(R.id.head_lastUpdatedTextView);
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		setHeaderPadding(-mHeaderHeight);

		mFooter = inflater.inflate(R.layout.list_pulldown_footer, null);
		mFooterTV = (TextView) mFooter.findViewById(R.id.pulldown_footer_text);
		mFooterPB = (ProgressBar) mFooter.findViewById(R.id.pulldown_footer_loading);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		showFooterViews(false);

		mListView = new ListView(context);
		mListView.addHeaderView(mHeader, null, false);
		mListView.setOnScrollListener(this);
		mListView.setOnTouchListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * With enable on, onMore is called once the list is scrolled to within index rows of its end.
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mAutoFetchMore = enable;
		mAutoFetchIndex = index;
	}

	public void setShowHeader() {
		mHeaderEnabled = true;
	}

	public void setHideHeader() {
		mHeaderEnabled = false;
		if (mState != STATE_REFRESHING) {
			mState = STATE_DONE;
			setHeaderPadding(-mHeaderHeight);
		}
	}

	public void setShowFooter() {
		if (!mFooterAdded) {
			mListView.addFooterView(mFooter, null, false);
			mFooterAdded = true;
		}
		showFooterViews(true);
	}

	public void setHideFooter() {
		showFooterViews(false);
	}

	public void removeFooter() {
		if (mFooterAdded) {
			mListView.removeFooterView(mFooter);
			mFooterAdded = false;
		}
		mFooterShown = false;
	}

	public void RefreshComplete() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mState = STATE_DONE;
				mUpdatedTV.setText("最近更新:" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
				setHeaderPadding(-mHeaderHeight);
				updateHeader();
			}
		});
	}

	public void notifyDidMore() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mFetchingMore = false;
				mLastMore = false;
				updateFooter();
			}
		});
	}

	public void notifyDidLastMore() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mFetchingMore = false;
				mLastMore = true;
				updateFooter();
			}
		});
	}

	private void fetchMore() {
		if (mListener == null || !mFooterAdded || !mFooterShown || mFetchingMore || mLastMore) {
			return;
		}
		mFetchingMore = true;
		updateFooter();
		mListener.onMore();
	}

	private void showFooterViews(boolean show) {
		mFooterShown = show;
		if (show) {
			updateFooter();
		} else {
			// A list lays out a gone row at full height, so only the row's content is hidden.
			mFooterTV.setVisibility(View.GONE);
			mFooterPB.setVisibility(View.GONE);
		}
	}

	private void updateFooter() {
		if (!mFooterShown) {
			return;
		}
		mFooterTV.setVisibility(View.VISIBLE);
		if (mFetchingMore) {
			mFooterTV.setText("正在加载...");
			mFooterPB.setVisibility(View.VISIBLE);
		} else {
			mFooterTV.setText(mLastMore ? "已加载全部" : "更多");
			mFooterPB.setVisibility(View.GONE);
		}
	}

	private void setHeaderPadding(int top) {
		mHeader.setPadding(mHeader.getPaddingLeft(), top, mHeader.getPaddingRight(),
				mHeader.getPaddingBottom());
	}

	private void updateHeader() {
		switch (mState) {
		case STATE_PULL:
			mArrowIV.setVisibility(View.VISIBLE);
			mArrowIV.setRotation(0);
			mHeaderPB.setVisibility(View.GONE);
			mTipsTV.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			mArrowIV.setVisibility(View.VISIBLE);
			mArrowIV.setRotation(180);
			mHeaderPB.setVisibility(View.GONE);
			mTipsTV.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			mArrowIV.setVisibility(View.GONE);
			mHeaderPB.setVisibility(View.VISIBLE);
			mTipsTV.setText("正在刷新...");
			break;
		default:
			mArrowIV.setVisibility(View.VISIBLE);
			mArrowIV.setRotation(0);
			mHeaderPB.setVisibility(View.GONE);
			mTipsTV.setText("下拉刷新");
			break;
		}
	}

	private boolean atTop() {
		return mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!mHeaderEnabled || mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = atTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY < 0) {
				if (atTop()) {
					mDownY = event.getY();
				}
				break;
			}
			int pulled = (int) ((event.getY() - mDownY) / 2);
			if (pulled <= 0) {
				if (mState != STATE_DONE) {
					mState = STATE_DONE;
					setHeaderPadding(-mHeaderHeight);
					updateHeader();
				}
				break;
			}
			if (mState == STATE_DONE) {
				// The list gives up the gesture it started, so no row is pressed or clicked.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				mListView.onTouchEvent(cancel);
				cancel.recycle();
			}
			mState = pulled >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
			setHeaderPadding(pulled - mHeaderHeight);
			updateHeader();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			if (mState == STATE_RELEASE) {
				mState = STATE_REFRESHING;
				setHeaderPadding(0);
				updateHeader();
				if (mListener != null) {
					mListener.onRefresh();
				}
				return true;
			} else if (mState == STATE_PULL) {
				mState = STATE_DONE;
				setHeaderPadding(-mHeaderHeight);
				updateHeader();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE && nearEnd()) {
			fetchMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Only a scroll the user makes fetches; laying out a short list does not.
		if (mScrollState != SCROLL_STATE_IDLE && nearEnd()) {
			fetchMore();
		}
	}

	private boolean nearEnd() {
		return mAutoFetchMore && mListView.getCount() > 0
				&& mListView.getLastVisiblePosition() >= mListView.getCount() - mAutoFetchIndex;
	}
}
