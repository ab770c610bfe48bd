// Stand-in for com.cloud.common (in-house utility library): a one-method callback carrying a result.
package com.cloud.common.interp;

public interface ICallBack<T> {
    void callBack(T t);
}
