/*
 * Extends BaseInfo with five plain values: gs_content and gs_time as Strings, and gs_title,
 * gs_picUrl and gs_introduction as ints.
 */
package com.obrilix.homeandschool.bean;

public class GrowthStepInfo extends BaseInfo {
	private String gs_content;
	private String gs_time;
	private int gs_title;
	private int gs_picUrl;
	private int gs_introduction;

	public void setGs_picUrl(int gs_picUrl) {
		this.gs_picUrl = gs_picUrl;
	}

	public int getGs_picUrl() {
		return gs_picUrl;
	}

	/**
	 * Only calls super(), so the int fields start at 0 and the Strings at null until each setter
	 * runs.
	 */
	public GrowthStepInfo() {
		super();
	}

	public String getGs_content() {
		return gs_content;
	}

	public void setGs_content(String gs_content) {
		this.gs_content = gs_content;
	}

	public String getGs_time() {
		return gs_time;
	}

	public void setGs_time(String gs_time) {
		this.gs_time = gs_time;
	}

	public int getGs_title() {
		return gs_title;
	}

	public void setGs_title(int gs_title) {
		this.gs_title = gs_title;
	}

	public int getGs_introduction() {
		return gs_introduction;
	}

	public void setGs_introduction(int gs_introduction) {
		this.gs_introduction = gs_introduction;
	}

}
