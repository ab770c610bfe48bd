/*
 * Filters users by attendance status into a new list that keeps the input order.
 */
package com.obrilix.homeandschool.util;

import com.obrilix.homeandschool.bean.MobileUser;

import java.util.ArrayList;
import java.util.List;

public class ListSeachStatus {
    /**
     * The input list is not modified, and an empty input gives an empty result.
     */
    public  static List<MobileUser> getSeachllistByStatus(List<MobileUser> list,Integer status){
        List<MobileUser> newmobileUserlList=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            MobileUser moblieuer=list.get(i);
            if(moblieuer.getAttendancStatus() == status){
                newmobileUserlList.add(moblieuer);
            }
        }
        return  newmobileUserlList;
    }
}
