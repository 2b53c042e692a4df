package com.belnerix.app.model;

import java.io.Serializable;

/**
 * 会员资料的一个字段与显示它的控件的对应关系。整个列表随 Intent 传给修改页面，所以实现 Serializable。
 */
@SuppressWarnings("serial")
public class UserViewInfo implements Serializable {

	private String name;	// 接口里的字段名
	private String fieldName;	// 页面上显示的字段标题
	private int viewId;	// 显示该字段的控件ID
	private String value;	// 字段的当前值

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getViewId() {
		return viewId;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
