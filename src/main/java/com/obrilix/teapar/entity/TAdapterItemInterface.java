package com.obrilix.teapar.entity;

import android.content.res.Resources;

import java.util.List;

/**
 * Contract for items shown by a list adapter: display text, images, author data, comment and like
 * counters, a collect state and a view-type code. Its setters let a holder update the counters and
 * states in place, and the int constants list the allowed codes.
 */
public interface TAdapterItemInterface {
    String getName();

    String getSysId();

    String getTime();

    List<String> getShowPic();

    CharSequence getContent();

    int getUserType();

    String getCreateUserId();

    String getSpeicalTitle();

    String getCreateUserPhoto();

    int getCommentNum();

    int getZanNum();

    int getIsZambia();

    int getIndicatorColorByType();

    /**
     * Takes Resources so that implementations can build the text from string resources.
     */
    String getActivityTime(Resources resources);

    /**
     * The flag passed in lets an implementation decide differently for the second list type.
     */
    boolean showRecommendTV(boolean isTypeOfSecond);

    List<LabelType> getLabelTypeList();

    /*集合非正常状态*/
    int state_hide=-1;
    /*未集合*/
    int state_uncollect=0;
    /*集合*/
    int state_collected=1;

    /*无类型*/
    int varied_type_none = 0;
    /*赞*/
    int varied_type_like = 1;
    /*乱开心*/
    int varied_type_happiness = 2;
    /*投票*/
    int varied_type_vote = 3;
    /*社会实践*/
    int varied_type_social_pratice = 4;

    int getVariedViewType();

    int getCollectState();

    int getHappinessIndex();

    void setIsZambia(int state);

    void setCommentNum(int commentNum);

    void setZanNum(int commentNum);

    void setIsCollect(int isCollect);
}
