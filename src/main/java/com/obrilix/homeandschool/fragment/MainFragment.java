package com.obrilix.homeandschool.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RadioButton;

import com.cloud.common.interp.ICallBack;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.fragment.chat.DynamicFragment3;
import com.obrilix.homeandschool.talk.MessageFragment;
import com.obrilix.homeandschool.view.MyRadioGroup;
import com.obrilix.teapar.talk.ContactFragment;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class MainFragment extends BatterFragment implements ICallBack<Integer> {
    public static final int frag_class_report = 2;
    public static final int frag_msg = 3;
    public static final int frag_contact = 4;
    /**
     * Static, so the last selected tab is shared across all instances and survives recreation of
     * this fragment.
     */
    public static int FRAMNUM = 0;
    private LocalBroadcastReceiver localBroadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    @ViewInject(R.id.radioGroup)
    private MyRadioGroup mRadioGroup;
    @ViewInject(R.id.radio_resources)
    private RadioButton radio_resources;
    @ViewInject(R.id.mfai_badgeview)
    private BadgeView mfai_badgeview;
    @ViewInject(R.id.fm_radio_contact)
    private RadioButton fm_radio_contact;
    @ViewInject(R.id.fm_radio_msg)
    private RadioButton fm_radio_msg;
    private Map<Integer, Fragment> map = new HashMap<>();
    private ContactFragment contactFragment;
    private ICallBack<String> viewPagerChangeLis;
    private MessageFragment msgFra;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }


    public void setViewPagerChangeLis(ICallBack<String> viewPagerChangeLis) {
        this.viewPagerChangeLis = viewPagerChangeLis;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i("mainFragment onDestroyView...");
    }

    @Override
    public void callBack(final Integer integer) {
        if (isDetached()) { //app界面已经切换
            return;
        }
        // Posted to the badge's own thread, because callBack can come from the chat service or a
        // broadcast. Counts above 99 are shown as "99+".
        boolean success = mfai_badgeview.post(new Runnable() {
            @Override
            public void run() {
                if (integer > 99) {
                    mfai_badgeview.setText("99+");
                } else
                    mfai_badgeview.setBadgeCount(integer);
            }
        });
        LogUtils.i("success:" + success);

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("mainFra   onResume...");
        if (HTA.needChatAbilities) {
            // The receiver and filter are built once and registered on every resume. onPause
            // unregisters them, so the two calls must stay paired.
            if (localBroadcastReceiver == null) {
                localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
                localBroadcastReceiver = new LocalBroadcastReceiver();
                intentFilter = new IntentFilter();
                intentFilter.addAction("com.faner.txmpp.new.msg.count.change");
                intentFilter.addAction("com.faner.connect.state");
            }
            localBroadcastManager.registerReceiver(localBroadcastReceiver, intentFilter);
            if (HTA.getInstance().getImBinder() != null) {
                // Refreshes the count on resume, because broadcasts sent while paused were missed.
                callBack(HTA.getInstance().getImBinder().getTotalMsgCount());
            }

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("mainFra   onPause...");
        if (HTA.needChatAbilities) {
            // Skipped when chat is disabled, because then the manager and receiver were never
            // created.
            localBroadcastManager.unregisterReceiver(localBroadcastReceiver);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        contactFragment = new ContactFragment();
        msgFra = new MessageFragment();
        // Keyed by radio button id, so onCheckedChanged can look up the fragment by checkedId.
        // Fragments are created once and reused on each tab switch.
        map.put(R.id.radio_resources, new DynamicFragment3());
        map.put(R.id.fm_radio_contact, contactFragment);
        map.put(R.id.fm_radio_msg, msgFra);

        if (!HTA.needChatAbilities) {
            fm_radio_contact.setVisibility(View.GONE);
            fm_radio_msg.setVisibility(View.GONE);
        }
        // Set before the check below, so the message tab is wired up before it is first shown.
        msgFra.setOnMsgCountUpdate(this);


        mRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.fm_radio_msg:
                        if (viewPagerChangeLis != null) {
                            viewPagerChangeLis.callBack(fm_radio_msg.getText().toString());
                        }
                        FRAMNUM = frag_msg;

                        break;
                    case R.id.radio_resources:
                        if (viewPagerChangeLis != null) {
                            viewPagerChangeLis.callBack(radio_resources.getText().toString());
                        }
                        FRAMNUM = frag_class_report;
                        break;
                    case R.id.fm_radio_contact:
                        FRAMNUM = frag_contact;
                        if (viewPagerChangeLis != null) {
                            viewPagerChangeLis.callBack(fm_radio_contact.getText().toString());
                        }
                        break;
                }
                // commitAllowingStateLoss lets the switch happen even after state has been saved,
                // at the cost of losing it if the activity is restored.
                getFragmentManager().beginTransaction()
                        .replace(R.id.fl_main_child_container, map.get(checkedId))
                        .commitAllowingStateLoss();
            }
        });
        // Selects the message tab at start and fires the listener above, which shows the first
        // child fragment. This happens even when the chat buttons are hidden.
        mRadioGroup.check(R.id.fm_radio_msg);

    }


    public ContactFragment getContactFragment() {
        return contactFragment;
    }

    public void refreshFra(String className) {
        if (DynamicFragment3.class.getSimpleName().equals(className)) {
            ((DynamicFragment3) map.get(R.id.radio_resources)).onRefresh(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 is the request code for the result from the message screen; only an OK result
        // updates the stream.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            msgFra.updateMsgStream(data);
        }
    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("action:" + intent.getAction());
            if (intent.getAction().equals("com.faner.connect.state")) {
                String msg = intent.getStringExtra("MSG");
                // -1 is passed when the broadcast has no "SEC" extra.
                msgFra.showState(msg, intent.getIntExtra("SEC", -1));
            } else {
                if (HTA.getInstance().getImBinder() != null) {
                    callBack(HTA.getInstance().getImBinder().getTotalMsgCount());
                }
            }

        }
    }
}
