/*
 * Person entity that plugs into letter grouping and search filtering for lists. It adds a nested
 * list of users and a position type to the inherited MobilePerson data. Letter keys and search
 * text are both built from the inherited nickname field. The short description takes its mark text
 * from the HTA singleton.
 */
package com.obrilix.homeandschool.bean;

import android.content.res.Resources;

import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.entity.NameDescJson;
import com.ixlalin.batter.view.listview.listviewfilter.IAutoConvertLetter;
import com.ixlalin.batter.view.listview.listviewfilter.ISerach;

import java.io.Serializable;
import java.util.List;

public class MobileUser extends MobilePerson implements IAutoConvertLetter, ISerach, Serializable {

    @Override
    public String getFullLetter() {
        return getFLByField(userNickName);
    }

    /**
     * Nickname and mobile are joined with no separator, e.g. "Ann" and "555" give "Ann555"; a null
     * part shows up as "null".
     */
    @Override
    public String getSerachStr() {
        return userNickName + getUserMobile();
    }

    @Override
    public NameDescJson getSimpleDesc() {
        NameDescJson nameDescJson = new NameDescJson();
        nameDescJson.setName(userNickName);
        // The mark is the same localized resource for every user, and it needs HTA.getInstance()
        // to be usable at call time.
        nameDescJson.setMark(HTA.getInstance().getString(R.string.talk_father));
        nameDescJson.setHeadUrl(userAvatar);
        return nameDescJson;
    }

    /**
     * Null gives an empty string, 0 gives the male label, and every other value gives the female
     * label.
     */
    public String getSexDesc(Resources resources) {
        return userSex == null ? "" : (userSex == 0 ? resources.getString(R.string.male) : resources.getString(R.string.female));
    }

    protected List<MobileUser> listparents ;

    public List<MobileUser> getListparents() {
        return listparents;
    }

    public void setListparents(List<MobileUser> listparents) {
        this.listparents = listparents;
    }

    private String positionType ;

    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    @Override
    public String getEducation() {
        return education;
    }

    @Override
    public void setEducation(String education) {
        this.education = education;
    }

    @Override
    public String getClsGradeYear() {
        return clsGradeYear;
    }

    @Override
    public void setClsGradeYear(String clsGradeYear) {
        this.clsGradeYear = clsGradeYear;
    }
}
