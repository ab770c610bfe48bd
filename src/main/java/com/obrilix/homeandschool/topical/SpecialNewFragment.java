/*
 * Inflates the create-contribution layout and adds nothing beyond the base fragment, since both
 * lifecycle overrides only call super.
 */
package com.obrilix.homeandschool.topical;

import com.obrilix.homeandschool.R;
import com.ixlalin.batter.base.BatterFragment;

public class SpecialNewFragment extends BatterFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.topical_feature_contribution_create;
	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();

	}

}
