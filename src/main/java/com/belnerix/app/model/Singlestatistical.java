/*
 * Holds per-category statistics, all as Strings: issue counts by state for the carFind, car,
 * specialLine and cargo groups, plus six scores. Unlike PartyBase, no field has an initializer, so
 * every getter returns null until its setter has run, and the class does not implement
 * Serializable. Each field has one getter and one setter that read or assign it directly. Nothing
 * parses, sums or cross-checks the values, so callers must handle null and non-numeric strings
 * themselves.
 */
package com.belnerix.app.model;

/**
 * 描述：统计信息model
 */
public class Singlestatistical {

	/**
	 * carFind counts cover total, cancel, lose, sent and success. None is derived from the others,
	 * so a total of "3" with a success count of "5" is stored as given.
	 */
	private String carFindIssueAllNum;
	private String carFindIssueCancelNum;
	private String carFindIssueLoseNum;
	private String carFindIssueSendedNum; // 已派送
	private String carFindIssueSuccessNum;
	/**
	 * The car counts have total, cancel, lose and sent fields but no success count, unlike the
	 * carFind and cargo groups.
	 */
	private String carIssueAllNum;
	private String carIssueCancelNum;
	private String carIssueLoseNum;
	private String carIssueSendedNum; 		// 已派送
	/**
	 * specialLine has the same four kinds as car. The cancel field is spelled
	 * specialLineIssueCanceNum in the field, getter and setter alike, so code mapping by property
	 * name must use that spelling.
	 */
	private String specialLineIssueAllNum;
	private String specialLineIssueCanceNum;
	private String specialLineIssueLoseNum;
	private String specialLineIssueSendedNum; // 已派送
	/**
	 * The cargo counts repeat the five carFind kinds.
	 */
	private String cargoIssueAllNum;
	private String cargoIssueCancelNum;
	private String cargoIssueLoseNum;
	private String cargoIssueSendedNum; 		// 已派送
	private String cargoIssueSuccessNum;
	
	/**
	 * Six score fields, kept as Strings with no numeric type or range; computing with them means
	 * parsing each one and handling null.
	 */
	private String signScore;
	private String carEvaluateScore;
	private String cargoEvaluateScore;
	private String attestationScore;
	private String installGPSScore;
	private String insuranceScore;
	
	public String getCargoIssueAllNum() {
		return cargoIssueAllNum;
	}
	public void setCargoIssueAllNum(String cargoIssueAllNum) {
		this.cargoIssueAllNum = cargoIssueAllNum;
	}
	public String getCargoIssueCancelNum() {
		return cargoIssueCancelNum;
	}
	public void setCargoIssueCancelNum(String cargoIssueCancelNum) {
		this.cargoIssueCancelNum = cargoIssueCancelNum;
	}
	public String getCargoIssueLoseNum() {
		return cargoIssueLoseNum;
	}
	public void setCargoIssueLoseNum(String cargoIssueLoseNum) {
		this.cargoIssueLoseNum = cargoIssueLoseNum;
	}
	public String getCargoIssueSuccessNum() {
		return cargoIssueSuccessNum;
	}
	public void setCargoIssueSuccessNum(String cargoIssueSuccessNum) {
		this.cargoIssueSuccessNum = cargoIssueSuccessNum;
	}
	
	/**
	 * On a new object this returns null, where PartyBase returns "0" for the same counter name, so
	 * the two classes differ on an unset count.
	 */
	public String getCarFindIssueAllNum() {
		return carFindIssueAllNum;
	}
	public void setCarFindIssueAllNum(String carFindIssueAllNum) {
		this.carFindIssueAllNum = carFindIssueAllNum;
	}
	public String getCarFindIssueCancelNum() {
		return carFindIssueCancelNum;
	}
	public void setCarFindIssueCancelNum(String carFindIssueCancelNum) {
		this.carFindIssueCancelNum = carFindIssueCancelNum;
	}
	public String getCarFindIssueLoseNum() {
		return carFindIssueLoseNum;
	}
	public void setCarFindIssueLoseNum(String carFindIssueLoseNum) {
		this.carFindIssueLoseNum = carFindIssueLoseNum;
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
	public String getCarIssueLoseNum() {
		return carIssueLoseNum;
	}
	public void setCarIssueLoseNum(String carIssueLoseNum) {
		this.carIssueLoseNum = carIssueLoseNum;
	}
	/**
	 * Score setters store whatever String they are given, including empty or non-numeric text.
	 */
	public String getSignScore() {
		return signScore;
	}
	public void setSignScore(String signScore) {
		this.signScore = signScore;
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
	public String getAttestationScore() {
		return attestationScore;
	}
	public void setAttestationScore(String attestationScore) {
		this.attestationScore = attestationScore;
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
	/**
	 * specialLine accessors; this group has no success getter because the class has no such field.
	 */
	public String getSpecialLineIssueAllNum() {
		return specialLineIssueAllNum;
	}
	public void setSpecialLineIssueAllNum(String specialLineIssueAllNum) {
		this.specialLineIssueAllNum = specialLineIssueAllNum;
	}
	public String getSpecialLineIssueLoseNum() {
		return specialLineIssueLoseNum;
	}
	public void setSpecialLineIssueLoseNum(String specialLineIssueLoseNum) {
		this.specialLineIssueLoseNum = specialLineIssueLoseNum;
	}
	
	public String getCargoIssueSendedNum() {
		return cargoIssueSendedNum;
	}
	public void setCargoIssueSendedNum(String cargoIssueSendedNum) {
		this.cargoIssueSendedNum = cargoIssueSendedNum;
	}
	public String getCarIssueSendedNum() {
		return carIssueSendedNum;
	}
	public void setCarIssueSendedNum(String carIssueSendedNum) {
		this.carIssueSendedNum = carIssueSendedNum;
	}
	public String getSpecialLineIssueSendedNum() {
		return specialLineIssueSendedNum;
	}
	public void setSpecialLineIssueSendedNum(String specialLineIssueSendedNum) {
		this.specialLineIssueSendedNum = specialLineIssueSendedNum;
	}
	public String getCarFindIssueSendedNum() {
		return carFindIssueSendedNum;
	}
	public void setCarFindIssueSendedNum(String carFindIssueSendedNum) {
		this.carFindIssueSendedNum = carFindIssueSendedNum;
	}
	public String getCarIssueCancelNum() {
		return carIssueCancelNum;
	}
	public void setCarIssueCancelNum(String carIssueCancelNum) {
		this.carIssueCancelNum = carIssueCancelNum;
	}
	public String getSpecialLineIssueCanceNum() {
		return specialLineIssueCanceNum;
	}
	/**
	 * The class has only Java's default constructor and no equals, hashCode or toString, so two
	 * objects with equal fields are still unequal under equals.
	 */
	public void setSpecialLineIssueCanceNum(String specialLineIssueCanceNum) {
		this.specialLineIssueCanceNum = specialLineIssueCanceNum;
	}
	
	
	
	
}
