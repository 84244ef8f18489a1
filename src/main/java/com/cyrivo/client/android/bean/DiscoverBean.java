/*
 * Holds one entry of the discovery feed: an icon, title, summary and target link, plus a flag for
 * whether to sign in silently before opening the link. All are strings, added on top of UserBean's
 * fields.
 */
package com.cyrivo.client.android.bean;

public class DiscoverBean extends UserBean {

	private String discoverInfoId;
	private String icon;// 图片
	private String summary;// 摘要
	private String detailUrl;// 跳转链接
	private String title;// 标题
	/**
	 * A string flag, not a boolean. An unset value is null, so callers must decide how to treat a
	 * missing flag.
	 */
	private String isDoLogin;// 是否执行静默登录

	public String getDiscoverInfoId() {
		return discoverInfoId;
	}

	public void setDiscoverInfoId(String discoverInfoId) {
		this.discoverInfoId = discoverInfoId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIsDoLogin() {
		return isDoLogin;
	}

	public void setIsDoLogin(String isDoLogin) {
		this.isDoLogin = isDoLogin;
	}
}
