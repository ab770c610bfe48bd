/*
 * Base fragment for a pull-to-refresh list that loads pages of items on an AsyncTask. A pull-down
 * or pull-up sets state to 1 or 2 and calls requestData, which captures the page size and offset
 * and runs the subclass's doWork on a background thread to fill a fresh list. When the task
 * finishes, the matching refresh or load-more animation is ended. The list then either replaces
 * the adapter data (state 0 or 1) or is appended to it (state 2), and currentPage advances
 * whenever any items came back. Subclasses supply the adapter and doWork, and may add a header
 * view, item clicks and load-more support.
 */
package com.obrilix.teapar.fragment;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrilix.teapar.R;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.listview.swipmenu.SwipeMenuListView;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAsyncTaskRefreshLoadTemplate<T> extends BatterFragment
		implements PullToRefreshLayout.OnRefreshListener

{

	protected boolean hasLoadAll;
	protected SwipeMenuListView listView;
	protected Resources resources;
	protected CommonAdapter<T> ca;
	protected PullToRefreshLayout refreshLayout;
	/**
	 * Which request is in flight: 0 before any pull, 1 for refresh, 2 for load-more; requestEnd
	 * and onPostExecute branch on it.
	 */
	protected int state = 0;
	/**
	 * Number of pages loaded so far; the offset of the next request is currentPage times
	 * page_size.
	 */
	protected int currentPage = 0;
	/**
	 * Default page size; every pull-down refresh resets page_size to this value.
	 */
	protected int constant_page_size = 10;

	@Override
	protected void initData()
	{
		super.initData();

	}

	/**
	 * Ends the animation that matches state, passing 0 on success and 1 on failure; with state 0
	 * no animation is ended.
	 */
	protected void requestEnd(boolean isSuccess)
	{
		LogUtils.i("requestEnd:" + refreshLayout + "    " + isSuccess + " " + state);
		LogUtils.i("run  requestEnd:" + refreshLayout + "    " + isSuccess + " " + state);
		if(state==1)
		{
			refreshLayout.refreshFinish(isSuccess ? 0 : 1);
		} else if(state==2)
		{
			refreshLayout.loadmoreFinish(isSuccess ? 0 : 1);
		}

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
	{
		state = 1;
		// Resets paging so the refresh reloads from the start at the default size, e.g. 10 items
		// at offset 0.
		page_size = constant_page_size;
		currentPage = 0;
		requestData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
	{
		// currentPage is kept, so the offset continues: after two pages of 10, the next request
		// starts at offset 20.
		state = 2;
		// 加载操作
		requestData();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.common_pullrefresh_listview;
	}

	@Override
	protected void onCreateViewEnd()
	{
		super.onCreateViewEnd();
		// Builds the views only once; a later call with refreshLayout already set skips all setup.
		if(refreshLayout == null)
		{
			refreshLayout = (PullToRefreshLayout) cacheView.findViewById(R.id.frc_refresh);

			listView = (SwipeMenuListView) cacheView.findViewById(R.id.list_view);
			listView.setOnScrollListener(new AbsListView.OnScrollListener()
			{

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount)
				{

				}
			});

			// A subclass header view, if any, goes into the extra-view container, which is made
			// visible only in that case.
			View extraView = addExtraView();
			if(extraView != null)
			{
				LinearLayout ll = ((LinearLayout) cacheView.findViewById(R.id.apl_extra_view));
				ll.setVisibility(View.VISIBLE);
				ll.addView(extraView);
			}

			decorateListView(listView);
			listView.setOnItemClickListener(getItemClickListener());
			refreshLayout.setOnRefreshListener(this);
			LogUtils.i("onCreateViewEnd...ts:");
			resources = getResources();

			// Pull-up stays on only when the subclass opts in, since needLoad returns false unless
			// overridden.
			if(!needLoad())
			{
				refreshLayout.disablePullUp();
			}
			ca = getCommonAdapter();

			// Without an adapter the list stays empty and no refresh is started on open.
			if(ca != null)
			{
				listView.setAdapter(ca);
				if(needRefreshOnStart())
				{
					refreshLayout.refrush();
				}

			}

		}
	}

	protected void decorateListView(ListView list_view)
	{

	}

	protected boolean needLoad()
	{
		return false;
	}

	protected View addExtraView()
	{
		return null;
	}

	protected boolean needRefreshOnStart()
	{
		return true;
	}

	private boolean isLoadingData = false;

	/**
	 * The no-argument task reads page_size and offset in its constructor, on the calling thread,
	 * so the request uses the values current at call time.
	 */
	protected synchronized void requestData()
	{
		new BackgroundAyncTask().execute(new ArrayList<T>());
	}

	protected synchronized void refreshData()
	{
		state = 1;
		// Reloads as many items as are already shown, but at least 10: with 23 items it asks for
		// 23 from offset 0, with 4 items it asks for 10. The enlarged page_size also drives later
		// offsets, so the next load-more after 23 items starts at offset 23.
		page_size = ca.getmDatas() == null ? constant_page_size : ca.getmDatas().size() < 10 ? 10
				: ca.getmDatas().size();
		currentPage = 0;
		LogUtils.i("refreshData:" + page_size + "       /       " + currentPage);
		new BackgroundAyncTask(page_size, 0).execute(new ArrayList<T>());
	}

	protected int getPageCount()
	{
		LogUtils.i("pageCount:" + page_size);
		return page_size;
	}

	protected int getOffSet()
	{
		LogUtils.i("offSet:" + currentPage * page_size);
		return currentPage * page_size;
	}

	protected int page_size = constant_page_size;

	/**
	 * Runs doWork off the UI thread with its own page size and offset, then applies the result on
	 * the UI thread.
	 */
	private class BackgroundAyncTask extends AsyncTask<List<T>, Void, Boolean>
	{
		private List<T> container;
		private int page_size;
		private int offset;

		public BackgroundAyncTask()
		{
			page_size = getPageCount();
			offset = getOffSet();
		}

		public BackgroundAyncTask(int page_size, int offset)
		{
			this.page_size = page_size;
			this.offset = offset;
		}

		@Override
		protected Boolean doInBackground(List<T>... params)
		{
			isLoadingData = true;
			// A fragment that is already detached skips the request and reports failure.
			if(isDetached())
			{
				return false;
			}
			long t = System.currentTimeMillis();
			container = (params[0]);
			// doWork fills the list that was passed to execute; container keeps that same list so
			// onPostExecute can read the items.
			boolean isSuccess = doWork(params[0], page_size, offset);
			LogUtils.i("spend time:" + (System.currentTimeMillis() - t) + "       hashCode:"
					+ (params[0].hashCode()));
			isLoadingData = false;
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess)
		{
			LogUtils.w("detached......." + isDetached());
			// Results that arrive after the fragment is detached are dropped without touching the
			// views.
			if(isDetached())
			{
				return;
			}
			requestEnd(isSuccess);

			if(isSuccess)
			{
				// An empty page does not advance currentPage, so the next load-more asks for the
				// same offset again.
				if(container.size() > 0)
				{
					currentPage++;
				}
				LogUtils.i("onPostExecute container ca hash:       " + state + "     "
						+ currentPage + "     " + container.size());
				// Refresh and the initial state replace the adapter data; load-more appends, and
				// an empty load-more leaves the list unchanged.
				if(state == 1 || state == 0)
				{
					ca.setData(container);
				} else if(state == 2 && container != null && container.size() > 0)
				{
					ca.getmDatas().addAll(container);
					ca.notifyDataSetChanged();
					// 向下滚动两行
					if((ca.getCount() - container.size() >= 0)
							&& (listView.getFirstVisiblePosition() + 2 < ca.getCount()))
					{
						listView.setSelection(listView.getFirstVisiblePosition() + 2);
					}
				}
			}
		}
	}

	/**
	 * 执行请求动作，在异步线程中执行，
	 */
	protected abstract boolean doWork(List<T> container, int count, int offset);

	public abstract CommonAdapter<T> getCommonAdapter();

	public AdapterView.OnItemClickListener getItemClickListener()
	{
		return new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Looks up the clicked row in the adapter by its position and passes it to
				// onItemClickCallBack, which does nothing unless overridden.
				onItemClickCallBack(ca.getItem(position));
			}
		};
	}

	protected void onItemClickCallBack(T t)
	{

	}

}
