/*
 * Shows chat records in three tabs, All, Pictures and Video, each holding a MessageRecordFragment.
 * Every fragment gets a copy of the launching intent's extras plus a type code under MSG_TYPE_KEY.
 * Tab titles come from the chat_record_title array in the map's index order. The tab strip is
 * bound to the pager only after the adapter is set.
 */
package com.obrilix.teapar.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obrilix.teapar.R;
import com.obrilix.teapar.fragment.MessageRecordFragment;
import com.obrilix.teapar.view.NoScrollViewPager;
import com.obrilix.teapar.view.adapter.ViewPagerFraTemplateAdapter;
import com.ixlalin.batter.view.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

public class MessageHistoryAllActivity extends BlankToolbarActivity {
    /**
     * The argument key under which each fragment receives its type code; MSG_TYPE_ALL is the value
     * for the all-records tab.
     */
    public static final String MSG_TYPE_KEY = "911";
    public static final String MSG_TYPE_ALL = "-1";
    public static final String MSG_TYPE_PIC = "2";
    public static final String MSG_TYPE_VIDEO = "3";
    PagerSlidingTabStrip pst;
    NoScrollViewPager viewPager;
    private Map<Integer, Fragment> map = new HashMap<>();

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.chat_records);
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
    }

    @Override
    protected void initView() {
        super.initView();
        pst = (PagerSlidingTabStrip) findViewById(R.id.tab);
        viewPager = (NoScrollViewPager) findViewById(R.id.page);
        MessageRecordFragment msg_all = new MessageRecordFragment();
        // A new Bundle built from the extras holds its own entries, so setting the type for one
        // fragment leaves the other fragments' arguments unchanged.
        Bundle b1 = new Bundle(getIntent().getExtras());
        b1.putString(MSG_TYPE_KEY, MSG_TYPE_ALL);
        msg_all.setArguments(b1);

        MessageRecordFragment msg_pic = new MessageRecordFragment();
        Bundle b2 = new Bundle(getIntent().getExtras());
        b2.putString(MSG_TYPE_KEY, MSG_TYPE_PIC);
        msg_pic.setArguments(b2);

        MessageRecordFragment msg_video = new MessageRecordFragment();
        Bundle b3 = new Bundle(getIntent().getExtras());
        b3.putString(MSG_TYPE_KEY, MSG_TYPE_VIDEO);
        msg_video.setArguments(b3);

        // Map keys are tab positions 0 to 2 and must match the order of the entries in
        // chat_record_title.
        map.put(0, msg_all);
        map.put(1, msg_pic);
        map.put(2, msg_video);
        viewPager.setAdapter(new ViewPagerFraTemplateAdapter(getSupportFragmentManager(), getResources()
                .getStringArray(R.array.chat_record_title), map));
        // Called after setAdapter because the strip builds its tabs from the pager's adapter.
        pst.setViewPager(viewPager);


    }

    @Override
    public int getChildView() {
        return R.layout.viewpager_noscroll;
    }
}
