/*
 * Fills in the parent-side hooks of the topic compose fragment. It opens the special-topic and
 * label pickers through the host activity, and it gets the network interface from HTA. Class and
 * school come from the logged-in student held by AccountPresenter.
 */
package com.obrilix.homeandschool.topical;

import android.content.Intent;

import com.obrilix.homeandschool.HTA;
import com.obrilix.teapar.act.ChooseLabelActivity;
import com.obrilix.teapar.entity.TopicalNewFragment;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.ixlalin.batter.net.NetInterface;

public class TopicalParentNewFra extends TopicalNewFragment {

	@Override
	protected void chooseSpecial() {
		// Opened with request code 1000; SpecialListFragment answers with R_ID and R_TITLE extras,
		// which reach this fragment through TopicalNewActivity's forwarding.
		Intent intent = new Intent(getActivity(), SpecialListActivity.class);
		intent.putExtra("useType", 4);
		getActivity().startActivityForResult(intent, 1000);
	}
	
	@Override
	protected void chooseLabel() {
		Intent chooseLabelIntent=new Intent(getActivity() ,ChooseLabelActivity.class);
		// The current types are passed to the picker only when they are not null.
		if(types != null){
			chooseLabelIntent.putExtra("CHOOSE_LABEL", types);
		}
		getActivity().startActivityForResult(chooseLabelIntent , 101);
	}

	@Override
	protected NetInterface getNI() {
		return HTA.getNI();
	}

	@Override
	protected String getClassName() {
		return AccountPresenter.getInstance().getMobileStudent().getClassName();
	}

	@Override
	protected String getClassID() {
		return AccountPresenter.getInstance().getMobileStudent().getClassId();
	}

	@Override
	protected int getUserType() {
		// The user type is fixed at 1 for this parent-side compose screen.
		return 1;
	}

	@Override
	public String getSchoollId() {
		return AccountPresenter.getInstance().getMobileStudent().getSchoolId();
	}
}
