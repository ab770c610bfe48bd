// Stand-in for com.ixlalin.batter: keeps a header view above a ListView and slides it up with the list, down to a minimum height.
package com.ixlalin.batter.view.listview.stikyyheader;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class StikkyHeaderBuilder {
    private final ListView list;
    private View header;
    private int minHeight;

    private StikkyHeaderBuilder(ListView list) {
        this.list = list;
    }

    public static StikkyHeaderBuilder stickTo(ListView list) {
        return new StikkyHeaderBuilder(list);
    }

    public StikkyHeaderBuilder setHeader(View header) {
        this.header = header;
        return this;
    }

    public StikkyHeaderBuilder minHeightHeaderDim(int dimenRes) {
        minHeight = list.getResources().getDimensionPixelSize(dimenRes);
        return this;
    }

    /** Adds a blank list header as tall as the header view, then moves the header with the list's scroll. */
    public StikkyHeaderBuilder build() {
        final View space = new View(list.getContext());
        space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.max(1, header.getHeight())));
        list.addHeaderView(space, null, false);
        header.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (b - t != space.getLayoutParams().height) {
                    space.getLayoutParams().height = b - t;
                    space.requestLayout();
                }
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                int scrolled = first == 0 && view.getChildAt(0) != null ? -view.getChildAt(0).getTop() : Integer.MAX_VALUE;
                header.setTranslationY(-Math.min(scrolled, Math.max(0, header.getHeight() - minHeight)));
            }
        });
        return this;
    }
}
