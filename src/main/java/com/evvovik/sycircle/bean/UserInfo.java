/*
 * A plain mutable holder for the signed-in user's profile plus the token and expiry string from
 * login. Every field except platform is text, and nothing here parses or checks a value.
 * CommonUtil.isEmail and isMobile can check email and phone before they are stored.
 */
package com.evvovik.sycircle.bean;

/**
 * The logged-in user's profile, saved inside DPUserLogin by SettingHelp.
 */
public class UserInfo {
	private String uid;
	private String openuid;
	/**
	 * Defaults to 0, which is neither code, until it is set.
	 */
	private int platform; // 1 Weibo, 2 QQ
	private String name;
	private String company;
	private String duties;
	private String phone;
	private String email;
	private String area;
	/**
	 * Stored as the single-letter code, not a display word, so map it before showing it.
	 */
	private String gender; // m, f or n
	private String profile_image_url;
	/**
	 * Held as plain text inside the saved profile.
	 */
	private String token;
	/**
	 * Text, not a number, so convert it before comparing it with the clock.
	 */
	private String expireTime;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOpenuid() {
		return openuid;
	}

	public void setOpenuid(String openuid) {
		this.openuid = openuid;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDuties() {
		return duties;
	}

	public void setDuties(String duties) {
		this.duties = duties;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
}
