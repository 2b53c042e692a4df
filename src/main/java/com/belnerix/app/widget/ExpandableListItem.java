package com.belnerix.app.widget;

/**
 * One franchisee in the statistics report list: its name, phone and counts as the server sends
 * them, and how its row is drawn (picture, collapsed height, expanded or not, expanded height,
 * -1 until measured).
 */
public class ExpandableListItem {
	private String partyName;
	private String mobileNumber;
	private String cargoIssueSuccessNum;
	private String carFindIssueSuccessNum;
	private String carIssueAllNum;
	private String specialLineIssueAllNum;
	private String attestationScore;
	private String carEvaluateScore;
	private String cargoEvaluateScore;
	private String installGPSScore;
	private String insuranceScore;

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

	public String getCargoIssueSuccessNum() {
		return cargoIssueSuccessNum;
	}

	public void setCargoIssueSuccessNum(String cargoIssueSuccessNum) {
		this.cargoIssueSuccessNum = cargoIssueSuccessNum;
	}

	public String getCarFindIssueSuccessNum() {
		return carFindIssueSuccessNum;
	}

	public void setCarFindIssueSuccessNum(String carFindIssueSuccessNum) {
		this.carFindIssueSuccessNum = carFindIssueSuccessNum;
	}

	public String getCarIssueAllNum() {
		return carIssueAllNum;
	}

	public void setCarIssueAllNum(String carIssueAllNum) {
		this.carIssueAllNum = carIssueAllNum;
	}

	public String getSpecialLineIssueAllNum() {
		return specialLineIssueAllNum;
	}

	public void setSpecialLineIssueAllNum(String specialLineIssueAllNum) {
		this.specialLineIssueAllNum = specialLineIssueAllNum;
	}

	public String getAttestationScore() {
		return attestationScore;
	}

	public void setAttestationScore(String attestationScore) {
		this.attestationScore = attestationScore;
	}

	public String getCarEvaluateScore() {
		return carEvaluateScore;
	}

	public void setCarEvaluateScore(String carEvaluateScore) {
		this.carEvaluateScore = carEvaluateScore;
	}

	public String getCargoEvaluateScore() {
		return cargoEvaluateScore;
	}

	public void setCargoEvaluateScore(String cargoEvaluateScore) {
		this.cargoEvaluateScore = cargoEvaluateScore;
	}

	public String getInstallGPSScore() {
		return installGPSScore;
	}

	public void setInstallGPSScore(String installGPSScore) {
		this.installGPSScore = installGPSScore;
	}

	public String getInsuranceScore() {
		return insuranceScore;
	}

	public void setInsuranceScore(String insuranceScore) {
		this.insuranceScore = insuranceScore;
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
