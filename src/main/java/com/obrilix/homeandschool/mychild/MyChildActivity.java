/*
 * Hosts a newly created MychildFragment as its content under the my-child toolbar title; back
 * presses keep the base class behaviour.
 */
package com.obrilix.homeandschool.mychild;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschool.R;
import com.obrilix.teapar.act.BlankActivity;

public class MyChildActivity extends BlankActivity {

	MychildFragment mychildFragment;

	@Override
	protected Fragment getContentFragment() {
		mychildFragment = new MychildFragment();
		return mychildFragment;
	}	

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.slide_my_childe);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
