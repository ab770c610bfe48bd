package com.obrilix.teapar.entity;

/**
 * The latest app version (VERSIONURL).
 */
public class MobileVersion {
    private String vername;
    private String updatecontent;
    private String downurl;

    public String getVername() {
        return vername;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public String getDownurl() {
        return downurl;
    }
}
