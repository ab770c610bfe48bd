/*
 * Hosts a SpecialNewFragment as the content of a blank toolbar activity, titled with the topical
 * string resource.
 */
package com.obrilix.homeandschool.topical;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschool.R;
import com.obrilix.teapar.act.BlankActivity;

public class SpecialNewActivity extends BlankActivity {

	@Override
	protected Fragment getContentFragment() {
		SpecialNewFragment newFragment = new SpecialNewFragment();
		return newFragment;
	}

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.topical_topical);
	}

}
