/*
 * Shows the contact list in a pinned-header list with an index bar. The list comes from sticky
 * EventBus events: EBCores carries the whole list, EBxUsers carries friend ids that were added or
 * removed, and EBErrorInfo reports failures. Status codes from the IM binder reach handleMessage
 * through the presenter's Handler. If the fragment is not added when one arrives, the presenter
 * keeps a copy, and onResume replays the copies only while no list has arrived. The field state
 * marks a running pull-down refresh (1), so whichever event ends it can finish the animation, and
 * endRefrush puts it back to 0. The status TextView also works as a retry button, and its current
 * text decides which binder call a tap repeats.
 */
package com.obrilix.teapar.talk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.util.RuntimeDataP;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.view.listview.listviewfilter.ConvertData;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedHeaderListView;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactFragment extends BatterFragment implements
        PullToRefreshLayout.OnRefreshListener, android.os.Handler.Callback {

    /**
     * Adapter built on the first successful show. Later updates refill its list and index map in
     * place instead of replacing it.
     */
    private SmackUserAdapter sa;
    private PullToRefreshLayout frc_refresh;
    private PinnedHeaderListView pinned_lv;
    private TextView tul_tv_show;
    /**
     * 0 means idle, 1 means a pull-down refresh is running and 2 means load-more. The refresh
     * callbacks set it, and the Runnable posted by endRefrush resets it.
     */
    protected int state;
    private ContactFragmentPresenter presenter;

    /**
     * Stays null until the first EBCores event or addOrUpdateUserCores call. While it is null,
     * handleMessage shows status text and onResume replays cached messages.
     */
    private List<UserCore> cores;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.talk_user_layout;
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        LogUtils.i("onCreateViewEnd..." + presenter);
        // The views are looked up again from cacheView on every call, but the presenter and the
        // refresh listener are set up only while presenter is still null.
        pinned_lv = (PinnedHeaderListView) cacheView.findViewById(R.id.pinned_lv);
        tul_tv_show = (TextView) cacheView.findViewById(R.id.tul_tv_show);
        frc_refresh = (PullToRefreshLayout) cacheView.findViewById(R.id.frc_refresh);
        if (presenter == null) {
            // The presenter's constructor registers its Handler with the IM binder, so status
            // messages can start arriving from this point.
            presenter = new ContactFragmentPresenter(this);
            frc_refresh.setOnRefreshListener(this);
            // 关闭上滑操作
            frc_refresh.disablePullUp();
        }
        // Registration is undone in onDestroy. Registering twice for the same fragment would
        // throw, so this should run once per onDestroy. Sticky events arrive during register, so
        // the presenter they use must exist first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A detached fragment drops the message without caching it.
        if (isDetached()) {
            LogUtils.e("detached return...");
        } else {
            LogUtils.e(isAdded() + "   " + isDetached());
            if (!isAdded()) {
                // The message is not added yet, so a copy goes into the presenter's queue for
                // replay from onResume.
                presenter.cacheBlockMsg(msg);
            } else {
                switch (msg.what) {
                    case 16:
                        // For codes 16 and 256, msg.obj must be an Integer string resource id, or
                        // the cast throws ClassCastException.
                        String normalMsg = getString((Integer) msg.obj);
                        LogUtils.i("HANDLER_NORMAL_MSG:" + normalMsg + (cores == null));
                        // Progress text is only useful while no list is shown, so it is ignored
                        // once cores exists.
                        if (cores == null) {
                            showMsg(normalMsg);
                        }
                        break;
                    case 256:
                        normalMsg = getString((Integer) msg.obj);
                        LogUtils.i("HANDLER_ERROR_MSG / state:" + normalMsg + "   " + state);
                        // The error text shown here also acts as the key that the click listener
                        // in showError matches to choose a retry action.
                        showError(getString(((Integer) msg.obj).intValue()));
                        if (state == 1) {
                            endRefrush(false);
                        }
                        break;
                    case 261:
                        if (msg.obj != null) {
                            toast(msg.obj.toString());
                        }
                        // This asks to end the refresh whatever state is. The posted Runnable does
                        // nothing when state is 0.
                        endRefrush(false);
                        break;
                }
            }
        }
        // Returns true for every message, including unknown codes, so the Handler treats it as
        // consumed.
        return true;
    }

    /**
     * Turns the status text red and makes it clickable. Each call replaces the previous click
     * listener.
     */
    public void showError(String errorMsg) {
        tul_tv_show.setVisibility(View.VISIBLE);
        tul_tv_show.setText(errorMsg);
        tul_tv_show.setTextColor(Color.RED);
        tul_tv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i(tul_tv_show.getText().toString());
                // A retry works only while the text still equals a failure string. After setInfo
                // replaces it with progress text, a second tap matches none of the four branches
                // and does nothing until another error is shown.
                if (tul_tv_show.getText().equals(getString(R.string.talk_connect_talk_fail))) {
                    setInfo(getString(R.string.talk_reconnecting));
                    RuntimeDataP.getInstance().getImBinder().startXMPP();
                } else if (tul_tv_show.getText().equals(getString(R.string.login_fail))) {
                    setInfo(getString(R.string.talk_logining_getdata));
                    RuntimeDataP.getInstance().getImBinder().login();
                } else if (tul_tv_show.getText().equals(getString(R.string.talk_create_account_fail))) {
                    setInfo(getString(R.string.talk_retry));
                    RuntimeDataP.getInstance().getImBinder().login();
                } else if (tul_tv_show.getText().equals(getString(R.string.talk_connect_get_friend_info_error))) {
                    setInfo(getString(R.string.talk_retry));
                    // onError stores the failed user ids in the tag before showing this text, and
                    // they are sent back for the retry.
                    List<String> userIds = (List<String>) tul_tv_show.getTag();
                    RuntimeDataP.getInstance().getImBinder().getXMPPManger().getUserCoreOfFriendsFromServer(userIds);
                }
            }
        });


    }

    /**
     * Keeps the view visible and keeps the current click listener; it changes only the color and
     * text.
     */
    private void setInfo(String text) {
        tul_tv_show.setTextColor(Color.BLACK);
        tul_tv_show.setText(text);
        tul_tv_show.invalidate();
    }

    public void showMsg(String msg) {
        tul_tv_show.setVisibility(View.VISIBLE);
        tul_tv_show.setText(msg);
        tul_tv_show.setTextColor(Color.BLACK);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a list exists, cached messages are no longer replayed and stay in the presenter's
        // queue.
        if (cores == null) {
            presenter.releaseBlockMsg();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LogUtils.i("teacher contactFra onDestroy....");
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getListCores(EBCores cores) {
        // The event is removed so it is not delivered again when the fragment registers after its
        // next onDestroy.
        EventBus.getDefault().removeStickyEvent(cores);
        tul_tv_show.setVisibility(View.GONE);
        // A null list is stored as an empty one, so cores becomes non-null and later progress
        // messages (code 16) are ignored.
        this.cores = cores.coreList == null ? new ArrayList<UserCore>() : cores.coreList;
        show(this.cores);
        if (state == 1) {
            endRefrush(true);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onError(EBErrorInfo info) {
        // Errors meant for other pages are ignored and stay sticky for the page named in pageName.
        if (ContactFragment.class.getSimpleName().equals(info.pageName)) {
            EventBus.getDefault().removeStickyEvent(info);
            tul_tv_show.setTag(info.object);
            showError(getString(R.string.talk_connect_get_friend_info_error));
            if (state == 1) {
                endRefrush(false);
            }
        }
    }

    /**
     * The first call builds the adapter through init, and later calls refill it. If init had no
     * activity, sa stays null and the next call tries init again.
     */
    private void show(List<UserCore> cores) {
        if (sa == null) {
            init(cores);
        } else {
            doWork(cores, true);
        }
    }


    /**
     * Both id lists must be non-null because size() is called on each. Added ids go through the
     * presenter's profile request and come back through addOrUpdateUserCores.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getListCores(EBxUsers bxUsers) {
        EventBus.getDefault().removeStickyEvent(bxUsers);
        if (bxUsers.addUserIds.size() > 0) {
            presenter.onAddUserFriends(bxUsers.addUserIds);
        }
        // Removals are skipped while no list exists yet.
        if (cores != null) {
            if (bxUsers.removeUserIds.size() > 0) {
                for (String userId : bxUsers.removeUserIds) {
                    // The probe UserCore holds only the user id, so removal relies on
                    // UserCore.equals matching a stored entry by that id.
                    UserCore userCore = new UserCore();
                    userCore.setUserId(userId);
                    cores.remove(userCore);
                }
                // The list is redrawn only when at least one removal id was given.
                show(cores);
            }
        }

    }

    public void init(List<UserCore> cores) {
        LogUtils.i("invoke init...");
        if (getActivity() != null) {
            LogUtils.i("invoke init in  runnable ...");
            // The header is added once, so calling init again does not stack more group headers.
            if (pinned_lv.getHeaderViewsCount() == 0) {
                addHeadView();
            }
            // Color int 0 is fully transparent, so the index bar has no background.
            pinned_lv.setIndexBarBackgroundColor(0);
            ListHashMap<String, Integer> map = new ListHashMap<String, Integer>();
            sa = new SmackUserAdapter(cores, getActivity(), map);
            // The adapter's list is filled before setAdapter, so no change notification is needed
            // here.
            doWork(cores, false);
            pinned_lv.setAdapter(sa);
            pinned_lv.setBackgroundColor(getResources().getColor(R.color.message_main_color));
            pinned_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtils.i("Position:" + position);
                    //存在
                    if (sa.getList() != null && sa.getList().size() > position - pinned_lv.getHeaderViewsCount()) {
                        // List positions count header rows. For example, with one header, position
                        // 0 is the header and gives position1 -1, which is skipped, and position 3
                        // maps to list item 2.
                        int position1 = position - pinned_lv.getHeaderViewsCount();
                        if (position1 >= 0 && position1 < sa.getList().size()) {
                            UserCore user = sa.getList().get(position - pinned_lv.getHeaderViewsCount());
                            if (!TextUtils.isEmpty(user.getUserId())) {
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                // The chat screen receives the user id with the host name appended
                                // as its JID, and the nickname as its title.
                                intent.putExtra("CACHE_KEY_JID", XMPPManager.appendHostName(user.getUserId()));
                                intent.putExtra("TITLE", user.getUserNickname());
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing if there is no adapter yet or the list is null.
     */
    private void doWork(List<UserCore> cores, boolean noti) {
        if (sa != null && cores != null) {
            ListHashMap<String, Integer> map = new ListHashMap<String, Integer>();
            // ConvertData builds the ordered display list and fills a fresh index map, which then
            // replaces the adapter's index letters.
            List<UserCore> temp = ConvertData.convert(cores, map, UserCore.class);
            sa.getList().clear();
            sa.getValidIndexLetters().clear();
            sa.getValidIndexLetters().putAll(map);
            sa.getList().addAll(temp);
            // noti is false only from init, where the adapter is not yet attached to the list
            // view.
            if (noti)
                sa.notifyDataSetChanged();
        }
    }


    private void addHeadView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The header fills list position 0, and tapping it opens the group list.
        View view = inflater.inflate(R.layout.talk_contact_header, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllGroupActivity.class);
                startActivity(intent);
            }
        });
        pinned_lv.addHeaderView(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.i("onSavedInstanceState...." + outState);
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh ends when one of these arrives: EBCores (success), EBErrorInfo, code 256 or code
        // 261 (failure).
        state = 1;
        LogUtils.i("contactFragment onRefresh...");
        RuntimeDataP.getInstance().getImBinder().reloadRoster();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up is disabled in onCreateViewEnd.
        state = 2;
    }

    public void endRefrush(final boolean success) {
        // The state check runs inside the posted Runnable, not at call time. A second endRefrush
        // after a reset therefore finds state 0 and does nothing.
        frc_refresh.post(new Runnable() {
            @Override
            public void run() {
                if (state == 1) {
                    // refreshFinish takes 0 for success and 1 for failure.
                    frc_refresh.refreshFinish(success ? 0 : 1);
                    state = 0;
                } else if (state == 2) {
                    state = 0;
                    frc_refresh.loadmoreFinish(!success ? 1 : 0);
                }
            }
        });
    }

    /**
     * Returns null until the first list has been shown.
     */
    public SmackUserAdapter getSa() {
        return sa;
    }

    /**
     * Replaces matching entries by removing them and adding the new copy at the end, so order is
     * not kept. Display order comes from ConvertData anyway. If no list event has arrived yet,
     * an empty list is started first.
     */
    public void addOrUpdateUserCores(List<UserCore> cores) {
        if (this.cores == null) {
            this.cores = new ArrayList<UserCore>();
        }
        // A null or empty argument still redraws, so an empty list builds an empty adapter on
        // first use.
        if (cores != null && cores.size() > 0) {
            for (UserCore core : cores) {
                if (!this.cores.contains(core)) {//没有的话则添加,有则更新
                    this.cores.add(core);
                } else {
                    this.cores.remove(core);
                    this.cores.add(core);
                }
            }
        }
        show(this.cores);
    }


}
