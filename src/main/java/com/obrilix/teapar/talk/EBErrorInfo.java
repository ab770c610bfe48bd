/*
 * EventBus error payload. pageName chooses the receiving page, and object carries data for a
 * retry.
 */
package com.obrilix.teapar.talk;

import java.util.List;

/**
 * EventBus对象
 */
public class EBErrorInfo<T> {
    public String errorInfo;
    public int errorType;
    public String pageName;
    public List<T> object;
}
