/*
 * Holds one int code, 666, and one string key constant.
 */
package com.obrilix.homeandschool.bean;

public class Constant {
	
	/**更新消息流*/
	public static final int requestcode_update_msgstream = 666;
	public static final String REQUEST_CODE = "REQUEST_CODE";
	
	
}
