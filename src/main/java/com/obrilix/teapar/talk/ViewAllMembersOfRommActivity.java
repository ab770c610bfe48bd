package com.obrilix.teapar.talk;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.R;
import com.obrilix.teapar.act.BlankToolbarActivity;
import com.obrilix.teapar.entity.NameDescJson;
import com.obrilix.teapar.util.RuntimeDataP;
import com.obrilix.teapar.view.adapter.RoomMemberVO;
import com.obrilix.teapar.view.adapter.ViewAllMemberAdapter;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group chat (extras CACHE_KEY_JID = the room, isGroupChat, ROOM_NAME), each
 * with "send message" for friends or "add friend" for the others; a row opens the member's
 * profile. Pull to refresh asks the chat server again instead of the one-day cache.
 */
public class ViewAllMembersOfRommActivity extends BlankToolbarActivity implements ViewGroupMemberPresenter.ViewGroupMemeberInter,
        PullToRefreshLayout.OnRefreshListener {
    private ViewGroupMemberPresenter presenter;
    private PullToRefreshLayout refreshLayout;
    private final List<RoomMemberVO> members = new ArrayList<>();
    private ViewAllMemberAdapter adapter;

    @Override
    public int getChildView() {
        return R.layout.common_pullrefresh_listview;
    }

    @Override
    protected String getToolBarTitle() {
        String roomName = getIntent().getStringExtra("ROOM_NAME");
        return roomName != null ? roomName : getString(R.string.talk_group_chat);
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.frc_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.disablePullUp();
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new ViewAllMemberAdapter(this, members, R.layout.talk_group_member_item);
        adapter.setMyJID(RuntimeDataP.getInstance().getImBinder().getXMPPManger().getCurrentXJID(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomMemberVO vo = (RoomMemberVO) v.getTag();
                Intent intent = new Intent(ViewAllMembersOfRommActivity.this, ChatActivity.class);
                intent.putExtra("CACHE_KEY_JID", vo.getJid());
                intent.putExtra("TITLE", vo.getUserNickName());
                startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomMemberVO vo = (RoomMemberVO) v.getTag();
                RuntimeDataP.getInstance().getImBinder().addFriend(vo.getJid(),
                        CloudConst.toJsonExpose(new NameDescJson(vo.getUserNickName(), vo.getDescription(), vo.getAvatar())), TC.O_DEF_GROUP_NAME);
                vo.setHasAdd(true);
                adapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ViewAllMembersOfRommActivity.this, FriendsDetailAtivity.class);
                intent.putExtra("CACHE_KEY_JID", members.get(position).getJid());
                startActivity(intent);
            }
        });
        simpleOptionsMenu(R.string.scr2_contacts, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(ViewAllMembersOfRommActivity.this, ChoosePeopleOnGroupChatAct.class));
            }
        });
        presenter = new ViewGroupMemberPresenter(getIntent().getStringExtra("CACHE_KEY_JID"), getIntent().getStringExtra("ROOM_NAME"), this);
        presenter.setInter(this);
        presenter.getData(true);
    }

    @Override
    public void onfindMemeberOwner(List<RoomMemberVO> roomMemebers) {
        refreshLayout.refreshFinish(roomMemebers != null ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL);
        if (roomMemebers == null) {
            toast(R.string.load_fail);
            return;
        }
        members.clear();
        members.addAll(roomMemebers);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        presenter.getData(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.cancelTask();
    }
}
