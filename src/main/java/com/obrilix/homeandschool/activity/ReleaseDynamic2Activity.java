/*
 * Host activity for posting class content: a type picker swaps one of four fragments into a single
 * container and records it as curPublish, the menu's publish item calls curPublish.publish(), and
 * activity results are forwarded to that same fragment. The report fragment is shown first and
 * receives the launching intent's "flag" extra; the other three are created on first selection and
 * reused afterwards. Leaving with back sends a refresh broadcast, and finish() clears the shared
 * Bimp image state and temporary files before closing.
 */
package com.obrilix.homeandschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cloud.common.interp.ICallBack;
import com.cloud.common.interp.IPublish;
import com.cloud.common.util.FileUtil;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.fragment.ClassReportedVariedFragment;
import com.obrilix.homeandschool.topical.TopicalParentNewFra;
import com.obrilix.homeandschool.util.checkimg.Bimp;
import com.obrilix.teapar.act.BaseActivity;
import com.obrilix.teapar.entity.TopicalNewFragment;
import com.obrilix.teapar.view.MyLinearLayout;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;

public class ReleaseDynamic2Activity extends BaseActivity implements View.OnClickListener {
    ClassReportedVariedFragment reportFra;
    @ViewInject(R.id.type_linear)
    private MyLinearLayout typeLiear;

    /**
     * Also cast to BatterFragment when results are forwarded, so every fragment assigned here must
     * be both.
     */
    IPublish curPublish;
    OneStepPublishFragment stepPublishFragment;
    ReadingFragment mReadingFragment;
    private TopicalNewFragment topicalNewFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_dynamic;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.class_dynamic);
    }

    @Override
    protected void initView() {
        super.initView();
        LogUtils.i("initView-----------------------------");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The report fragment receives the caller's "flag" extra unchanged through its arguments.
        reportFra = new ClassReportedVariedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", getIntent().getStringExtra("flag"));
        reportFra.setArguments(bundle);
        // commitAllowingStateLoss lets the replacement go through even if the activity state has
        // already been saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.varid_content, reportFra).commitAllowingStateLoss();
        typeLiear.setOnClickListener(this);

        // The report fragment is the initial publish target, matching what is shown first.
        curPublish = reportFra;
    }

    /**
     * Time of the last accepted menu click, used to drop quick repeats.
     */
    long lastSubmitTime;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtils.i("item click:" + (System.currentTimeMillis() - lastSubmitTime));
        boolean ret;
        // ignore repeated clicks within one second
        if (System.currentTimeMillis() - lastSubmitTime < 1000) {
            ret = true;
        } else {
            lastSubmitTime = System.currentTimeMillis();
            if (curPublish != null) {
                curPublish.publish();
            }
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // Listeners for the "com.dynamic.refresh" action receive "num" 0 and "refresh" so they can
        // reload before this screen closes.
        Intent intentBroadcast = new Intent("com.dynamic.refresh");
        intentBroadcast.putExtra("num", 0);
        intentBroadcast.putExtra("refresh", "refresh");
        sendBroadcast(intentBroadcast);
        finish();
    }

    /**
     * Cleanup sits in finish() so it runs on every way this activity finishes, not only after
     * back.
     */
    @Override
    public void finish() {
        // Bimp holds static image state, so it is cleared here or the next screen using it would
        // still see these selections.
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
        FileUtil.deleteDir();
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_model, menu);
        menu.getItem(0).setTitle(getText(R.string.publish));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the shown fragment so it can handle picker and topic results
        // itself.
        if (curPublish != null) {
            ((BatterFragment) curPublish).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.type_linear) {
            // The labels come from a resource array whose order must match cases 0 to 3 below; the
            // current label is passed so the picker knows the present choice.
            String[] array = getResources().getStringArray(R.array.report_type_p);
            typeLiear.showBottomPop(getRV(), this, new ICallBack<Integer>() {
                @Override
                public void callBack(Integer s) {
                    // Each case sets curPublish before replacing the container, so the menu's
                    // publish always goes to the fragment that was chosen.
                    switch (s) {
                        case 0:
                            curPublish = reportFra;
                            getSupportFragmentManager().beginTransaction().replace(R.id.varid_content, reportFra).commitAllowingStateLoss();
                            break;
                        case 1:
                            if (stepPublishFragment == null) {
                                stepPublishFragment = new OneStepPublishFragment();
                            }
                            curPublish = stepPublishFragment;
                            getSupportFragmentManager().beginTransaction().replace(R.id.varid_content, stepPublishFragment).commitAllowingStateLoss();
                            break;
                        case 2:
                            if (mReadingFragment == null) {
                                mReadingFragment = new ReadingFragment();
                            }
                            curPublish = mReadingFragment;
                            getSupportFragmentManager().beginTransaction().replace(R.id.varid_content, mReadingFragment).commitAllowingStateLoss();
                            break;
                        case 3:
                            if (topicalNewFragment == null) {
                                topicalNewFragment = new TopicalParentNewFra();
                            }
                            curPublish = topicalNewFragment;
                            getSupportFragmentManager().beginTransaction().replace(R.id.varid_content, topicalNewFragment).commitAllowingStateLoss();
                            break;
                    }
                }
            }, array, typeLiear.getCurrentText());
        }
    }

    public static final int videopiccount = 9;
}
