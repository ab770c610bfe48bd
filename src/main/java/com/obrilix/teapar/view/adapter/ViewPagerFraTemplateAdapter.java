/*
 * Serves fragments to a ViewPager from a caller-supplied map keyed by page index, with titles from
 * a parallel array. Page count is the map's size, so keys must run from 0 to size minus one and
 * the title array must be at least that long.
 */
package com.obrilix.teapar.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class ViewPagerFraTemplateAdapter extends FragmentPagerAdapter {

    private String[] currentTitles;
    /**
     * The empty map is replaced by the constructor's argument, which may be null.
     */
    private Map<Integer, Fragment> map = new HashMap<>();

    public ViewPagerFraTemplateAdapter(FragmentManager fm, String[] currentTitles, Map<Integer, Fragment> map) {
        super(fm);
        this.currentTitles = currentTitles;
        this.map = map;
    }

    @Override
    public Fragment getItem(int i) {
        return map.get(i);
    }

    @Override
    public int getCount() {
        return map.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws ArrayIndexOutOfBoundsException if the array has fewer titles than the map has
        // pages.
        return currentTitles[position];
    }
}
