/*
 * Contact entity stored in the table XUser through xUtils annotations; fields marked @Transient,
 * such as presence status and the list index letters, are not stored. The display name, mark and
 * preset all come from openFireNickName. That value may hold JSON, which is parsed into
 * NameDescJson and cached in nameExtra on first access. getFullLetter and getFirstLetter derive
 * index letters for an alphabetic list from the display name and cache them. Equality and hashing
 * use only JID and attachAccount.
 */
package com.obrilix.teapar.talk;

import android.text.TextUtils;
import android.util.Log;

import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.entity.EntityBase;
import com.obrilix.teapar.entity.NameDescJson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.ixlalin.batter.utils.ChineseToSpell;
import com.ixlalin.batter.utils.StringUtil;
import com.ixlalin.batter.view.listview.listviewfilter.IAutoConvertLetter;

import java.io.Serializable;

import org.jivesoftware.smack.packet.Presence;

@Table(name = "XUser")
public class XUser extends EntityBase implements IAutoConvertLetter, Serializable {


    @Column(column = "groups")
    private String groups;

    @Column(column = "subscribe")
    private String subscribe;

    @Column(column = "JID")
    private String JID;

    @Column(column = "openFireNickName")
    private String openFireNickName;

    /**
     * The Java field attachAccount maps to the column named "account".
     */
    @Column(column = "account")
    private String attachAccount;

    @Column(column = "friendAccountStatus")
    private String friendAccountStatus;

    /**
     * Set by XGroup.countOnLinePerson to available or unavailable.
     */
    @Transient
    private Presence.Type status;

    /**
     * Null until a getter parses openFireNickName successfully; while parsing fails it stays null,
     * so every call parses again.
     */
    private NameDescJson nameExtra;
    /**
     * 首字母
     */
    @Transient
    private String firstLetter;
    /**
     * 全拼
     */
    @Transient
    protected String fullLetter;


    /**
     * 是否是标题对象
     */
    @Transient
    private boolean titleItem;

    public String getAttachAccount() {
        return attachAccount;
    }

    public void setAttachAccount(String attachAccount) {
        this.attachAccount = attachAccount;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getFriendAccountStatus() {
        return friendAccountStatus;
    }

    public void setFriendAccountStatus(String friendAccountStatus) {
        this.friendAccountStatus = friendAccountStatus;
    }

    public String getJID() {
        return JID;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    public void setJID(String JID) {
        this.JID = JID;
    }

    public String getOpenFireNickName() {
        return openFireNickName;
    }

    public void setOpenFireNickName(String openFireNickName) {
        this.openFireNickName = openFireNickName;
    }

    public void setStatus(Presence.Type status) {
        this.status = status;
    }

    public Presence.Type getStatus() {
        return status;
    }

    /**
     * A nickname that parses as JSON yields its name field, plain text such as "Tom" is returned
     * as is, and a null nickname gives "".
     */
    public String getShowName() {
        String name = "";
        if (nameExtra != null) {
            name = nameExtra.getName();
        } else {
            if (openFireNickName == null) {
                name = "";
            } else {
                nameExtra = parseJsonName(openFireNickName);
                if (nameExtra != null) {
                    name = nameExtra.getName();
                } else {
                    name = openFireNickName;
                }
            }
        }
        return name;
    }

    /**
     * Unlike getShowName, this falls back to "" rather than the raw nickname when the nickname is
     * not JSON.
     */
    public String getMark() {
        String name = "";
        if (nameExtra != null) {
            name = nameExtra.getMark();
        } else {
            if (openFireNickName == null) {
                name = "";
            } else {
                nameExtra = parseJsonName(openFireNickName);
                if (nameExtra != null) {
                    name = nameExtra.getMark();
                } else {
                    name = "";
                }
            }
        }
        return name;
    }

    public String getPreset() {
        String name = "";
        if (nameExtra != null) {
            name = nameExtra.getPreset();
        } else {
            if (openFireNickName == null) {
                name = "";
            } else {
                nameExtra = parseJsonName(openFireNickName);
                if (nameExtra != null) {
                    name = nameExtra.getPreset();
                } else {
                    name = "";
                }
            }
        }
        return name;
    }

    /**
     * Gson is tried only when the trimmed text matches RegUtils.jsonFormat, though the untrimmed
     * text is the one parsed. A syntax error is printed and gives null.
     */
    public static NameDescJson parseJsonName(String openFireNickName) {
        NameDescJson jo = null;
        if (openFireNickName != null && openFireNickName.trim().matches(RegUtils.jsonFormat)) {
            try {
                jo = CloudConst.getGsonExpose().fromJson(openFireNickName, NameDescJson.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return jo;
    }


    @Override
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    @Override
    public void setTitleType(boolean itemTitle) {
        this.titleItem = itemTitle;
    }

    /**
     * Computed once and then cached. An empty full spelling gives "#"; otherwise the first
     * character is upper-cased, so a spelling of "zhangsan" gives "Z".
     */
    @Override
    public String getFirstLetter() {
        if (StringUtil.isEmpty(firstLetter)) {
            if (StringUtil.isEmpty(getFullLetter())) {
                firstLetter = "#";
            } else {
                firstLetter = String.valueOf(fullLetter.charAt(0)).toUpperCase();
            }
        }
        return firstLetter;
    }

    @Override
    public boolean isTitleType() {
        return titleItem;
    }

    /**
     * getShowName runs on every call, but the spelling is computed only the first time, so later
     * nickname changes do not refresh it. An empty display name is spelled from the placeholder
     * "unknown".
     */
    @Override
    public String getFullLetter() {
        String userNickName = getShowName();
        if (fullLetter == null) {
            if (TextUtils.isEmpty(userNickName)) {
                userNickName = "unknown";
            }
            fullLetter = ChineseToSpell.getFullSpell(userNickName);
            Log.d("getFullLetter", "" + fullLetter);
        }
        return fullLetter;
    }

    /**
     * Compares only JID and attachAccount, matching hashCode, so nickname and status are ignored;
     * the getClass check means an instance of a subclass never equals an XUser.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        XUser xUser = (XUser) o;

        if (JID != null ? !JID.equals(xUser.JID) : xUser.JID != null) {
            return false;
        }
        return attachAccount != null ? attachAccount.equals(xUser.attachAccount) : xUser.attachAccount == null;

    }

    @Override
    public int hashCode() {
        // Combines the two hashes with the multiplier 31, and a null field counts as 0.
        int result = JID != null ? JID.hashCode() : 0;
        result = 31 * result + (attachAccount != null ? attachAccount.hashCode() : 0);
        return result;
    }
}
