package com.obrilix.homeandschool.topical;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschool.R;
import com.obrilix.teapar.act.BlankActivity;

/**
 * Picker of specials: hosts SpecialListFragment with the caller's extras (useType) as arguments;
 * a row tap returns R_ID and R_TITLE.
 */
public class SpecialListActivity extends BlankActivity {

	@Override
	protected Fragment getContentFragment() {
		SpecialListFragment listFragment = new SpecialListFragment();
		// Passes the caller's extras straight through. This is null when the intent carries none.
		listFragment.setArguments(getIntent().getExtras());
		return listFragment;
	}

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.special_feature);
	}
}
