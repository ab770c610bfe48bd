package com.obrilix.homeandschool;

/**
 * A list that the home screen asks to reload, for example after a new post.
 */
public interface OnAddRefresh {
	void onRefresh(int checkId);
}
