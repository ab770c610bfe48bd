// Stand-in for com.ixlalin.batter: fills the swipe menu of a SwipeMenuListView row.
package com.ixlalin.batter.view.listview.swipmenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
