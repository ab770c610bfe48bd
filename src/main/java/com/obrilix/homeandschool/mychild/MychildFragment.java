/*
 * Shows the child's home page: a header with the student's name, account and avatar, a tab strip
 * over three report pages, a term-score line and a button that opens the growth report.
 * onCreateViewEnd fills the header, builds two TecentWebViewFragment pages and one VP_Honor page
 * into map, attaches the pager and tabs, and requests the term score. Once linear2 has a real
 * height, the ScrollerLinearLayout is made that much taller than the screen so the header can
 * scroll away. Before it moves, the layout asks interceptorEvent, which checks whether the visible
 * page is scrolled to its top.
 */
package com.obrilix.homeandschool.mychild;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.TecentWebViewActivity;
import com.obrilix.homeandschool.util.Datautil;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.homeandschool.view.ScrollerLinearLayout;
import com.obrilix.teapar.entity.LoadPicCallBackFactory;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.fragment.TecentWebViewFragment;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.smtt.sdk.WebView;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.PagerSlidingTabStrip;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.pullableview.CanPullUtil;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 孩子主页
 */
public class MychildFragment extends BatterFragment implements ScrollerLinearLayout.DisallowInterceptor {
    @ViewInject(R.id.headView)
    RoundedImageViewAsy headView;
    @ViewInject(R.id.username)
    TextView username;
    @ViewInject(R.id.usercode)
    TextView usercode;
    @ViewInject(R.id.term_core)
    TextView term_core;
    @ViewInject(R.id.tab)
    PagerSlidingTabStrip pst;
    @ViewInject(R.id.page)
    ViewPager viewPager;
    @ViewInject(R.id.fs_two_demen_code)
    TextView fs_two_demen_code;
    @ViewInject(R.id.linear1)
    private ScrollerLinearLayout scrollerLinearLayout;
    @ViewInject(R.id.linear2)
    private LinearLayout linear2;

    @Override
    protected int getLayoutId() {
        return R.layout.mychild_tm;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        // The student may be absent, in which case the header keeps its layout defaults.
        MobilePerson mobileUserStudent = AccountPresenter.getInstance().getMobileStudent();
        if (mobileUserStudent != null) {
            usercode.setText(mobileUserStudent.getUserName());
            username.setText(mobileUserStudent.getUserNickName());
            ILoader.displayS(headView, NetUtil.addPhotoPrefix(mobileUserStudent.getUserAvatar()), LoadPicCallBackFactory.getCallBack("student_def"));
        }
        // Fires on every layout pass until linear2 has been measured; the first non-zero height is
        // used once and the listener then removes itself.
        linear2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtils.i("linear2Height:" + linear2.getHeight() + "  " + HTA.screenHeight);
                if (linear2.getHeight() != 0) {
                    // The scroller may move up by exactly the header height, e.g. 300 px for a
                    // linear2 height of 300.
                    scrollerLinearLayout.setMaxMove(linear2.getHeight());
                    // Height becomes screen height plus header height, e.g. 1920 + 300 = 2220, so
                    // after the header scrolls off the pages still fill the whole screen.
                    scrollerLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(HTA.screenWidth, HTA.screenHeight + linear2.getHeight()));
                    scrollerLinearLayout.invalidate();
                    linear2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        fs_two_demen_code.setOnClickListener(perponreportlistener);
        viewPager.setAdapter(new TabPageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.getCurrentItem();

        // The first two pages are web reports that differ only in page name; both pass the student
        // id, weekNum=1 and a start/end pair from Datautil's Monday and Sunday helpers as query
        // parameters.
        TecentWebViewFragment vp_class = new TecentWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", NetUtil.SERVER_URL_PORT + "/client/stureport/Practice_Report1.html?userId=" + NetDataParam
                .getStuUserId() + "&weekNum=1&startTime=" + Datautil.getCurrentMonday() + "&endTime=" + Datautil
                .getPreviousSunday());
        vp_class.setArguments(bundle);
        TecentWebViewFragment vp_conduct = new TecentWebViewFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("url", NetUtil.SERVER_URL_PORT + "/client/stureport/Practice_Report2.html?userId=" + NetDataParam
                .getStuUserId() + "&weekNum=1&startTime=" + Datautil.getCurrentMonday() + "&endTime=" + Datautil
                .getPreviousSunday());
        vp_conduct.setArguments(bundle1);
        VP_Honor vp_honor = new VP_Honor();
        // Keys must match pager positions, because getFragment and interceptorEvent look pages up
        // by position and cast them by it.
        map.put(0, vp_class);
        map.put(1, vp_conduct);
        map.put(2, vp_honor);
        // Tabs take their titles from the adapter's string array, so its length has to match the
        // three map entries.
        pst.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        scrollerLinearLayout.setDisallowInterceptor(this);
        RequestConfig rc = new RequestConfig();
        // Asks for the current student's term score, which the server returns wrapped as
        // JsonVo<Integer>.
        rc.setRequestParem(NetDataParam.getStuTermScore());
        rc.setTypeToken(new TypeToken<JsonVo<Integer>>() {
        });
        HTA.getNI().askResult(rc, new com.ixlalin.batter.volley.Response.Listener<Integer>() {

            @Override
            public void onResponse(Integer response) {
                // The reply may come after the fragment has left its activity; getString would
                // then fail, so the text is set only while attached.
                if (getActivity() != null && isAdded()) {
                    term_core.setText(response + getString(R.string.score));
                }
            }
        });
    }

