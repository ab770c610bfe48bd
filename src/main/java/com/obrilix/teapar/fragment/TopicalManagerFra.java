/*
 * Shows the topical lists as tabs, one TopicalManagedFra for each entry of R.array.topical_title,
 * and passes the tab index to that fragment as its type. Pages are created on demand and kept in
 * map. Selecting a tab asks its cached page to reload.
 */
package com.obrilix.teapar.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obrilix.teapar.R;
import com.obrilix.teapar.view.NoScrollViewPager;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.view.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

public class TopicalManagerFra extends BatterFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.viewpager_noscroll;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    PagerSlidingTabStrip pst;
    NoScrollViewPager viewPager;

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        // first_init stops the pager, tab strip and page listener from being set up a second time
        // when this method runs again for the same cached view.
        if (first_init) {
            pst = (PagerSlidingTabStrip) cacheView.findViewById(R.id.tab);
            viewPager = (NoScrollViewPager) cacheView.findViewById(R.id.page);
            first_init = false;
            viewPager.setAdapter(new TabPageAdapter());
            pst.setViewPager(viewPager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The page may not be in map yet, hence the null check. The cast holds because
                    // map only ever receives TopicalManagedFra instances.
                    PageLoadingFragmentCommon fragment = (PageLoadingFragmentCommon) map.get(position);
                    if (fragment != null)
                        fragment.refrush();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private boolean first_init = true;

    class TabPageAdapter extends FragmentPagerAdapter {
        /**
         * Tab count and tab titles both come from this array, so each added title adds a page.
         */
        private String[] currentTitles = getResources().getStringArray(R.array.topical_title);

        public TabPageAdapter() {
            super(getChildFragmentManager());
        }


        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            return currentTitles.length;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return currentTitles[position];
        }

    }

    /**
     * Keyed by tab position; getFragment fills it and the page listener reads from it.
     */
    private Map<Integer, Fragment> map = new HashMap<Integer, Fragment>();

    private Fragment getFragment(int pos) {
        if (!map.containsKey(pos)) {
            map.put(pos, TopicalManagedFra.getInstance(pos));
        }
        return map.get(pos);
    }
}
