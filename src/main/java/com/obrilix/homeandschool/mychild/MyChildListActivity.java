/*
 * Hosts a newly created ChildFragment as its content under the same toolbar title as
 * MyChildActivity, keeping a reference to it; back presses fall through to the base class.
 */
package com.obrilix.homeandschool.mychild;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschool.R;
import com.obrilix.teapar.act.BlankActivity;

public class MyChildListActivity extends BlankActivity {

    ChildFragment mChildFragment;

    @Override
    protected Fragment getContentFragment() {
        mChildFragment = new ChildFragment();
        return mChildFragment;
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
