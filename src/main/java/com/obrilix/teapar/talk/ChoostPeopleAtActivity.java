/*
 * This is the screen the chat text watcher opens for result with CHOOSEAT. It hands every intent
 * extra, including room and roomdesc, to ChoosePeopleAtFragment as its arguments.
 */
package com.obrilix.teapar.talk;

import android.support.v4.app.Fragment;

import com.obrilix.teapar.R;
import com.obrilix.teapar.act.BlankActivity;

public class ChoostPeopleAtActivity extends BlankActivity {
    ChoosePeopleAtFragment atFragment;

    @Override
    protected Fragment getContentFragment() {
        atFragment = new ChoosePeopleAtFragment();
        atFragment.setArguments(getIntent().getExtras());
        return atFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.choose_people_to_mind);
    }
}
