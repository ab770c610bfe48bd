/*
 * Hosts a TopicalParentNewFra for composing a topic post and adds a publish option to the menu.
 * The base activity's check and save steps are forwarded to that fragment, and so are activity
 * results. newFragment is assigned only in getContentFragment, so check, save and onActivityResult
 * depend on that call having happened first.
 */
package com.obrilix.homeandschool.topical;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obrilix.homeandschool.R;
import com.obrilix.teapar.act.BlankActivity;
import com.obrilix.teapar.entity.TopicalNewFragment;

public class TopicalNewActivity extends BlankActivity {
	TopicalNewFragment newFragment;

	@Override
	protected Fragment getContentFragment() {
		newFragment = new TopicalParentNewFra();
		return newFragment;
	}

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.topical_topical);
	}

	@Override
	protected void initView() {
		super.initView();
		simpleOptionsMenu(R.string.publish);
	}

	@Override
	protected boolean check() {
		return newFragment.check();
	}

	@Override
	protected void save() {
		newFragment.save();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fragment starts its pickers through getActivity().startActivityForResult, so their
		// results arrive here and must be passed back by hand.
		newFragment.onActivityResult(requestCode, resultCode, data);
	}
}
