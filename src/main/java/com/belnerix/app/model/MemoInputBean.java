package com.belnerix.app.model;

/**
 * 备忘输入：曾经输入过的内容，存在 t_memo_input 中供自动完成使用。
 */
public class MemoInputBean {

	private int _id;	// t_memo_input 的行号
	private int type;	// 1货物名称，3地址
	private String content;	// 输入的内容

	/**
	 * _id 为 0，直到从数据库读出时设置。
	 */
	public MemoInputBean(int type, String content) {
		this.type = type;
		this.content = content;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

}
