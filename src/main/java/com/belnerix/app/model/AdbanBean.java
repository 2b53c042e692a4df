/*
 * Holds one banner entry: a scrolling title, detail text and content, a link, and either an image
 * URL or a local drawable resource ID.
 */
package com.belnerix.app.model;

public class AdbanBean {
	private String title;  //标题滚动信息
	private String detailInfo;  //详细内容
	private String imgURL;    //广告图片URL位置，可能为服务器的图片地址
	private String detailLink; //详细
	private String detailContent; //详细
	
	/**
	 * 本地url图片的情况下，才会使用
	 */
	private int resId; //本地资源ID
	/**
	 * All fields stay null, and resId stays 0, until the setters run.
	 */
	public AdbanBean(){
		
	}
	
	/**
	 * Leaves detailLink null and resId 0.
	 */
	public AdbanBean(String _title, String _detailInfo, String _url,String _detailContent){
		this.title = _title;
		this.detailInfo = _detailInfo;
		this.imgURL = _url;
		this.detailContent = _detailContent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetailInfo() {
		return detailInfo;
	}

	public void setDetailInfo(String detailInfo) {
		this.detailInfo = detailInfo;
	}

	/**
	 * getimgURL and getImgURL, like the two setters, share the imgURL field, so either pair reads
	 * or writes the same value.
	 */
	public String getimgURL() {
		return imgURL;
	}

	public void setimgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getDetailLink() {
		return detailLink;
	}

	public void setDetailLink(String detailLink) {
		this.detailLink = detailLink;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getDetailContent() {
		return detailContent;
	}

	public void setDetailContent(String detailContent) {
		this.detailContent = detailContent;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
	
}
