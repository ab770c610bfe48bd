/*
 * Loads the member list of one chat room. getData may serve rows cached in the local database, but
 * only when the caller allows it and the first cached row for the room is under a day old.
 * Otherwise a background task reads the room's owners and members from the XMPP multi-user chat.
 * On the main thread it then asks the server for their profiles, turns them into RoomMemberVO
 * rows, replaces the room's rows in the database and reads them back for the callback. setInter
 * must be called before getData, because every result, including failure as null, goes through
 * inter; cancelTask stops the work held in asyTask and rc.
 */
package com.obrilix.teapar.talk;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.obrilix.teapar.view.adapter.RoomMemberVO;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class ViewGroupMemberPresenter {

    /**
     * Used both as the classId key in every database query and to look up the MultiUserChat.
     */
    private String room;
    private String roomDesc;
    private Context ctx;
    /**
     * Receives every outcome of getData; null means nothing could be loaded.
     */
    ViewGroupMemeberInter inter;
    /**
     * Kept so cancelTask can stop the background fetch.
     */
    AsyncTask asyTask;
    /**
     * Set only once onPostExecute starts the profile request, so cancelTask can cancel it.
     */
    RequestConfig rc;

    public ViewGroupMemberPresenter(final String room, String roomDesc, final Context ctx) {
        this.room = room;
        this.roomDesc = roomDesc;
        this.ctx = ctx;
    }

    /**
     * Judges freshness from the first cached row alone: 24*60*60*1000 is 86,400,000 ms, so a row
     * written 23 hours ago gives true, one written 25 hours ago gives false, and no rows give
     * false.
     */
    public boolean cacheValid(){
        final RoomMemberVO rm = getLocalRoomMember();
        if(rm!=null){
            long ctime = rm.getCreateTime();
            if(System.currentTimeMillis()-ctime<24*60*60*1000){
               return true;
            }
        }
        return false;
    }

    /**
     * Passing true prefers a fresh cache; passing false always goes to the network.
     */
    public void getData(boolean notTryNetData) {

        if(notTryNetData&&cacheValid()){
            List<RoomMemberVO> members=getLocalRoomMembers();
            // A fresh but empty cache still falls through to the network fetch.
            if(members!=null&&members.size()>0){
                inter.onfindMemeberOwner(members);
                return;
            }
        }
        asyTask = new AsyncTask<Void, Void, List<Affiliate>>() {

            @Override
            protected List<Affiliate> doInBackground(Void... params) {

                List<Affiliate> allPerson = null;

                try {
                    allPerson = new ArrayList<>();
                    // No chat held for this room makes the task return null, which onPostExecute
                    // reports as failure.
                    MultiUserChat muc = RuntimeDataP.getInstance().getMutiUserChatByRoom(room);
                    if(muc==null){
                        return null;
                    }
                    Collection<Affiliate> mbs = muc.getMembers();
                    Collection<Affiliate> owners = muc.getOwners();
                    // Owners are added before members, so they come first in the profile request.
                    allPerson.addAll(owners);
                    allPerson.addAll(mbs);
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                    allPerson=null;
                } catch (XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                    allPerson=null;
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    allPerson=null;
                }

                return allPerson;
            }

            @Override
            protected void onPostExecute(List<Affiliate> allPersons) {
                super.onPostExecute(allPersons);
                if (allPersons == null) {
                    inter.onfindMemeberOwner(null);
                    return;
                }

                List<String> usersToAsk = new ArrayList<String>();
                for (Affiliate aff : allPersons) {
                    // Each affiliate JID is escaped before being sent as a profile request
                    // parameter.
                    usersToAsk.add(XMPPManager.escapeUserHost(aff.getJid()));
                }

                NetInterface ni = RuntimeDataP.getInstance().getNi();
                rc = new RequestConfig<List<UserCore>>();
                rc.setTypeToken(new TypeToken<JsonVo<List<UserCore>>>() {
                });
                rc.setRequestParem(NetDataParamCommon.getContactAvatar(usersToAsk));
                // A failed request reports null to the callback, like an empty answer.
                rc.setErrorAction(new Runnable() {
                    @Override
                    public void run() {
                        inter.onfindMemeberOwner(null);
                    }
                });
                ni.askResult(rc, new Response.Listener<List<UserCore>>() {

                    @Override
                    public void onResponse(List<UserCore> cores) {
                        LogUtils.i("cores :" + cores);

                        // An empty or missing profile list is treated as failure rather than as a
                        // room with no members.
                        if (cores == null || cores.size() <= 0) {
                            inter.onfindMemeberOwner(null);
                            return;
                        }

                        // If the context Activity is finishing, the result is dropped without
                        // saving or calling back.
                        if(!isGoon()){
                            return;
                        }

                        List<RoomMemberVO> roomMemberVOS = switchToRoomMember(cores);
                        saveRoomMember(roomMemberVOS);
                        // The callback gets the rows read back from the database, not the freshly
                        // built list.
                        List<RoomMemberVO> members = getLocalRoomMembers();
                        inter.onfindMemeberOwner(members);

                    }
                });
            }
        };
        asyTask.execute(new Void[0]);

    }
    /**
     * Only an Activity context can stop the flow; any other context always continues.
     */
    private boolean isGoon(){
        boolean goOn=true;
        if(ctx instanceof Activity){
          if(((Activity)ctx).isFinishing()){
              goOn=false;
          }else{
              goOn=true;
          }
        }
        return goOn;
    }

    /**
     * Users flagged as students are given the JID built from their id plus "-parent". All rows
     * share one creation time, which cacheValid later compares against.
     */
    private List<RoomMemberVO> switchToRoomMember(List<UserCore> cores) {

        // Friend status for each row is looked up through the talk database manager by the built
        // JID.
        TalkDbManager tm = RuntimeDataP.getInstance().getImBinder().getXMPPManger().talkDbManager;
        List<RoomMemberVO> roomMemberVOS = new ArrayList<>();

        long curTime = System.currentTimeMillis();

        for (UserCore uc : cores) {
            RoomMemberVO ts = new RoomMemberVO();
            String jid=null;

            if(uc.isStu()){
                jid = XMPPManager.appendHostName(uc.getUserId()+"-parent");
            }else{
                jid = XMPPManager.appendHostName(uc.getUserId());
            }

            ts.setJid(jid);
            ts.setFriend(tm.isFriend(jid));
            ts.setClassId(room);
            ts.setClassName(roomDesc);
            ts.setAvatar(uc.getUserAvatar());
            ts.setUserNickName(uc.getUserNickname());
            ts.setDescription(uc.getDescription());
            ts.setCreateTime(curTime);
            roomMemberVOS.add(ts);

        }


        return roomMemberVOS;
    }


    /**
     * Returns null on a DbException, which callers must tell apart from an empty list.
     */
    public List<RoomMemberVO> getLocalRoomMembers(){
        List<RoomMemberVO> list=null;
        DbUtils dbUtils = RuntimeDataP.getInstance().getDbUtils();
        try {
            list=dbUtils.findAll(Selector.from(RoomMemberVO.class)
                    .where("classId", "=", room));
        } catch (DbException e) {
            e.printStackTrace();
            list=null;
        }
        return list;
    }

    /**
     * Reads only the first row for the room; cacheValid uses it for the cache age.
     */
    public RoomMemberVO getLocalRoomMember(){
        RoomMemberVO list=null;
        DbUtils dbUtils = RuntimeDataP.getInstance().getDbUtils();
        try {
            list=dbUtils.findFirst(Selector.from(RoomMemberVO.class)
                    .where("classId", "=", room));
        } catch (DbException e) {
            e.printStackTrace();
            list=null;
        }
        return list;
    }
    /**
     * Deleting the room's rows before saving replaces the whole member list instead of merging it
     * with the old one. A DbException at any step is only printed, and getData still reads back
     * whatever rows remain.
     */
    private void saveRoomMember(List<RoomMemberVO> roomMemebers) {
        long s1=System.currentTimeMillis();

        DbUtils dbUtils = RuntimeDataP.getInstance().getDbUtils();
        try {
            if (!dbUtils.tableIsExist(RoomMemberVO.class)) {
                LogUtils.i("table not exist");
                dbUtils.createTableIfNotExist(RoomMemberVO.class);
            }
            dbUtils.delete(RoomMemberVO.class, WhereBuilder.b().expr("classId", "=", room));
            dbUtils.saveOrUpdateAll(roomMemebers);

            // The extra count query runs only when info logging is enabled.
            if (LogUtils.allowI) {
                List<RoomMemberVO> memebers=dbUtils.findAll(Selector.from(RoomMemberVO.class)
                        .where("classId", "=", room));
                LogUtils.i("memebers.size:"+memebers.size());
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        LogUtils.i("saveRoomMember spend time:"+(System.currentTimeMillis()-s1));

    }

    public void setInter(ViewGroupMemeberInter inter) {
        this.inter = inter;
    }

    /**
     * Does nothing if getData never ran or the task is already cancelled. cancel(true) may
     * interrupt the background fetch, and the network request is cancelled only if onPostExecute
     * had already created rc.
     */
    public void cancelTask() {

        if (asyTask == null || asyTask.isCancelled()) {
            return;
        }
        asyTask.cancel(true);
        if (rc != null) {
            RuntimeDataP.getInstance().getNi().cancelRequest(rc);
        }
    }

    public static interface ViewGroupMemeberInter {
        void onfindMemeberOwner(List<RoomMemberVO> roomMemebers);

        boolean isFinishing();
    }
}
