/*
 * Pairs the int imgResource with menuText through plain accessors.
 */
package com.obrilix.homeandschool.bean;

public class MenuInfo {
	private int imgResource;
	private String menuText;

	/**
	 * The no-argument form leaves imgResource 0 and menuText null; the two-argument form sets both
	 * at once.
	 */
	public MenuInfo() {
		super();
	}

	public MenuInfo(int imgResource, String menuText) {
		super();
		this.imgResource = imgResource;
		this.menuText = menuText;
	}

	public int getImgResource() {
		return imgResource;
	}

	public void setImgResource(int imgResource) {
		this.imgResource = imgResource;
	}

	public String getMenuText() {
		return menuText;
	}

	public void setMenuText(String menuText) {
		this.menuText = menuText;
	}

}
