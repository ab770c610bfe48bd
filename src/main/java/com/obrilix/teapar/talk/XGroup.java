/*
 * Contact group entity holding a name, group JID, a flag for whether it came from XMPP, its user
 * list and an online count. countOnLinePerson refreshes each user's presence from a set of online
 * JIDs, counts those users and moves them to the front of the list.
 */
package com.obrilix.teapar.talk;

import com.obrilix.teapar.entity.EntityBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.Presence;

/**
 * 联系人相关
 */
public class XGroup extends EntityBase {

    private String name;

    private List<XUser> users;

    private String groupJID;

    private boolean isFromXMPP;

    private int onLineCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<XUser> getUsers() {
        return users;
    }

    public String getGroupJID() {
        return groupJID;
    }

    public void setGroupJID(String groupJID) {
        this.groupJID = groupJID;
    }

    public boolean isFromXMPP() {
        return isFromXMPP;
    }

    public void setFromXMPP(boolean isFromXMPP) {
        this.isFromXMPP = isFromXMPP;
    }

    /**
     * Example: users [A, B, C] with online set {C, A} end as [A, C, B] with count 2. A null set or
     * list returns early, leaving count, statuses and order unchanged.
     */
    public void countOnLinePerson(Set<String> xmppIds){
        if(xmppIds==null || users==null){
            return ;
        }
        onLineCount=0;
        List<XUser> onLineUser=new ArrayList<>();
        for(XUser u:users){
            if (xmppIds.contains(u.getJID())){
                onLineCount++;
                u.setStatus(Presence.Type.available);
                onLineUser.add(u);
            }else{
                u.setStatus(Presence.Type.unavailable);
            }
        }
        if(onLineUser.size()>0) {
            // removeAll matches by XUser.equals, so by JID and account. Online users are
            // reinserted at index 0 in their original relative order, and offline users keep
            // theirs.
            users.removeAll(onLineUser);
            users.addAll(0, onLineUser);
        }
    }

    public int getOnLineCount() {
        return onLineCount;
    }

    public void setOnLineCount(int onLineCount) {
        this.onLineCount = onLineCount;
    }

    public void setUsers(List<XUser> users) {
        this.users = users;
    }
}
