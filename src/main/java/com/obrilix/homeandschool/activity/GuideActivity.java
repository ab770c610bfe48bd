package com.obrilix.homeandschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cloud.common.util.PreferenceUtil;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.fragment.EntryFragment;

/**
 * The first-run guide: its last page's button enters the app.
 */
public class GuideActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_guide);
        ViewPager pager = (ViewPager) findViewById(R.id.scr_guide_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new EntryFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }

    /**
     * The guide is not shown again; on a first run no school is chosen yet, so the school list
     * comes next.
     */
    public void entryApp() {
        PreferenceUtil.commitBoolean("FIRST_USE", false);
        startActivity(new Intent(this, SchoollistActivity.class));
        finish();
    }
}
