package com.obrilix.homeandschool.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obrilix.homeandschool.R;
import com.obrilix.teapar.act.BlankActivity;

/**
 * Hosts OneStepPublishFragment (record a one-step growth item), with a publish menu item.
 */
public class OneStepPublishActivity extends BlankActivity {
	/**
	 * Set only in getContentFragment. check, save and onActivityResult use it without a null test,
	 * so they rely on that call having run first.
	 */
	OneStepPublishFragment publishFragment;

	@Override
	protected Fragment getContentFragment() {
		publishFragment = new OneStepPublishFragment();
		return publishFragment;
	}

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.slide_growthstep);
	}

	@Override
	protected void initView() {
		super.initView();
		simpleOptionsMenu(R.string.publish);
	}

	@Override
	protected boolean check() {
		return publishFragment.check();
	}

	@Override
	protected void save() {
		publishFragment.save();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The media picker is started from the activity, so its result is forwarded.
		publishFragment.onActivityResult(requestCode, resultCode, data);
	}
}
