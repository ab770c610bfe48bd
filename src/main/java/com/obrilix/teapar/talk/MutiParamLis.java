package com.obrilix.teapar.talk;

/**
 * A callback with one typed value and more of any kind.
 */
public interface MutiParamLis<T> {
	void callBack(T t, Object... objs);
}
