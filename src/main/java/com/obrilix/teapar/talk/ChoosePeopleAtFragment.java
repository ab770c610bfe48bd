/*
 * Shows a group's members for the '@' chooser and returns the one picked. onCreateViewEnd reads
 * the room and roomdesc arguments, builds a ViewGroupMemberPresenter with this fragment as its
 * callback, and requests data: true on the first load, false on pull-to-refresh. Each result
 * arrives in onfindMemeberOwner, which turns members into UserCore items, and doWork regroups them
 * into the adapter's letter-indexed list. Tapping a row puts that member's nickname under "name"
 * in the result, sets RESULT_OK and finishes the activity.
 */
package com.obrilix.teapar.talk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.view.adapter.RoomMemberVO;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.view.listview.listviewfilter.ConvertData;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedHeaderListView;
import com.ixlalin.batter.view.pullableview.OnRefreshListenWrapper;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ChoosePeopleAtFragment extends BatterFragment implements ViewGroupMemberPresenter.ViewGroupMemeberInter {
    private PinnedHeaderListView pinned_lv;
    private TextView tul_tv_show;
    private SmackUserAdapter sa;
    private PullToRefreshLayout frc_refresh;
    ViewGroupMemberPresenter viewGroupMemberPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.talk_user_layout;
    }

    @Override
    public boolean isFinishing() {
        // With no activity attached, this reports true, as if the screen were finishing.
        return null == getActivity() ? true : getActivity().isFinishing();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        String room = getArguments().getString("room");
        String roomDesc = getArguments().getString("roomdesc");
        viewGroupMemberPresenter = new ViewGroupMemberPresenter(room, roomDesc, getActivity());
        viewGroupMemberPresenter.setInter(this);
        pinned_lv = (PinnedHeaderListView) cacheView.findViewById(R.id.pinned_lv);
        tul_tv_show = (TextView) cacheView.findViewById(R.id.tul_tv_show);
        frc_refresh = (PullToRefreshLayout) cacheView.findViewById(R.id.frc_refresh);
        this.pinned_lv.setIndexBarBackgroundColor(0);
        this.pinned_lv.setBackgroundColor(getResources().getColor(R.color.message_main_color));
        frc_refresh.setOnRefreshListener(new OnRefreshListenWrapper(frc_refresh) {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                viewGroupMemberPresenter.getData(false);
            }
        });
        viewGroupMemberPresenter.getData(true);
        this.pinned_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The row is read from the adapter, so the nickname comes from the regrouped list
                // built in doWork.
                intent.putExtra("name", sa.getItem(position).getUserNickname());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }


    @Override
    public void onfindMemeberOwner(List<RoomMemberVO> shows) {

        LogUtils.i("current thread:" + Thread.currentThread().getName());
        List<UserCore> adapterItems = new ArrayList<>();
        // The adapter is created on the first callback only, with an empty list and map. Later
        // callbacks reuse it.
        if (null == sa) {
            ListHashMap<String, Integer> map = new ListHashMap<String, Integer>();
            sa = new SmackUserAdapter(adapterItems, getActivity(), map);
            pinned_lv.setAdapter(sa);
        }
        // A null member list leaves the current rows untouched. The refresh layout is told whether
        // data arrived.
        if (null != shows) {
            for (RoomMemberVO rm : shows) {
                UserCore user = new UserCore();
                user.setUserNickname(rm.getUserNickName());
                user.setDescription(rm.getDescription());
                adapterItems.add(user);
            }
            doWork(adapterItems);
        }
        frc_refresh.requestEnd(shows != null);
    }

    /**
     * ConvertData.convert returns the items in display order and fills a fresh letter map. The
     * adapter's own list and index map are cleared and refilled in place rather than replaced,
     * then the list is redrawn.
     */
    private void doWork(List<UserCore> list) {
        if (null != list && list.size() > 0) {
            UserCore user = list.get(0);
            user.getClass();
            LogUtils.i("class:" + list.size() + "user.getClass" + user.getClass());
        }
        ListHashMap<String, Integer> map = new ListHashMap<String, Integer>();
        List<UserCore> temp = ConvertData.convert(list, map, UserCore.class);
        sa.getList().clear();
        sa.getValidIndexLetters().clear();
        sa.getValidIndexLetters().putAll(map);
        sa.getList().addAll(temp);
        sa.notifyDataSetChanged();
    }


}
