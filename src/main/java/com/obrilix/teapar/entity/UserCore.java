package com.obrilix.teapar.entity;

import android.text.TextUtils;

import com.ixlalin.batter.utils.ChineseToSpell;
import com.ixlalin.batter.view.listview.listviewfilter.IAutoConvertLetter;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * A contact's core data (CONTACT_USERCORE, SEARCH_USERCORE), kept in the table UserCore keyed by
 * userId. Two cores are equal when their userIds are.
 */
@Table(name = "UserCore")
public class UserCore implements IAutoConvertLetter, Serializable {
    @Id
    private String userId;
    private String userNickname;
    private String userAvatar;
    /** 0 student, 1 teacher, 2 parent (as MobilePerson). */
    private Integer userType;
    private String description;
    private String schoolId;
    private String schoolCompus;

    @Transient
    private String firstLetter;
    @Transient
    private String fullLetter;
    @Transient
    private boolean titleItem;

    public boolean isStu() {
        return userType != null && userType == 0;
    }

    @Override
    public String getFullLetter() {
        if (fullLetter == null) {
            fullLetter = ChineseToSpell.getFullSpell(userNickname == null ? "" : userNickname);
        }
        return fullLetter;
    }

    @Override
    public String getFirstLetter() {
        if (TextUtils.isEmpty(firstLetter)) {
            firstLetter = MobilePerson.firstLetterOf(getFullLetter());
        }
        return firstLetter;
    }

    @Override
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    @Override
    public boolean isTitleType() {
        return titleItem;
    }

    @Override
    public void setTitleType(boolean titleType) {
        this.titleItem = titleType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserCore && TextUtils.equals(userId, ((UserCore) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public Integer getUserType() {
        return userType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolCompus() {
        return schoolCompus;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolCompus(String schoolCompus) {
        this.schoolCompus = schoolCompus;
    }
}
