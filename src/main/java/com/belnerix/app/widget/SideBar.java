package com.belnerix.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * An A-Z index bar. Touching or sliding over a letter shows it large in the text view given by
 * setTextView, and scrolls the list on the same screen whose adapter is a SectionIndexer to the
 * first row of that letter; the indexer gets the letter itself as the section.
 */
public class SideBar extends View {
	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mDialogText;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView dialogText) {
		this.mDialogText = dialogText;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (30 * density), widthMeasureSpec),
				resolveSize((int) (LETTERS.length * 18 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f,
					cellHeight * i + (cellHeight + paint.getTextSize()) / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		char letter = LETTERS[index];
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(0x40000000);
			if (mDialogText != null) {
				mDialogText.setText(String.valueOf(letter));
				mDialogText.setVisibility(View.VISIBLE);
			}
			ListView list = findIndexedList(getRootView());
			if (list != null) {
				int position = sectionIndexer(list).getPositionForSection(letter);
				if (position != -1) {
					list.setSelection(position + list.getHeaderViewsCount());
				}
			}
			break;
		default:
			setBackgroundColor(Color.TRANSPARENT);
			if (mDialogText != null) {
				mDialogText.setVisibility(View.INVISIBLE);
			}
			break;
		}
		return true;
	}

	private static SectionIndexer sectionIndexer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	private static ListView findIndexedList(View view) {
		if (view instanceof ListView && sectionIndexer((ListView) view) != null) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findIndexedList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
