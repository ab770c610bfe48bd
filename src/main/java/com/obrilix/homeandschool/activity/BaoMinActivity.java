package com.obrilix.homeandschool.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;

import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.fragment.STCKBaoMingItemFragment;
import com.obrilix.homeandschool.fragment.SheTuanBaoMingFragment;
import com.obrilix.teapar.act.BlankToolbarActivity;
import com.ixlalin.batter.ioc.annotation.ViewInject;

/**
 * Club or course sign-up for one plan (extras planId, planName, planType): the sign-up tab hosts
 * SheTuanBaoMingFragment, the "my courses" tab the student's own list of that plan type.
 */
public class BaoMinActivity extends BlankToolbarActivity implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.scr_bm_tabs)
    RadioGroup tabs;
    private Fragment signUp, myCourses;

    @Override
    public int getChildView() {
        return R.layout.screen_baomin;
    }

    @Override
    protected String getToolBarTitle() {
        String planName = getIntent().getStringExtra("planName");
        return planName != null ? planName : "";
    }

    @Override
    protected void initView() {
        super.initView();
        FragmentManager fm = getSupportFragmentManager();
        signUp = fm.findFragmentByTag("signUp");
        myCourses = fm.findFragmentByTag("myCourses");
        if (signUp == null || myCourses == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            signUp = new SheTuanBaoMingFragment();
            signUp.setArguments(args);
            // The item fragment reads planType as a String, while the callers put an int.
            Bundle mine = new Bundle(args);
            mine.putBoolean("myCourse", true);
            mine.putString("planType", String.valueOf(getIntent().getIntExtra("planType", 0)));
            myCourses = new STCKBaoMingItemFragment();
            myCourses.setArguments(mine);
            fm.beginTransaction().add(R.id.scr_bm_frame, signUp, "signUp").add(R.id.scr_bm_frame, myCourses, "myCourses")
                    .hide(myCourses).commitAllowingStateLoss();
        }
        tabs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean mine = checkedId == R.id.scr_bm_tab_mine;
        getSupportFragmentManager().beginTransaction().show(mine ? myCourses : signUp).hide(mine ? signUp : myCourses)
                .commitAllowingStateLoss();
        // The list was loaded when the screen opened; a club joined or left since then shows after a reload.
        if (mine) {
            ((STCKBaoMingItemFragment) myCourses).refrush();
        }
    }
}
