/*
 * Hosts SysInfoFragment under the new-friend title, first telling the IM binder that the special
 * new-friend JID is the current chat.
 */
package com.obrilix.homeandschool.talk;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.teapar.act.BlankActivity;

/**
 * 系统消息界面
 */
public class SysInfoActivity extends BlankActivity {


	@Override
	protected Fragment getContentFragment() {
		
		HTA.getInstance().getImBinder().onChatWith("special_JID_new_friend");
		
		return new SysInfoFragment();
	}

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.talk_new_friend);
	}


}