    class TabPageAdapter extends FragmentPagerAdapter {
        /**
         * Read in a field initializer through the outer fragment, so the adapter can only be built
         * while the fragment has resources.
         */
        private String currentTitles[] = getResources().getStringArray(R.array.child_report_title);

        public TabPageAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are never created here, only looked up, so a position with no map entry yields
            // null.
            return getFragment(position);
        }

        @Override
        public int getCount() {
            return currentTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return currentTitles[position];
        }
    }

    private Fragment getFragment(int position) {
        return map.get(position);
    }

    /**
     * Position-to-page table filled once in onCreateViewEnd and read by the adapter and the pull
     * check.
     */
    private Map<Integer, Fragment> map = new HashMap<Integer, Fragment>();
    View.OnClickListener perponreportlistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MobilePerson mobileUserstudent = AccountPresenter.getInstance().getMobileStudent();
            MobilePerson mobileUser = AccountPresenter.getInstance().getMobileUser();
            Intent intent = new Intent();
            // Nothing happens unless both the student and the logged-in user are known, because
            // the URL needs ids from each.
            if (mobileUserstudent != null && mobileUser != null) {
                String schoolTypes = mobileUserstudent.getSchoolType();
                String campusId = mobileUserstudent.getCampusId();
                String schoolId = mobileUserstudent.getSchoolId();
                String groupurl = NetUtil.SERVER_URL_PORT + "/client/stureport/Growth_report.html?campusId=" + campusId + "&schoolId=" + schoolId;
                String groupurls = NetUtil.SERVER_URL_PORT + "/client/stureport/Growth_report_middle.html?campusId=" + campusId + "&schoolId=" + schoolId;
                intent.setClass(getActivity(), TecentWebViewActivity.class);
                // School type "1" opens the Growth_report page and passes that type; any other
                // value, null included, opens the middle-school page with type=2.
                if ("1".equals(schoolTypes)) {
                    intent.putExtra("url", groupurl + "&stuId=" + mobileUserstudent.getUserId() + "&parentId=" + mobileUser.getUserId() + "&type=" + schoolTypes + "&classId=" + mobileUserstudent.getClassId());
                } else {
                    intent.putExtra("url", groupurls + "&stuId=" + mobileUserstudent.getUserId() + "&parentId=" + mobileUser.getUserId() + "&type=2&classId=" + mobileUserstudent.getClassId());
                }
                intent.putExtra("title", getString(R.string.growth_report));
                startActivity(intent);
            }
        }
    };

    //当前页内容处于顶部时才允许下拉
    @Override
    public boolean interceptorEvent() {
        boolean canPullDown = true;
        if (viewPager.getCurrentItem() <= 1) {
            TecentWebViewFragment fragment = (TecentWebViewFragment) map.get(viewPager.getCurrentItem());
            WebView webView = fragment.getWebview();
            LogUtils.i("interceptorEvent:" + webView.getScrollY());
            if (webView.getScrollY() != 0) {
                canPullDown = false;
            }
        } else {
            VP_Honor conduct = (VP_Honor) map.get(2);
            canPullDown = CanPullUtil.canPullDown(CanPullUtil.ViewType.ADAPTERVIEW, conduct.getList_view());
            LogUtils.i("canPullDown:" + canPullDown);
        }


        return canPullDown;
    }

}
