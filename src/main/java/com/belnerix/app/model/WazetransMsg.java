/*
 * Message record with a read state, a type, an owning party and a related object id, plus device
 * and session details and a UI selection flag. Every field is public and also has a getter and
 * setter, and both paths act on the same storage, so a direct write is seen by the getters.
 */
package com.belnerix.app.model;

public class WazetransMsg {
	
	public int partyID;
	public int _id;
	public String title;
	public String body;
	public int msgType;
	public int state ; // 0 未读   1已读
	public String createTime;
	
	public String username;
	/**
	 * Starts as empty text, not null, so it is non-null unless a null is assigned or passed to the
	 * six-argument constructor.
	 */
	public String objID = "";
	/**是否填写委托书*/
	public String isArgument = "0";
	/**是否在后台已经登录 查看者*/
	public String joinSuper = "2";
	/**设备号*/
	public String imei = null;
	/**设备令牌*/
	public String webPushID = "";
	/**是否勾选中*/
	public boolean isChecked = false;
	
	/**
	 * Leaves title, body, createTime and username null, int fields at 0, and the other fields at
	 * the values declared above.
	 */
	public WazetransMsg() {}
	
	
	
	
	/**
	 * Sets only the six given fields; title, createTime and username stay null, and the remaining
	 * fields keep their declared defaults.
	 */
	public WazetransMsg(int partyID, int _id, String body, int msgType,
			int state, String objID) {
		super();
		this.partyID = partyID;
		this._id = _id;
		this.body = body;
		this.msgType = msgType;
		this.state = state;
		this.objID = objID;
	}




	/**
	 * The accessor pair isChecked/setChecked gives the bean property the name checked, while the
	 * public field is named isChecked.
	 */
	public boolean isChecked() {
		return isChecked;
	}




	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}




	public String getWebPushID() {
		return webPushID;
	}




	public void setWebPushID(String webPushID) {
		this.webPushID = webPushID;
	}




	public String getImei() {
		return imei;
	}




	public void setImei(String imei) {
		this.imei = imei;
	}




	public String getJoinSuper() {
		return joinSuper;
	}




	public void setJoinSuper(String joinSuper) {
		this.joinSuper = joinSuper;
	}




	public String getIsArgument() {
		return isArgument;
	}
	
	

	public void setIsArgument(String isArgument) {
		this.isArgument = isArgument;
	}

	

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getObjID() {
		return objID;
	}

	public void setObjID(String objID) {
		this.objID = objID;
	}

	public int getPartyID() {
		return partyID;
	}

	public void setPartyID(int partyID) {
		this.partyID = partyID;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public String getBody() {
		return body;
	}



	public void setBody(String body) {
		this.body = body;
	}



	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	

}
