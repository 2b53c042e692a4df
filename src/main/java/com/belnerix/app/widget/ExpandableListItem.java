package com.belnerix.app.widget;

import com.belnerix.app.model.Singlestatistical;

/**
 * One franchisee in the statistics report list: its name, phone and counts as the server sends
 * them, and how its row is drawn (picture, collapsed height, expanded or not, expanded height,
 * -1 until measured).
 */
public class ExpandableListItem extends Singlestatistical {
	private String partyName;
	private String mobileNumber;

	private int mImgResource;
	private int collapsedHeight;
	private boolean mIsExpanded;
	private int mExpandedHeight = -1;

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public int getmImgResource() {
		return mImgResource;
	}

	public void setmImgResource(int mImgResource) {
		this.mImgResource = mImgResource;
	}

	public int getCollapsedHeight() {
		return collapsedHeight;
	}

	public void setCollapsedHeight(int collapsedHeight) {
		this.collapsedHeight = collapsedHeight;
	}

	public boolean ismIsExpanded() {
		return mIsExpanded;
	}

	public void setmIsExpanded(boolean mIsExpanded) {
		this.mIsExpanded = mIsExpanded;
	}

	public int getmExpandedHeight() {
		return mExpandedHeight;
	}

	public void setmExpandedHeight(int mExpandedHeight) {
		this.mExpandedHeight = mExpandedHeight;
	}
}
