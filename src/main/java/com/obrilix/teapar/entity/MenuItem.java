/*
 * Holds a left-hand menu entry: title text, icon resource, the name of the fragment to show, and
 * an optional Function whose link serves H5 entries.
 */
package com.obrilix.teapar.entity;

import android.content.Context;

public class MenuItem {
	private String title;//左边主目录标题
	private Function function;
	private String fragmentName;
	private int icon;
	public String getTitle() {
		return title;
	}
	public Function getFunction() {
		return function;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFragmentName() {
		return fragmentName;
	}
	public void setFragmentName(String fragmentName) {
		this.fragmentName = fragmentName;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	/**
	 * Resolves the title string resource through the Context, then delegates to the plain
	 * constructor.
	 */
	public MenuItem(Context ctx, int icon, int title, String frgActName) {
		this(icon, ctx.getString(title), frgActName);
	}
	/**
	 * 左边主目录
	 * @param icon
	 * @param title
	 * @param fragmentName
	 */
	public MenuItem(int icon, String title, String fragmentName) {
		super();
		this.title = title;
		this.fragmentName = fragmentName;
		this.icon = icon;
	}
	public void setFunction(Function fun){
		this.function = fun;
	}
	//如果是H5，功能地址在这里
	public String getFunLink(){
		// Without a Function the link is an empty string, not null.
		return function==null ? "" : function.getFunctionLink();
	}
}
