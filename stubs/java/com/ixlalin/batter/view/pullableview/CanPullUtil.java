// Stand-in for com.ixlalin.batter: tells whether a scrolling view is at its top or bottom, so a pull may start.
package com.ixlalin.batter.view.pullableview;

import android.view.View;
import android.widget.AbsListView;

public class CanPullUtil {
    public enum ViewType { ADAPTERVIEW, VIEW }

    public static boolean canPullDown(ViewType type, View view) {
        if (type == ViewType.ADAPTERVIEW && view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0) != null && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return view != null && !view.canScrollVertically(-1);
    }

    public static boolean canPullUp(ViewType type, View view) {
        if (type == ViewType.ADAPTERVIEW && view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            View last = list.getChildAt(list.getChildCount() - 1);
            return list.getCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                    && last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
        }
        return view != null && !view.canScrollVertically(1);
    }
}
