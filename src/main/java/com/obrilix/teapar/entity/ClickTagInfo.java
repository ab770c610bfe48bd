package com.obrilix.teapar.entity;

/**
 * Describe:被点击项的位置及其对应的数据
 */

public class ClickTagInfo<T> {
    /**
     * Public fields with no defaults: pos starts at 0 and t at null until the click handler fills
     * them.
     */
    public int pos;//被点击的位置
    public T t;//被点击的项的需要操作的数据
}
