/*
 * Adapts a record comment to CommentZambiaI: the interface getters return the creator's avatar,
 * nickname and creation time and the comment text. The creator and replied-to user ids and the
 * replied-to nickname stay available through the class's own getters.
 */
package com.obrilix.teapar.entity;

import java.io.Serializable;

/**
 * A comment on a record, possibly a reply to commentUserId (SPECIAL_COMMENT_LIST).
 */
public class MobileRecordComment implements CommentZambiaI, Serializable {
    private String createUserId;
    private String createUserNickName;
    private String createUserAvatar;
    private String createTime;
    private String commentContent;
    private String commentUserId;
    private String commentUserNickName;

    /**
     * getAvator, spelled as the interface requires, returns the creator's avatar, not the
     * replied-to user's.
     */
    @Override
    public String getAvator() {
        return createUserAvatar;
    }

    @Override
    public String getName() {
        return createUserNickName;
    }

    @Override
    public String getTime() {
        return createTime;
    }

    @Override
    public String getContent() {
        return commentContent;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public String getCommentUserNickName() {
        return commentUserNickName;
    }
}
