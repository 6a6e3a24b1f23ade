/*
 * Carries a guest login answer as plain fields with getters and setters and no logic. Most values
 * are kept as the strings received. The exceptions are lasttime, an int, and is_new, a boolean;
 * when unset they read 0 and false.
 */
package com.cyvonor.mutantbox.mode;

/**
 * The "data" of a guest login answer. Field names are the server's keys; third_id, uid and username come before id, which their setters' names also contain.
 */
public class MBguestLoginResponse extends BaseMode {
	private String third_id;
	private String uid;
	private String username;
	private String account;
	private String createtime;
	private String updatetime;
	private String id;
	private String platform;
	private String token;
	private String avatar;
	private String email;
	private String regdate;
	/**
	 * Kept as text, not a boolean or int, so whatever the server sends is stored without being
	 * interpreted here.
	 */
	private String is_guest;
	/**
	 * A primitive int, so a missing value reads as 0 and cannot be told apart from a real 0.
	 */
	private int lasttime;
	/**
	 * Defaults to false when never set, so a missing flag looks the same as an existing account.
	 */
	private boolean is_new;

	public String getThird_id() {
		return third_id;
	}

	public void setThird_id(String third_id) {
		this.third_id = third_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getIs_guest() {
		return is_guest;
	}

	public void setIs_guest(String is_guest) {
		this.is_guest = is_guest;
	}

	public int getLasttime() {
		return lasttime;
	}

	public void setLasttime(int lasttime) {
		this.lasttime = lasttime;
	}

	/**
	 * isNew and getIsNew both return is_new, so either accessor name reaches the same field.
	 * Changing one without the other would make them disagree.
	 */
	public boolean isNew() {
		return is_new;
	}

	public boolean getIsNew() {
		return is_new;
	}

	/**
	 * The only writer of is_new; both readers above return whatever this sets.
	 */
	public void setIs_new(boolean is_new) {
		this.is_new = is_new;
	}
}
