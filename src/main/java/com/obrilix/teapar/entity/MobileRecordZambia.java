package com.obrilix.teapar.entity;

import java.io.Serializable;

/**
 * A like of a record, by friendId/friendName (SPECIAL_APPRAISE_PERSONS_LIST).
 */
public class MobileRecordZambia implements CommentZambiaI, Serializable {
    private String friendId;
    private String friendName;
    private String friendAvatar;
    private String createTime;

    @Override
    public String getAvator() {
        return friendAvatar;
    }

    @Override
    public String getName() {
        return friendName;
    }

    @Override
    public String getTime() {
        return createTime;
    }

    @Override
    public String getContent() {
        return "";
    }
}
