package com.obrilix.homeandschool.bean;

/**
 * A reply in a class-forum thread: fuid/fusername wrote it, uid/username is the one replied to.
 */
public class ClassResponsemessage {
    /**
     * uid/username and fuid/fusername are pairs. Keep each id with its own name.
     */
    private String uid;
    private String username;
    private String fuid;
    private String fusername;
    private String content;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getFuid() {
        return fuid;
    }

    public String getFusername() {
        return fusername;
    }

    public String getContent() {
        return content;
    }
}
