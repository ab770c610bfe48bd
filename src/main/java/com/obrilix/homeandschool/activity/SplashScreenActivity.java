/*
 * Launch screen: it saves the screen size in HTA, then sends first-time users to GuideActivity.
 * Otherwise it shows the splash layout with the app version and a logo loaded from the network,
 * and waits for HTA's IM binder. jumpToActivity then opens LoginActivity or MainActivity. If the
 * binder is missing, a background thread blocks on HTA's binder semaphore until a permit arrives.
 * If it is already there, a one-second main-thread delay is used instead. onResume and onPause
 * report start and end of the page to MobclickAgent analytics.
 */
package com.obrilix.homeandschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.common.util.ActivityUtils;
import com.cloud.common.util.PreferenceUtil;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.RuntimeDataP;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

public class SplashScreenActivity extends Activity {
	private String versionName;

	protected DisplayImageOptions options;
	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		// The preference defaults to true, so an install with no stored value takes the guide
		// path.
		boolean isFirstUse = PreferenceUtil.getBoolean("FIRST_USE", true);

		ActivityUtils.calDPI(this);
		
        // Screen size goes into HTA's static fields before the branch, so it is set on both the
        // guide path and the splash path.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        HTA.screenHeight = dm.heightPixels;
        HTA.screenWidth = dm.widthPixels;


		if (isFirstUse) {
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so Back from the guide does not
			// return here.
			finish();
		} else {
            LogUtils.i("binder;"+ HTA.getInstance().getImBinder());
			// A 32-bit surface with dithering is set before setContentView so the splash image is
			// drawn with less colour banding.
			getWindow().setFormat(PixelFormat.RGBA_8888);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
			setContentView(R.layout.activity_splashscreen);

            options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();


			PackageManager pm = getPackageManager();
			try {
				// If the lookup fails, versionName stays null and the label below reads "Version
				// null".
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
				versionName = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

            TextView versionNumber = (TextView) findViewById(R.id.versionNumber);
            versionNumber.setText("Version " + versionName);

            ImageView wordpress_logo = (ImageView)findViewById(R.id.wordpress_logo);

            // Both caches are cleared right before the display call, so the logo at NetUtil.STAT
            // is fetched again on each launch even though the options enable caching.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().displayImage(NetUtil.STAT, wordpress_logo, options, new SimpleImageLoadingListener() {

            });
            LogUtils.i("binder;"+ HTA.getInstance().getImBinder());
            // A null binder means the app must wait. acquire() blocks, so it runs on its own
            // thread rather than the main thread.
            if(HTA.getInstance().getImBinder()==null){
                new Thread(){
                    @Override
                    public void run(){
                        super.run();
                        try
                        {
                            LogUtils.i("start wait...");
                            // With the NEED_RESTART extra, the IM service is bound again before
                            // the wait. The jump happens only once a permit can be taken from
                            // HTA's binder semaphore.
                            if(getIntent().getBooleanExtra("NEED_RESTART",false))
                            {
                                HTA.getInstance().bindIMService();
                                LogUtils.e("restart service");
                            }
                            HTA.getInstance().getBinderSemaphore().acquire();
                            jumpToActivity();
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }.start();
            }else{
                // The binder already exists, so the splash is just held for 1000 ms before moving
                // on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jumpToActivity();
                    }
                }, 1000);
            }
		}
	}
	
	private void jumpToActivity()
	{
        // LoginActivity is the default target. The boolean extra jumpToMain switches it to
        // MainActivity.
        Class targetClass = LoginActivity.class;
        if(getIntent().getBooleanExtra("jumpToMain",false))
        {
            targetClass = MainActivity.class;
            // Both callers reach this point only with a non-null binder. The XMPP manager is
            // created once, from the current mobile user id and the shared DbUtils. XMPP is
            // started only if the manager reports needStartXMPP.
            if(HTA.getInstance().getImBinder().getXMPPManger()==null)
            {
                HTA.getInstance().getImBinder().initXMPPManager(AccountPresenter.getInstance().getMobileUser().getUserId(), RuntimeDataP.getInstance().getDbUtils(), HTA.getInstance().getImBinder());
                if(HTA.getInstance().getImBinder().getXMPPManger().needStartXMPP())
                {
                    LogUtils.i("start XMPP.--------------");
                    HTA.getInstance().getImBinder().startXMPP();
                }
            }
        }

        LogUtils.i("imBinder;"+ HTA.getInstance().getImBinder());
        Intent mainIntent = new Intent(this, targetClass);
        startActivity(mainIntent);
        // overridePendingTransition comes right after startActivity and finish, so the change to
        // the target fades in and out.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume:onResume");
        // The page start and page end calls are paired across onResume and onPause under the same
        // page name.
        MobclickAgent.onPageStart("欢迎页");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("欢迎页");
        MobclickAgent.onPause(this);
    }
}
