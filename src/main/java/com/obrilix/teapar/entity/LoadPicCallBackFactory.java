/*
 * Hands out one shared bitmap-load callback per image type, each built lazily with a fallback
 * drawable and reused on later calls.
 */
package com.obrilix.teapar.entity;

import com.obrilix.teapar.R;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * 加载图片失败后的回调接口
 *
 */
public class LoadPicCallBackFactory{
	public static final String STUDENT_DEF = "student_def";
	
	public final static String SPECIAL_BG = "SPECIAL_BG";
	
	
	/**
	 * Cached instances, each created on the first request for its type and never reset.
	 */
	private static OnLoadPicFailCallBack student_callback =null;
	
	private static OnLoadPicFailCallBack special_callback =null;
	
	/**
	 * 获取回调对象
	 * @param type
	 * @return
	 */
	public static BitmapLoadCallBack getCallBack(String type){
		DefaultBitmapLoadCallBack mBitmapLoadCallBack = null;
		// An unknown type returns null, and a null type throws NullPointerException from the
		// string switch.
		switch (type) {
		case STUDENT_DEF:
			if(null == student_callback){
				student_callback = new OnLoadPicFailCallBack(R.mipmap.boy_square);
			}
			mBitmapLoadCallBack = student_callback;
			break;
		case SPECIAL_BG:

			if(null == special_callback){
                special_callback = new OnLoadPicFailCallBack(R.mipmap.special_bg);
			}
			mBitmapLoadCallBack = special_callback;
			break;
		default:
			break;
		}
		return mBitmapLoadCallBack;
	}
}
