/*
 * Screen that shows the user's collection inside the shared blank activity frame, under the
 * collection title.
 */
package com.obrilix.homeandschool.personalcenter;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.fragment.chat.MyCollectFragment;
import com.obrilix.teapar.act.BlankActivity;

/**
 * My collection: hosts MyCollectFragment (opened from the profile).
 */
public class MyCollectActivity extends BlankActivity {

    @Override
    protected Fragment getContentFragment() {
        // A new fragment is created on every call.
        return new MyCollectFragment();
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.collection);
    }
}
