/*
 * Hosts a DailyReportFragment and hands it every intent extra as its arguments. The toolbar title
 * is the courseName extra.
 */
package com.obrilix.homeandschool.activity;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschool.fragment.DailyReportFragment;
import com.obrilix.teapar.act.BlankActivity;

public class StudentReportActivity extends BlankActivity {
    @Override
    protected Fragment getContentFragment() {
        DailyReportFragment messageCenterFragment = new DailyReportFragment();
        messageCenterFragment.setArguments(getIntent().getExtras());
        return messageCenterFragment;
    }

    @Override
    protected String getToolBarTitle() {
        // If the extra is missing, the title is null.
        String courseName = getIntent().getStringExtra("courseName");
        return courseName;
    }
}
