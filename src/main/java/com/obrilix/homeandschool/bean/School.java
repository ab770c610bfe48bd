/*
 * Plain school record bean with id, number, names, logo, status, creator, creation time and a
 * dateline, each with a getter and setter and no other logic.
 */
package com.obrilix.homeandschool.bean;

public class School {
    private String schId ;
    private String schNumber ;
    private String schName ;
    private String schEname ;
    /**
     * The logo holds whatever string was set; no format is checked.
     */
    private String schLogo ;
    /**
     * Status is a boxed Integer that stays null when unset, and unboxing it into an int without a
     * null check throws NullPointerException.
     */
    private Integer schStatus ;
    private String createUser ;
    private String createTime ;
    /**
     * The dateline is kept as an unparsed string.
     */
    private String dateline ;

    public String getSchId() {
        return schId;
    }

    public void setSchId(String schId) {
        this.schId = schId;
    }

    public String getSchNumber() {
        return schNumber;
    }

    public void setSchNumber(String schNumber) {
        this.schNumber = schNumber;
    }

    public String getSchName() {
        return schName;
    }

    public void setSchName(String schName) {
        this.schName = schName;
    }

    public String getSchEname() {
        return schEname;
    }

    public void setSchEname(String schEname) {
        this.schEname = schEname;
    }

    public String getSchLogo() {
        return schLogo;
    }

    public void setSchLogo(String schLogo) {
        this.schLogo = schLogo;
    }

    /**
     * Returns the stored Integer directly, null included, unlike some count getters in this
     * package that default to 0.
     */
    public Integer getSchStatus() {
        return schStatus;
    }

    public void setSchStatus(Integer schStatus) {
        this.schStatus = schStatus;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
}
