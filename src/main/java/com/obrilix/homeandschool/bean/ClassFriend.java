/*
 * Read-only holder of one chat-list friend: the friend's id, avatar URL and display name, plus the
 * id of the user who created the entry.
 */
package com.obrilix.homeandschool.bean;

/**
 * A friend entry of the class chat list.
 */
public class ClassFriend {
    private String friendid;
    private String faceurl;
    private String friendname;
    private String createuserid;

    public String getFriendid() {
        return friendid;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public String getFriendname() {
        return friendname;
    }

    public String getCreateuserid() {
        return createuserid;
    }
}
