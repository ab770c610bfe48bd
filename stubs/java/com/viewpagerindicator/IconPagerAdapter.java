// Stand-in for ViewPagerIndicator: a pager adapter that gives an icon (a selector drawable) per page.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
