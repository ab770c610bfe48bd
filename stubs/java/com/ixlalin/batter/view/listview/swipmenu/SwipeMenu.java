// Stand-in for com.ixlalin.batter: the buttons shown when a SwipeMenuListView row is swiped left.
package com.ixlalin.batter.view.listview.swipmenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
