/*
 * Pairs a single MyLogisticsCircleDetailsBean, not a collection, with its own opertime string,
 * which is stored apart from the inner bean's opertime.
 */
package com.belnerix.app.model;

public class MyLogisticsCircleDetailsBeanList {
   
   private MyLogisticsCircleDetailsBean issueList;
   private String opertime;
   
	public MyLogisticsCircleDetailsBean getIssueList() {
		return issueList;
	}
	
	public void setIssueList(MyLogisticsCircleDetailsBean issueList) {
		this.issueList = issueList;
	}
	public String getOpertime() {
		return opertime;
	}
	public void setOpertime(String opertime) {
		this.opertime = opertime;
	}
	
}
