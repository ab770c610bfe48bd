/*
 * Adds a contact to the XMPP roster, sends that contact a presence packet, and reports the result
 * by local broadcast. call() runs createEntry, which sends a roster SET IQ and waits for the
 * server's result. It then sends a presence of the configured type, which is subscribe unless
 * another is given. The presence carries a "name" extension holding a JSON summary of the current
 * mobile user from AccountPresenter. On both success and failure, call() broadcasts
 * "com.faner.add.friend" with the success flag and an error string resource id, and returns that
 * id, which is 0 after success.
 */
package com.obrilix.teapar.talk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.R;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.lidroid.xutils.util.LogUtils;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

public class AddFriendCallable implements Callable<Integer> {
    private XMPPConnection connection;
    String mJID;
    String mNickName;
    String[] mGroupList;
    private Presence.Type type;
     boolean isSuccess = false;
    private Context context;
    /**
     * Stays 0 unless one of the catch blocks sets a string resource id.
     */
    int errorInfo;

    public AddFriendCallable(XMPPConnection connection,String JID,String nickName,String[] groupList,Presence.Type type,Context context){
        mJID = JID;
        mNickName = nickName;
        mGroupList = groupList;
        this.connection = connection;
        this.type = type;
        this.context = context;
    }
    public AddFriendCallable(XMPPConnection connection,String JID,String nickName,String[] groupList,Context context){
       // Uses a subscribe presence when no type is given.
       this(connection,JID,nickName,groupList, Presence.Type.subscribe,context);
    }
    public AddFriendCallable(XMPPConnection connection,String JID,String nickName,Presence.Type type ,Context context){
        // Puts the contact in one group, TC.O_DEF_GROUP_NAME.
        this(connection,JID,nickName,new String[]{TC.O_DEF_GROUP_NAME},type,context);
    }
    @Override
    public Integer call() {
        try {
            LogUtils.i("mJID:"+mJID);
            LogUtils.i("mNickName:"+mNickName);
            // A null or empty group array throws here, before createEntry runs, and ends in the
            // unknown-error branch.
            LogUtils.i("mGroupList:"+mGroupList[0]);
            createEntry(mJID,mNickName,mGroupList);
            isSuccess = true;

        } catch (XMPPException e) {
            e.printStackTrace();
            errorInfo = R.string.talk_send_add_friend_fail;
        }
        catch (Exception e){
            e.printStackTrace();
            errorInfo = R.string.talk_send_add_friend_unkown_error;

        }
        // Sent on both outcomes, so a listener always learns how the request ended.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        Intent addFriendIntent = new Intent("com.faner.add.friend");
        addFriendIntent.putExtra("BROADCAST_SUCCESS_KEY",isSuccess);
        addFriendIntent.putExtra("BROADCAST_ERROR_INFO_KEY",errorInfo);
        lbm.sendBroadcast(addFriendIntent);
        return errorInfo;
    }
    private void createEntry(String user, String name, String[] groups) throws SmackException.NotLoggedInException,
            SmackException.NotConnectedException, XMPPException.XMPPErrorException,
            SmackException.NoResponseException {
        if(!connection.isAuthenticated()) {
            throw new SmackException.NotLoggedInException();
        }

        if(connection.isAnonymous()) {
            throw new IllegalStateException("Anonymous users can't have a roster.");
        } else {

            RosterPacket rosterPacket = new RosterPacket();
            rosterPacket.setType(IQ.Type.SET);
            RosterPacket.Item item = new RosterPacket.Item(user, name);
            if(groups != null) {
                for(String group : groups) {
                    // Null or blank group names are skipped, and a null array adds the contact
                    // with no group.
                    if(group != null && group.trim().length() > 0) {
                        item.addGroupName(group);
                    }
                }
            }

            rosterPacket.addRosterItem(item);
            // Wait for a reply from the server.
            connection.createPacketCollectorAndSend(rosterPacket).nextResultOrThrow();

            Presence presencePacket = new Presence(this.type);//加相应类别

            presencePacket.setTo(user);
            presencePacket.addExtension(
                    new PrecenceNameExtension("name",CloudConst.getGsonExpose().toJson(AccountPresenter.getInstance().getMobileUser().getSimpleDesc())));
            LogUtils.i(presencePacket.toXML().toString());
            connection.sendPacket(presencePacket);
        }
    }
}
