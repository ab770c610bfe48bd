/*
 * Hosts a ContactFragment under the same choose-people toolbar title as the '@' chooser, but
 * passes no intent extras to that fragment.
 */
package com.obrilix.teapar.talk;

import android.support.v4.app.Fragment;

import com.obrilix.teapar.R;
import com.obrilix.teapar.act.BlankActivity;

public class ChoosePeopleOnGroupChatAct extends BlankActivity {
    Fragment chooseUserFra;

    @Override
    protected Fragment getContentFragment() {
        chooseUserFra = new ContactFragment();
        return chooseUserFra;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.choose_people_to_mind);
    }

}
