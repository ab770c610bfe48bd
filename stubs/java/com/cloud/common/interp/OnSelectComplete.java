// Stand-in for com.cloud.common (in-house utility library): listener of a picker popup, also giving the view it is shown on.
package com.cloud.common.interp;

import android.view.View;

public interface OnSelectComplete<T> {
    void onChoose(T result);

    View getRootView();
}
