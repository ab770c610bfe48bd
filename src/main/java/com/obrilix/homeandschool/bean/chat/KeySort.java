/*
 * Declares a single method that maps a value of type V to a key of type K.
 */
package com.obrilix.homeandschool.bean.chat;

public interface KeySort<K, V> {

	public K getKey(V v);
}
