/*
 * Base fragment that shows subclass-supplied child fragments in a NoScrollViewPager with a
 * PagerSlidingTabStrip for tabs. On the first onCreateViewEnd it finds both views in cacheView,
 * installs the adapter and a page-selected hook, and stores the subclass's fragments by index.
 * Only then does it attaches the tab strip. The adapter takes its page count and tab labels from
 * getTitles and its pages from that index map. An optional ICallBack is told the new position
 * whenever a page is selected.
 */
package com.obrilix.teapar.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cloud.common.interp.ICallBack;
import com.obrilix.teapar.R;
import com.obrilix.teapar.view.NoScrollViewPager;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.view.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract   class AbstractViewPagerFragment extends BatterFragment{
    PagerSlidingTabStrip pst;
    NoScrollViewPager viewPager;
    /**
     * Guards the one-time setup so later onCreateViewEnd calls on the same instance do not rebind
     * views or refill the map.
     */
    private boolean first_init=true;
    private Map<Integer, Fragment> map=new HashMap<Integer, Fragment>();

    ICallBack<Integer>  viewPagerChangeLis;
    @Override
    protected int getLayoutId() {
        return R.layout.viewpager_noscroll;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        LogUtils.i("first_init:"+first_init);
        if(first_init) {
            first_init=false;
            pst = (PagerSlidingTabStrip) cacheView.findViewById(R.id.tab);
            viewPager = (NoScrollViewPager) cacheView.findViewById(R.id.page);
            viewPager.setAdapter(new TabPageAdapter());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                	// Checked on every selection, so a listener set after setup still receives
                	// later changes.
                	if(viewPagerChangeLis!=null)
                		viewPagerChangeLis.callBack(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Fragment i is the page for position i; if getChildFragments returns null, the map
            // stays empty.
            int i=0;
            List<Fragment> childsFra=getChildFragments();
            if(childsFra!=null){
            	 for(Fragment fragment:childsFra){
                 	map.put(i++, fragment);
                 }
            }
           
            // Called after the adapter is set and the map is filled, so the strip reads the titles
            // from a ready adapter.
            pst.setViewPager(viewPager);
        }
    }

	protected abstract List<Fragment> getChildFragments();
    protected abstract String[] getTitles() ;

    class TabPageAdapter extends FragmentPagerAdapter {
        /**
         * getTitles is read once, when the adapter is built; later changes to the titles do not
         * reach it.
         */
        private String[] currentTitles=getTitles();
        public TabPageAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int i) {
            Fragment f;
            f=getFragment(i);
         
            return f;
        }

        @Override
        public int getCount() {
            // The count comes from the titles alone; if there are more titles than fragments,
            // getItem returns null for the extra positions.
            return currentTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return currentTitles[position];
        }
    }
    public int getCurrentPosition(){
 	   // Returns 0 before the first setup has created the pager.
 	   return viewPager==null?0:viewPager.getCurrentItem();
    }


    public void setViewPagerChangeLis(ICallBack<Integer> viewPagerChangeLis) {
 	   this.viewPagerChangeLis = viewPagerChangeLis;
    }
    private Fragment getFragment(int position){
    	return map.get(position);
    }
}
