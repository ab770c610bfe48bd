// Stand-in for ViewPagerIndicator: a row of page icons under a ViewPager, the current page's icon selected.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IconPageIndicator extends HorizontalScrollView {
    private final LinearLayout icons;
    private ViewPager viewPager;
    private int margin;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        icons = new LinearLayout(context);
        icons.setGravity(Gravity.CENTER);
        addView(icons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Space in pixels between two icons. */
    public void setMargin(int margin) {
        this.margin = margin;
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the icons from the pager's current adapter (which must be an IconPagerAdapter). */
    public void notifyDataSetChanged() {
        icons.removeAllViews();
        // An adapter that is not an IconPagerAdapter leaves the row empty in this stub, whereas
        // ViewPagerIndicator's class casts the adapter and fails with a ClassCastException.
        if (viewPager == null || !(viewPager.getAdapter() instanceof IconPagerAdapter)) return;
        IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(adapter.getIconResId(i));
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) lp.leftMargin = margin;
            icons.addView(iv, lp);
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        // Only the selected state changes here; ViewPagerIndicator's class also scrolls the row so
        // the selected icon comes into view.
        for (int i = 0; i < icons.getChildCount(); i++) icons.getChildAt(i).setSelected(i == position);
    }
}
