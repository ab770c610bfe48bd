/*
 * Shows a MsgRemindFragment under a toolbar titled with the msg_remind string, and supplies it
 * with a callback. The callback has two jobs. When a reminder setting changes, it asks the IM
 * connection's XMPP manager to reset its no-receive types. It also maps each message type to a
 * bitmap resource through MsgTypeIntent.
 */
package com.obrilix.homeandschool.setting;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.fragment.MsgTypeIntent;
import com.obrilix.teapar.act.BlankActivity;
import com.obrilix.teapar.fragment.MsgRemindFragment;

public class MsgRemindActivity extends BlankActivity {

    @Override
    protected Fragment getContentFragment() {
        MsgRemindFragment msgRemindFragment = new MsgRemindFragment();
        msgRemindFragment.setOnMsgRemindI(new MsgRemindFragment.OnMsgRemindI() {
            // This is created on the first getBitmapResId call, and the same instance serves every
            // later lookup.
            MsgTypeIntent msgTypeIntent;

            @Override
            public void onChange() {
                // The IM binder may not be bound yet. In that case the change is not pushed to the
                // XMPP manager.
                if (HTA.getInstance().getImBinder() != null)
                    HTA.getInstance().getImBinder().getXMPPManger().initResetNoRecType();
            }

            @Override
            public int getBitmapResId(int msgType) {
                if (msgTypeIntent == null) {
                    msgTypeIntent = new MsgTypeIntent();
                }
                return msgTypeIntent.getResByType(msgType);
            }
        });
        return msgRemindFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.msg_remind);
    }

}
