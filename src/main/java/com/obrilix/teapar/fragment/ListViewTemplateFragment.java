/*
 * Runs the parent's view setup first, then switches off both the pull-down and the pull-up gesture
 * on the inherited refresh layout.
 */
package com.obrilix.teapar.fragment;

/**
 * 禁用上拉和下拉的列表模板
 *
 * @param <T> 数据源类型
 */
public abstract class ListViewTemplateFragment<T> extends OnlyRefreshTemplateFragment
{

	@Override
	protected void onCreateViewEnd()
	{
		super.onCreateViewEnd();
		refreshLayout.disablePullUp();
		refreshLayout.disablePullDown();
	}

}
