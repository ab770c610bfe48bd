/*
 * Asks the server for the latest app version and, when its version name differs from the installed
 * one, shows an UpdateManager prompt. checkVersion sends the request through NetInterface and
 * passes each non-null answer to compare. compare keeps the server answer and the UpdateManager it
 * creates, which getMobileVersion, dimissDia and reshow then use.
 */
package com.obrilix.teapar.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.MobileVersion;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

public class UpdateVersionRequest {

    NetInterface netInterface;
    Context context;
    UpdateManager updateManager;
    MobileVersion mobileVersion;
    public UpdateVersionRequest(NetInterface netInterface, Context context) {
        this.netInterface = netInterface;
        this.context=context;
    }

    /**
     * With auto the request runs without a progress dialog, and compare is told the user did not
     * start it, so no "already latest" toast appears. Otherwise askResult runs with the activity
     * and the toast is allowed.
     */
    public void checkVersion(Activity activity, boolean auto){
        RequestConfig<MobileVersion> requestConfig = new RequestConfig<MobileVersion>();
        requestConfig.setRequestParem(NetDataParamCommon.getVersionLast());
        requestConfig.setTypeToken(new TypeToken<JsonVo<MobileVersion>>() {});
        if(auto){
            netInterface.askResultNoProgressDialog(requestConfig.getRequestParem(), requestConfig.getTypeToken(), new Response.Listener<MobileVersion>() {
                @Override
                public void onResponse(MobileVersion mobileVersion) {
                    if(mobileVersion!=null){
                        compare(mobileVersion, activity,false);
                    }
                }
            });
        }else {
            netInterface.askResult(activity, requestConfig, new Response.Listener<MobileVersion>() {
                @Override
                public void onResponse(MobileVersion mobileVersion) {
                    if(mobileVersion!=null) {
                        compare(mobileVersion, activity, true);
                    }
                }
            });
        }
    }
    public void dimissDia(){
        LogUtils.i("updatemanager:"+updateManager);
        if(updateManager!=null){
            updateManager.dimissDia();
        }

    }
    //发现新版本且用户尚未处理提示时，需要再次提醒
    private boolean findNewVersion;
    public boolean reshow(){

        // findNewVersion is set only together with updateManager, so the short-circuit keeps
        // updateManager from being read while it is still null.
        return findNewVersion && !updateManager.isNoticeDialogUserDealt() ;
    }
    public MobileVersion getMobileVersion(){
        return mobileVersion;
    }
    public void compare(MobileVersion mobileVersion,Activity activity,boolean userTry){

            if(mobileVersion != null){
                this.mobileVersion = mobileVersion;
                String pgName = getPackgeName(activity);
                // Any mismatch in the version name counts as a new version, including the empty
                // name returned when the package lookup fails.
                if(!pgName.equals(mobileVersion.getVername())){
                    // A finishing or null activity gets no prompt, and findNewVersion stays
                    // unchanged.
                    if(activity!=null && !activity.isFinishing()){
                        findNewVersion = true;
                        updateManager = new UpdateManager(activity, mobileVersion.getUpdatecontent(), mobileVersion.getDownurl(),mobileVersion.getVername());
                        updateManager.update();
                    }
                }else {
                    if(userTry) {
                        // The toast uses the constructor's context, not the activity.
                        Toast.makeText(context, context.getString(R.string.cur_version_is_latest), Toast.LENGTH_LONG).show();
                    }
                }
            }

    }
    /**
     * 获取当前应用版本名
     * @return
     */
    public String getPackgeName(Activity activity){

        // Returns the installed versionName, or "" if the package cannot be found.
        PackageManager pm = activity.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(activity.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }



}
