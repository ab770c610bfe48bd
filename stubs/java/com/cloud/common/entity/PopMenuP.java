// Stand-in for com.cloud.common (in-house utility library): one entry of a popup list menu, with its payload.
package com.cloud.common.entity;

import android.widget.PopupWindow;
import android.widget.TextView;

public class PopMenuP<T> {
    public String title;
    /** Drawable resource shown left of the title, 0 for none. */
    public int icon;
    public int textColor;
    public T t;

    public PopMenuP(String title, int icon, int textColor, T t) {
        this.title = title;
        this.icon = icon;
        this.textColor = textColor;
        this.t = t;
    }

    /** Called when the entry is tapped; subclasses act on it. */
    public void onSelect(int position, PopupWindow pop, TextView view, int size) {
    }
}
