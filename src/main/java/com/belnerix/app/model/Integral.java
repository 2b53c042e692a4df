/*
 * Holds a rating summary as five String properties: positive, moderate and negative review counts,
 * their total, and an accumulated score. Each has a plain getter and setter, and the class is
 * Serializable with no declared serialVersionUID.
 */
package com.belnerix.app.model;

import java.io.Serializable;

/**
 * @功能：积分
 *
 */
@SuppressWarnings("serial")
public class Integral implements Serializable{

	private String positiveCount;//好评数
	private String moderateCount;//中评数
	private String negativeCount;//差评数
	/**
	 * Stored independently: nothing here checks that it equals the sum of the three counts, and
	 * all four values are text that must be parsed before any arithmetic.
	 */
	private String estimateCount;//合计评数
	private String accumulateScore;//累计积分
	
	public String getPositiveCount() {
		return positiveCount;
	}
	public void setPositiveCount(String positiveCount) {
		this.positiveCount = positiveCount;
	}
	public String getModerateCount() {
		return moderateCount;
	}
	public void setModerateCount(String moderateCount) {
		this.moderateCount = moderateCount;
	}
	public String getNegativeCount() {
		return negativeCount;
	}
	public void setNegativeCount(String negativeCount) {
		this.negativeCount = negativeCount;
	}
	public String getEstimateCount() {
		return estimateCount;
	}
	public void setEstimateCount(String estimateCount) {
		this.estimateCount = estimateCount;
	}
	public String getAccumulateScore() {
		return accumulateScore;
	}
	public void setAccumulateScore(String accumulateScore) {
		this.accumulateScore = accumulateScore;
	}
	
}
