/*
 * Contract for a custom control: reset it to default values, fill it from any object, and return
 * its root View.
 */
package com.belnerix.app.adapter;

import android.view.View;

public abstract class ViewAdapter {
	/** 
	 * 用于给控件设置默认值
	 */
	public abstract void setDefaultValue();
	/**
	 * 设置自定义控件的值
	 * @param obj
	 */
	public abstract void setValue(Object obj);
	
	/**
	 * 返回自定义控件的视图
	 */
	public abstract View getView();
}
