package com.obrilix.homeandschool;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cloud.common.util.ILoader;
import com.cloud.common.util.PreferenceUtil;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.VolleyNet;
import com.lidroid.xutils.DbUtils;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.act.BaseActivity;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.talk.IMService;
import com.obrilix.teapar.util.RuntimeDataP;

import java.util.concurrent.Semaphore;

/**
 * The application: sets up the shared services and keeps the binder of the chat service
 * (IMService), which it hands to RuntimeDataP; getBinderSemaphore() is released once it is bound.
 */
public class HTA extends Application {
    public static int screenWidth, screenHeight;
    public static boolean needChatAbilities = true;

    private static HTA instance;
    private IMService.IMBinder imBinder;
    private final Semaphore binderSemaphore = new Semaphore(0);
    /** The account a screen restored after the process was recreated. */
    private String restoredUserId;

    private final ServiceConnection imConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            imBinder = (IMService.IMBinder) service;
            RuntimeDataP.getInstance().setImBinder(imBinder);
            startRestoredChat();
            binderSemaphore.release();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            imBinder = null;
            RuntimeDataP.getInstance().setImBinder(null);
        }
    };

    public static HTA getInstance() {
        return instance;
    }

    public static NetInterface getNI() {
        return instance.getNetInterface();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CloudConst.curApp = 1;
        PreferenceUtil.init(this);
        // The one set-up of the image loader: it keeps what it shows on disk too (a photo is saved from there).
        ILoader.init(this);
        RuntimeDataP.getInstance().setNi(getNetInterface());
        RuntimeDataP.getInstance().setOnRestored(new BaseActivity.OnRestored() {
            @Override
            public boolean onRestore(DbUtils dbUtils, MobilePerson mobileUser) {
                restoredUserId = mobileUser.getUserId();
                startRestoredChat();
                return false;
            }
        });
        // The chosen school's server, saved by SchoollistActivity, on every later start.
        NetUtil.SERVER_URL_PORT = getSharedPreferences("setting", MODE_PRIVATE).getString("schoolServerIp", NetUtil.SERVER_URL_PORT);
        bindIMService();
    }

    /** The restored account's chat starts as after sign-in, once the service is bound. */
    private void startRestoredChat() {
        if (restoredUserId != null && imBinder != null && imBinder.getXMPPManger() == null) {
            imBinder.initXMPPManager(restoredUserId, RuntimeDataP.getInstance().getDbUtils(), imBinder);
            imBinder.startXMPP();
        }
    }

    public NetInterface getNetInterface() {
        return VolleyNet.getInstance(this);
    }

    public String getSchoolId() {
        return getSharedPreferences("setting", MODE_PRIVATE).getString("schoolId", "");
    }

    public IMService.IMBinder getImBinder() {
        return imBinder;
    }

    public Semaphore getBinderSemaphore() {
        return binderSemaphore;
    }

    public void bindIMService() {
        Intent intent = new Intent(this, IMService.class);
        startService(intent);
        bindService(intent, imConnection, BIND_AUTO_CREATE);
    }
}
