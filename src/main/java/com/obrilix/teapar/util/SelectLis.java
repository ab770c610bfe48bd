/*
 * Callback that receives the item a user selected, typed by T.
 */
package com.obrilix.teapar.util;

public interface SelectLis<T> {
    public void callBack(T selected);
}
