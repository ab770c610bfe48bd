package com.obrilix.teapar.entity;

/**
 * A club type (ST_CLUB_TYPE).
 */
public class SocietyType {
    private String societytypeId;
    private String societytypeName;

    public String getSocietytypeId() {
        return societytypeId;
    }

    public String getSocietytypeName() {
        return societytypeName;
    }
}
