package com.obrilix.teapar.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.common.interp.ICallBack;
import com.cloud.common.util.ActivityUtils;
import com.cloud.common.util.ILoader;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.R;
import com.obrilix.teapar.ebusclass.CancelSetTopEvent;
import com.obrilix.teapar.entity.IMsgTask;
import com.obrilix.teapar.entity.LoadPicCallBackFactory;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.entity.teacher.HistoryCoursesShow;
import com.obrilix.teapar.fragment.CommonAsyncTaskRefreshLoadTemplate;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.NetUtilCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.MyBadgeView;
import com.ixlalin.batter.view.listview.swipmenu.SwipeMenu;
import com.ixlalin.batter.view.listview.swipmenu.SwipeMenuCreator;
import com.ixlalin.batter.view.listview.swipmenu.SwipeMenuItem;
import com.ixlalin.batter.view.listview.swipmenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract  class MessageFatherFragment extends CommonAsyncTaskRefreshLoadTemplate<IMsgTask>  implements Handler.Callback {
    protected MessageFatherPresenter messageFatherPresenter;
    ICallBack msgCountCB;
    protected TextView tul_connect_state;
 
    protected LocalBroadcastManager localBroadcastManager;
    protected LocalBroadcastReceiver localBroadcastReceiver;
    protected IntentFilter intentFilter;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelSetTop(CancelSetTopEvent setTopEvent) {
        // The event's stream is read for logging even when no presenter exists, so the event must
        // carry a non-null stream.
        LogUtils.i("msgStream:" + setTopEvent.getMsgStream().getReceiveTitle() + "/" + setTopEvent.getMsgStream().getSetTop());
        // The presenter exists only if initData found an XMPP manager, so unpinning is skipped
        // while IM is not set up.
        if (messageFatherPresenter != null) {
            RuntimeDataP.getInstance().getImBinder().onClickMsgStream(setTopEvent.getMsgStream(), "completed");
            messageFatherPresenter.cancelSetTop(setTopEvent.getMsgStream());
        }
    }


    @Override
    protected void initData() {
        super.initData();
        // The presenter needs the live TCP connection; if the manager is absent the presenter
        // stays null and every later use checks for that.
        if (RuntimeDataP.getInstance().getImBinder().getXMPPManger() != null) {
            LogUtils.i("binder manager:" + RuntimeDataP.getInstance().getImBinder().getXMPPManger());
            messageFatherPresenter = new MessageFatherPresenter(getResources(),
                    RuntimeDataP.getInstance().getImBinder().getXMPPManger().getTCPCon());
        }
    }

    protected abstract int getResByType(MsgStream msgStream);

    private void initSwipe() {
        //region 侧滑
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // set item background
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                //红色背景
                openItem.setBackground(new
                        ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                openItem.setWidth(ActivityUtils.dp2px(90, getResources()));
                // set item title
                openItem.setTitle(getString(R.string.delete));
                // set item title color
                openItem.setTitleColor(Color.WHITE);
                openItem.setTitleSize(18);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Without an IM binder nothing can be deleted; returning true keeps the menu open
                // and leaves the list unchanged.
                if (RuntimeDataP.getInstance().getImBinder() == null) {
                    return true;
                }
                LogUtils.i("position/index" + position + "  " + index);
                // The position comes from the swipe menu and can be stale if the list changed
                // underneath, so it is bounds-checked before indexing.
                if (ca.getmDatas() != null && position < ca.getmDatas().size()) {
                    IMsgTask msgTask = ca.getmDatas().get(position);
                    if (msgTask instanceof MsgStream) {
                        // The status is read before deleting, because the unread counter is
                        // adjusted afterwards based on whether the stream was already read (status
                        // 1).
                        int oldStatus = ((MsgStream) msgTask).getMsgStatus();
                        boolean ok = RuntimeDataP.getInstance().getImBinder().deleteChatRecord(msgTask);
                        // A failed delete returns false, which closes the menu and leaves the row
                        // in place. The list is only changed after the binder confirms the record
                        // was removed.
                        if (!ok) {
                            return false;
                        }
                        if (oldStatus != 1) {
                            RuntimeDataP.getInstance().getImBinder().minusUnReadMsg(1);
                        }
                    } else if (msgTask instanceof MsgFraEntity) {
                        boolean ok = RuntimeDataP.getInstance().getImBinder().deleteChatRecord(msgTask);
                        if (!ok) {
                            return false;
                        }
                        RuntimeDataP.getInstance().getImBinder().onChatWith(msgTask.getJID());
                    }
                    // Removal happens only after a successful delete of a MsgStream or
                    // MsgFraEntity. Any other IMsgTask type is dropped from the list without a
                    // binder call.
                    ca.getmDatas().remove(position);
                    ca.notifyDataSetChanged();
                }


                // false : close the menu; true : not close the menu
                return true;
            }
        });
        //endregion
    }

    /**
     * Returns the class name whose class id matches the room JID, or null when the JID is empty,
     * the user's list is empty or nothing matches. Teachers search their course history, everyone
     * else their student list.
     */
    public String getClassNameByRoomJID(String classJID) {
        String className = null;
        if (CloudConst.isTea(getContext())) {
            if (TextUtils.isEmpty(classJID)) {
                return className;
            }
            List<HistoryCoursesShow> cs = AccountPresenter.getInstance().getMobileUser().getHistoryCoursesShowList();
            if (cs == null || cs.size() == 0) {
                return className;
            } else {
                // A full JID holding "@" is turned into its escaped user part first, since class
                // ids are compared against that form.
                if (classJID.contains("@")) {
                    classJID = XMPPManager.escapeUserHost(classJID);
                }
                for (HistoryCoursesShow m : cs) {
                    if (m != null) {
                        if (m.getClassId() != null && m.getClassId().equals(classJID)) {
                            className = m.getClassName();
                            break;
                        }
                    }
                }
            }

        } else {
            // In this branch the student list is checked before the JID. Elements are not
            // null-checked here, unlike the teacher branch.
            List<MobilePerson> ms = AccountPresenter.getInstance().getMobileUser().getListstudent();
            if (ms == null || ms.size() == 0) {
                return className;
            }
            if (TextUtils.isEmpty(classJID)) {
                return className;
            }
            if (classJID.contains("@")) {
                classJID = XMPPManager.escapeUserHost(classJID);
            }
            for (MobilePerson m : ms) {
                if (m.getClassId() != null && m.getClassId().equals(classJID)) {
                    className = m.getClassName();
                    break;
                }
            }
        }

        return className;
    }

    @Override
    public CommonAdapter getCommonAdapter() {
        // The swipe menu is attached to the list each time an adapter is requested, so the list
        // view must already exist at this point.
        initSwipe();
        return new CommonAdapter<IMsgTask>(getActivity(), new ArrayList<IMsgTask>(), R.layout.message_fragment_adapter_item, true
        ) {


            @Override
            public void convert(com.ixlalin.batter.view.ViewHolder cvh, IMsgTask o, int position) {
                MyBadgeView badgeView = (MyBadgeView) cvh.getView(R.id.mfai_badgeview);
                TextView name = (TextView) cvh.getView(R.id.mfai_tv_name);
                TextView mfai_tv_recent_msg = (TextView) cvh.getView(R.id.mfai_tv_recent_msg);
                TextView mfai_tv_time = (TextView) cvh.getView(R.id.mfai_tv_time);

                ImageView headView = (ImageView) cvh.getView(R.id.mfai_iv_header);


                name.setText(o.getShowName());
                mfai_tv_recent_msg.setText(o.getShowContent());
                mfai_tv_time.setText(o.getShowTime());

                badgeView.setBadgeCount(o.getNewMsgCount());

                if (o instanceof MsgStream) {
                    MsgStream mStrem = (MsgStream) o;
                    headView.setImageResource(getResByType(mStrem));
                    // For streams the time text is recomputed from the sort time in milliseconds,
                    // replacing the value set from getShowTime above.
                    mfai_tv_time.setText(TalkUtil.makeTimeBymills(o.getSortTime()));


                } else if (o instanceof MsgFraEntity) {
                    //设置左图
                    MsgFraEntity friend = (MsgFraEntity) o;
                    mfai_tv_time.setText(o.getShowTime());
                    if (friend.isGroupChat()) {
                        headView.setImageResource(R.mipmap.groupchat);
                    } else if (messageFatherPresenter.getStr_new_friend().equals(friend.getNickName())) {
                        headView.setImageResource(R.mipmap.newfriends);
                    } else if (TextUtils.isEmpty(o.getHeadUrl())) {
                        headView.setImageResource(R.mipmap.boy_square);
                    }

                    else {
                        ILoader.displayS(headView
                                , NetUtilCommon.addPhotoPrefix(o.getHeadUrl()), LoadPicCallBackFactory.getCallBack("student_def"));
                    }
                }


                // Called last so the base adapter's handling runs after the row fields are filled.
                super.convert(cvh, o);
            }
        };
    }

    @Override
    protected void decorateListView(ListView lv) {
        super.decorateListView(lv);
        lv.setDividerHeight(1);
        lv.setBackgroundColor(getResources().getColor(R.color.message_main_color));
    }


    /**
     * Maps a connection-state string to the banner text. Unknown states leave the banner as it is.
     * A null state or a detached fragment is ignored.
     */
    public void showState(String state, int reSec) {
        if (state == null || getActivity() == null) {
            return;
        }
        if (state.equals("connect_connectionClosed")) {
            tul_connect_state.setText(getString(R.string.talk_connect_close));
            tul_connect_state.setVisibility(View.VISIBLE);
        } else if (state.equals("connect_connectionClosedOnError")) {
            tul_connect_state.setText(getString(R.string.talk_connect_close_on_server_error));
            tul_connect_state.setVisibility(View.VISIBLE);
        } else if (state.equals("connect_reconnectingIn")) {
            // A zero delay means the reconnect is already under way, so the text has no seconds
            // count; otherwise the seconds are formatted into the message, e.g. 5 gives the "will
            // reconnect" text with 5.
            if (reSec == 0) {
                tul_connect_state.setText(getString(R.string.talk_reconnecting));
            } else {
                tul_connect_state.setText(String.format(getString(R.string.talk_will_reconnect), reSec));
            }
            tul_connect_state.setVisibility(View.VISIBLE);
        } else if (state.equals("connect_reconnectionFailed")) {
            tul_connect_state.setText(getString(R.string.talk_reconnect_fail));
            tul_connect_state.setVisibility(View.VISIBLE);
        } else if (state.equals("connect_reconnectionSuccessful") ||
                state.equals("connect_connected") ||
                state.equals("connect_authenticated")
                ) {
            // Once connected or authenticated, the banner is hidden and the list is reloaded,
            // since messages may have arrived while offline.
            tul_connect_state.setVisibility(View.GONE);
            //手动触发获取
            refreshData();
        }
    }

    @Override
    protected View addExtraView() {
        // The banner is created hidden and shown only by showState; its height and text size come
        // from resources in pixels.
        tul_connect_state = new TextView(getActivity());
        tul_connect_state.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.q96)));
        tul_connect_state.setBackgroundColor(this.getResources().getColor(R.color.lightyellow));
        tul_connect_state.setTextColor(getResources().getColor(R.color.black));
        tul_connect_state.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp16));
        tul_connect_state.setVisibility(View.GONE);
        tul_connect_state.setGravity(Gravity.CENTER);
        return tul_connect_state;
    }

    @Override
    protected boolean needRefreshOnStart() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is refreshed only when the binder is authenticated. Otherwise the load would kick
        // off an XMPP start, which the connection events will follow up.
        if (RuntimeDataP.getInstance().getImBinder() != null) {
            if (RuntimeDataP.getInstance().getImBinder().isAuthenticated()) {
                refreshData();
                if (tul_connect_state.isShown()) {
                    tul_connect_state.setVisibility(View.GONE);
                }
            } else {
                LogUtils.i("binder/isAuthenticated:" + RuntimeDataP.getInstance().getImBinder().isAuthenticated());
            }
        }
        if (localBroadcastReceiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            localBroadcastReceiver = new LocalBroadcastReceiver();
            intentFilter = new IntentFilter();
            intentFilter.addAction("com.faner.txmpp.new.msg");
        }
        // Registered on every resume and unregistered in onPause, so the receiver is live only
        // while the fragment is in the foreground. The manager, receiver and filter are built once
        // and reused across resumes.
        localBroadcastManager.registerReceiver(localBroadcastReceiver, intentFilter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected boolean needLoad() {
        return true;
    }

    @Override
    protected boolean doWork(List<IMsgTask> container, int page_size, int offset) {
        // A detached fragment or a missing binder gives an empty load.
        if (isDetached() || RuntimeDataP.getInstance().getImBinder() == null) {
            return false;
        }
        // The reconnect is forced, but loading still goes on with whatever the presenter can
        // fetch.
        if (!RuntimeDataP.getInstance().getImBinder().isAuthenticated()) {
            RuntimeDataP.getInstance().getImBinder().forceStartXMPP();
        }
        String userId = AccountPresenter.getInstance().getMobileUser().getUserId();
        // The unread total is pushed to the binder and to the listener only after a successful
        // load and only when a listener is set.
        if (messageFatherPresenter != null && messageFatherPresenter.doWork(container, page_size, offset, userId)) {
            if (msgCountCB != null && RuntimeDataP.getInstance().getImBinder() != null) {
                RuntimeDataP.getInstance().getImBinder().setTotalMsgCount(messageFatherPresenter.getAllUnRead());
                msgCountCB.callBack(messageFatherPresenter.getAllUnRead());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("onPause....");
        // Pairs with the registration in onResume; onResume must run first so the manager is not
        // null here.
        localBroadcastManager.unregisterReceiver(localBroadcastReceiver);
    }

    public void setOnMsgCountUpdate(ICallBack cb) {
        this.msgCountCB = cb;
    }


    /**
     * Any local "new message" broadcast triggers a full reload of the list.
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    }

}
