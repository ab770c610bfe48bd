package com.obrilix.homeandschool.bean;

/**
 * A group entry of the class chat list; grouptype "10" keeps its chat id in var5.
 */
public class ClassGroup {
    /**
     * A primitive long, so a missing id reads as 0.
     */
    private long id;
    /**
     * A String, so compare with equals("10"), not ==.
     */
    private String grouptype;
    private String var5;
    private String groupname;
    private String loginUserId;

    public long getId() {
        return id;
    }

    public String getGrouptype() {
        return grouptype;
    }

    public String getVar5() {
        return var5;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getLoginUserId() {
        return loginUserId;
    }
}
