package com.draravex.qmyg.po;

/**
 * 推送通知
 */
public class NotiPo {

	/**
	 * Fields match the title, content and extra columns of DataHelper's noti table, and any of
	 * them may be null.
	 */
	private String title;
	private String content;
	private String extra;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
