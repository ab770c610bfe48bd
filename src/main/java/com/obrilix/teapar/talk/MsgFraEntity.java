/*
 * Holds one conversation row for a message list: display name, avatar, last message text, a time
 * string, an unread count, the JID and a numeric time. The interface getters read straight from
 * these fields.
 */
package com.obrilix.teapar.talk;

import com.obrilix.teapar.entity.EntityBase;
import com.obrilix.teapar.entity.IMsgTask;

public class MsgFraEntity extends EntityBase implements IMsgTask {
    private String nickName;
    private String avatar;
    private String lastContent;
    private String latelyTime;
    private int newMsgCount;
    private String JID;
    private long latelyTimeL;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the text stored by setLastContent.
     */
    public String getShowContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    /**
     * Returns the preformatted string; ordering uses getSortTime instead.
     */
    public String getShowTime() {
        return latelyTime;
    }

    public void setLatelyTime(String latelyTime) {
        this.latelyTime = latelyTime;
    }

    @Override
    public int getNewMsgCount() {
        return newMsgCount;
    }

    @Override
    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    @Override
    public String getJID() {
        return JID;
    }

    public void setJID(String JID) {
        this.JID = JID;
    }

    /**
     * Same value as getNickName.
     */
    @Override
    public String getShowName() {
        return nickName;
    }

    /**
     * Same value as getAvatar.
     */
    @Override
    public String getHeadUrl() {
        return avatar;
    }

    public long getLatelyTimeL() {
        return latelyTimeL;
    }

    public void setLatelyTimeL(long latelyTimeL) {
        this.latelyTimeL = latelyTimeL;
    }

    /**
     * The sort key is the numeric latelyTimeL, not the latelyTime string.
     */
    @Override
    public long getSortTime() {
        return latelyTimeL;
    }

    /**
     * A null JID counts as not a group chat; otherwise any JID containing TC.roomFlag does.
     */
    public boolean isGroupChat() {
        return JID != null && JID.contains(TC.roomFlag);
    }
}
