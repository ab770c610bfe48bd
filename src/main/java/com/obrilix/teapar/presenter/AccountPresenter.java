/*
 * Holds the signed-in account in one lazily created shared instance and keeps login details in
 * private SharedPreferences. The instance stores the core user data, the current mobile user and a
 * student record, and setMobileUser also copies the user id into NetDataParamCommon.userId so
 * later request parameters carry it. Static helpers read and write the "user_info" file, which
 * holds the last username, its password and a face URL stored under the username itself, and read
 * a server address from the "setting" file.
 */
package com.obrilix.teapar.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.lidroid.xutils.util.LogUtils;

public class AccountPresenter {
    public static final String SP_NAME_USER_INFO = "user_info";
    public static final String SP_KEY_USERNAME = "username";
    public static final String SP_KEY_PASSWORD = "password";


    private UserCore userCore;
    private MobilePerson mobileUser;

    private static AccountPresenter accountPresenter;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AccountPresenter getInstance(){
        if (accountPresenter==null){
        accountPresenter=new AccountPresenter();
        }
        return accountPresenter;
    }

    /**
     * isFaner true reads the school id from the mobile user and false reads it from the student,
     * so whichever record is chosen must have been set first.
     */
    public String getSchoolId(boolean isFaner){
        if (isFaner)
            return mobileUser.getSchoolId();
        else
            return mobileStudent.getSchoolId();
    }

    public MobilePerson getMobileStudent() {
        return mobileStudent;
    }

    private MobilePerson mobileStudent;

    public void setUserCore(UserCore userCore){
        this.userCore=userCore;
    }
    public UserCore getUserCore(){
        return userCore;
    }

    /**
     * Never returns null: when no user was set, an empty MobilePerson is created and kept, so
     * isMobileNull returns false from then on.
     */
    public MobilePerson getMobileUser() {
        LogUtils.i("isMobileNull:"+(mobileUser == null));
        mobileUser = mobileUser == null?new MobilePerson():mobileUser;
        return mobileUser;
    }

    /**
     * Check this before calling getMobileUser, because getMobileUser fills the field as a side
     * effect.
     */
    public boolean isMobileNull(){
        LogUtils.i("isMobileNull:"+(mobileUser == null));
        return mobileUser == null;
    }

    public void setMobileStudent(MobilePerson mobileStudent){
        this.mobileStudent=mobileStudent;
    }

    public void setMobileUser(MobilePerson mobileUser) {
    LogUtils.i("setMobileUser:"+this.mobileUser+"\t\t"+mobileUser);
         // A null argument is replaced by an empty MobilePerson, so the shared userId is then
         // taken from that empty object.
         this.mobileUser = mobileUser == null?new MobilePerson():mobileUser;
        NetDataParamCommon.userId= this.mobileUser.getUserId();
    }
    public static String getSchoollistSchoolEname(Context context,String obrilixServerIp){
        SharedPreferences sp=context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Falls back to obrilixServerIp when no "schoolServerIp" has been saved.
        String serverIp= sp.getString("schoolServerIp",obrilixServerIp);
        LogUtils.i("getSchoollistSchoolEname:"+serverIp);
        return serverIp;
   }

    public static void clearPassword(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_USER_INFO, Context.MODE_PRIVATE);
        // Removes only the password; the username and the face URL stay stored, and commit writes
        // before returning.
        sp.edit().remove(SP_KEY_PASSWORD).commit();
    }



    public static void saveUserInfo(Context context,String username,String password,String faceUrl){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The face URL uses the username as its key, so each username saved keeps its own URL and
        // getFaceUrl(context, username) finds it.
        editor.putString(SP_KEY_USERNAME, username)
                .putString(SP_KEY_PASSWORD, password)
                .putString(username, faceUrl)
                .commit();

    }

    public static String getPassword(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_USER_INFO, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved.
        return sp.getString(SP_KEY_PASSWORD, "");
    }

    public static String getUserName(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_USER_INFO, Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_USERNAME, "");
    }

    public static String getFaceUrl(Context context,String userName){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_USER_INFO, Context.MODE_PRIVATE);
        // Returns null when no face URL was saved under that name.
        return sp.getString(userName,null);
    }


}
