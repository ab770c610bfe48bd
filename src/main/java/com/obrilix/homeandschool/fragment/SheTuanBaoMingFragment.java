/*
 * Shows a tabbed pager with one page per society type fetched from the network. requestData sends
 * the type request, and its callback stores the types, builds the tab titles and only then
 * installs the adapter. initViewPager uses the tab strip and pager, so onCreateViewEnd must
 * already have looked them up when the callback runs. Page fragments are created lazily per
 * position and cached in map. Each page gets a copy of this fragment's arguments plus its type id,
 * and selecting a page refreshes its cached fragment.
 */
package com.obrilix.homeandschool.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;

import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.entity.SocietyType;
import com.obrilix.teapar.fragment.RefreshLoadTemplateFragment;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.base.BatterLoadingFragment;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.PagerSlidingTabStrip;
import com.ixlalin.batter.view.loadview.BatterLoadResponseListener;
import com.ixlalin.batter.volley.JsonVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SheTuanBaoMingFragment extends BatterLoadingFragment
{

	@Override
	protected int getLayoutId()
	{
		return R.layout.viewpager_scroll;
	}

	@Override
	protected void initData()
	{
		super.initData();
	}

	@Override
	protected void onCreateViewEnd()
	{
		super.onCreateViewEnd();
		// The lookups run once per fragment instance, even if onCreateViewEnd is called again.
		if (first_init) {
			pst = (PagerSlidingTabStrip) cacheView.findViewById(R.id.tab);
			viewPager = (ViewPager) cacheView.findViewById(R.id.page);
			first_init = false;
		}
	}

	private boolean first_init = true;
	PagerSlidingTabStrip pst;
	ViewPager viewPager;
	private String[] currentTitles;
	private List<SocietyType> societyTypes;
	private Map<Integer, Fragment> map = new HashMap<>();

	private void initViewPager()
	{
		// The adapter is set only after currentTitles is filled, because getCount reads
		// currentTitles.length.
		viewPager.setAdapter(new TabPageAdapter());
		pst.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int arg0)
			{

				// A page that getFragment has not built yet gives null here, and nothing is
				// refreshed.
				RefreshLoadTemplateFragment pageLoadingFragmentCommon = (RefreshLoadTemplateFragment) map.get(arg0);

				if (pageLoadingFragmentCommon != null) {
					pageLoadingFragmentCommon.refrush();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 请求社团类型，成功后初始化ViewPager
	 */
	@Override
	protected void requestData(BatterLoadResponseListener responseListner)
	{
		RequestConfig<List<SocietyType>> rc = new RequestConfig<List<SocietyType>>() {
			@Override
			public void callBack(List<SocietyType> t)
			{
				// A null or empty result installs no adapter, so no tabs appear. With two types,
				// currentTitles holds two names and the pager gets two tabs.
				if (t != null && t.size() != 0) {
					societyTypes = t;
					currentTitles = new String[t.size()];
					for (int i = 0; i < t.size(); i++) {
						currentTitles[i] = t.get(i).getSocietytypeName();
					}
					initViewPager();
				}

			}
		};
		rc.setRequestParem(NetDataParam.getClubType());
		rc.setTypeToken(new TypeToken<JsonVo<List<SocietyType>>>() {
		});
		HTA.getNI().askResult(rc, responseListner);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Clearing the cache makes later getFragment calls create new page fragments instead of
		// returning the old instances.
		map.clear();
	}

	/** * 得到ViewPager的适配器 */
	class TabPageAdapter extends FragmentPagerAdapter
	{

		public TabPageAdapter()
		{
			super(getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position)
		{
			return getFragment(position);
		}

		@Override
		public void finishUpdate(ViewGroup container)
		{
			// A NullPointerException from the base finishUpdate is logged and not rethrown.
			try {
				super.finishUpdate(container);
			} catch (NullPointerException nullPointerException) {
				Log.d("finishUpdate",
						  "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
			}
		}

		@Override
		public int getCount()
		{

			return currentTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return currentTitles[position];
		}
	}

	private Fragment getFragment(int position)
	{
		// The first call for position 1 builds a page carrying the societytypeId of element 1.
		// Later calls for position 1 return that same instance.
		if (!map.containsKey(position)) {
			STCKBaoMingItemFragment stbm = new STCKBaoMingItemFragment();
			// The arguments are copied so that putting the type id into the page's bundle leaves
			// this fragment's own arguments unchanged.
			Bundle bundle = new Bundle(getArguments());
			bundle.putString("societytypeId", societyTypes.get(position).getSocietytypeId());
			stbm.setArguments(bundle);
			map.put(position, stbm);
		}

		return map.get(position);
	}

}
