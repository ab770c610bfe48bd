/*
 * Shows a student's appraisal report as a dial with up and down point totals, a summary line and a
 * list of appraisal items, filtered by a time range chosen from a spinner. onCreateViewEnd reads
 * the ids from the arguments, builds the views in initView, and then pullData requests the report
 * for the current range. The response is kept in studentReport, and resetData copies its
 * "appraiseUp" and/or "appraiseDown" lists into evaluationList, the list behind the adapter.
 * Picking a spinner entry clears the view and sends a new request, while tapping the dial only
 * refilters the stored report. Tapping a row opens CardDetailActivity with the same time range,
 * class type and use type.
 */
package com.obrilix.homeandschool.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschool.AppraiseController;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.CardDetailActivity;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.homeandschool.util.ReportHelper;
import com.obrilix.teapar.util.SelectLis;
import com.obrilix.homeandschool.view.ArcHeadView2;
import com.obrilix.teapar.entity.AppraiseInfo;
import com.obrilix.teapar.entity.StudentReport;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.PopUtil;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 成长报告，今日点评
 * 特别处理了SM跳转进来的情况，传参NO_CLASS_TYPE为true，classTypeId为null
 */
public class DailyReportFragment extends BatterFragment implements View.OnClickListener {

    @ViewInject(R.id.archeadids)
    private ArcHeadView2 arcHeadView; //表盘View

    /**
     * Cleared and refilled in place, never replaced, because commonAdapter was given this instance
     * and would stop seeing changes to a new list.
     */
    private List<AppraiseInfo> evaluationList = new ArrayList<>();
    private CommonAdapter<AppraiseInfo> commonAdapter;

    @ViewInject(R.id.ssr_tv_loading)
    private TextView ssr_tv_loading; //加载成功，或加载失败
    @ViewInject(R.id.ssr_tv)
    private TextView ssr_tv; //您表现很好，加4分，减2分
    @ViewInject(R.id.ssr_today)
    private TextView ssr_today; //今日点评...
    @ViewInject(R.id.ssr_header)
    private LinearLayout ssr_header;
    @ViewInject(R.id.ssr_listview)
    private ListView ssr_listview;
    @ViewInject(R.id.flhr_container)
    private FrameLayout flhr_container;


    private Resources resources; //页面资源类
    /**
     * Holds 1 to 4, the spinner position plus one. The default 4 matches the last spinner label
     * set in initView, and pullData sends no time bounds for it.
     */
    private int currentTime = 4; //当前的筛选类型：今日、本周、本月、全部

    private String schoolId;
    private String studentId;
    private String classTypeId;

    private String startTime; //开始时间
    private String endTime;   //结束时间

    private StudentReport studentReport;
    private String title;//标题

    AppraiseController ac;
    String useType;

    /**
     * Used only as the ViewHolder cache key under which each row's BadgeView is stored and found
     * again.
     */
    private final int badgeViewId = -1; //右上角的数字，自定义控件id
    private String studentPic;

    /**
     * Without arguments the ids stay null; with a bundle, missing keys become empty strings.
     * initView must run before pullData because the response callback writes into the views and
     * resetData needs commonAdapter.
     */
    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        Bundle bundle = getArguments();
        if (bundle != null) {
            schoolId = bundle.getString("SRA_SCHOOLID", "");
            studentId = bundle.getString("SRA_STUDENTID", "");
            classTypeId = bundle.getString("SRA_CLASS_TYPE_ID", "");
            studentPic = bundle.getString("StudentPIC", "");
            LogUtils.i("DailyReportFragment schoolId/studentId/classTypeId" + schoolId + "/" + studentId + "  #" + classTypeId);
        }

        initView();
        pullData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sm_student_report;
    }


    @SuppressLint("StringFormatMatches")
    protected void initView() {
        final String[] filterTime = getResources().getStringArray(R.array.report_filter_time);
        PopUtil.setSpinnerAdapter(ssr_today, R.array.report_filter_time, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions start at 0 and currentTime at 1, so the first entry gives
                // currentTime 1 and the last gives 4.
                currentTime = position + 1;
                PopupWindow pop = (PopupWindow) ssr_today.getTag();
                ssr_today.setText(filterTime[position]);
                pop.dismiss();
                // resetView runs before the new request so old rows and dial values are gone and
                // the loading text shows while it runs.
                resetView();
                pullData(); // 筛选信息
            }
        });
        ssr_listview.setSelector(R.drawable.commonlistselector);
        resources = ssr_listview.getResources();
        ssr_tv.setText(String.format(getString(R.string.good_behavior), 0, 0));
        initAdapter();
        ssr_today.setText(filterTime[filterTime.length - 1]); //默认为全部

        // The header is taken out of its layout parent because a view that still has a parent
        // cannot become a list header. It also gets AbsListView.LayoutParams as a list child.
        flhr_container.removeView(ssr_header);
        AbsListView.LayoutParams abs = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        ssr_header.setLayoutParams(abs);
        // Added before setAdapter, which older platform versions require for header views.
        ssr_listview.addHeaderView(ssr_header);
        ssr_listview.setAdapter(commonAdapter);
        ssr_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击的是表头
                if (position == 0) {
                    LogUtils.i("click header return....");
                    return;
                }
                // Subtracting the header count maps list positions to evaluationList indices, e.g.
                // position 3 becomes index 2; the range check drops anything outside the list.
                position = position - ssr_listview.getHeaderViewsCount();
                if (position >= 0 && position < evaluationList.size()) { //进入综合评价，查看该行为的价值列表
                    Intent intent = new Intent(getActivity(), CardDetailActivity.class);
                    intent.putExtra("startTime", startTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("hounourType", (evaluationList.get(position).getAppraiseIntegralType() + ""));
                    intent.putExtra("hournorId", evaluationList.get(position).getAppraiseItem());
                    intent.putExtra("cardName", evaluationList.get(position).getHonourName());
                    intent.putExtra("classTypeId", classTypeId);
                    intent.putExtra("useType", useType);
                    startActivity(intent);
                }
            }
        });

        //设置学生头像
        final String photoUrl = NetUtil.addPhotoPrefix(AccountPresenter.getInstance().getMobileStudent().getUserAvatar());
        if (!TextUtils.isEmpty(AccountPresenter.getInstance().getMobileStudent().getUserAvatar())) {
            // Tries the loader's cached bitmap first and downloads on a background thread only
            // when none is found.
            Bitmap map = ILoader.getInstance().getBitmap(photoUrl);
            if (map != null) {
                arcHeadView.setBitmap(map);
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        // The download runs off the main thread; postInvalidate then asks the UI
                        // thread to redraw the dial.
                        Bitmap bm = GetLocalOrNetBitmap(photoUrl);
                        arcHeadView.setBitmap(bm);
                        arcHeadView.postInvalidate();
                    }
                }.start();
            }
        }
        // The dial starts at zero until a report arrives.
        arcHeadView.setDegree(0, 0);
        // Callback value 0 shows only up items, 1 only down items and -1 both; any other value
        // changes nothing.
        arcHeadView.setFilterLis(new SelectLis<Integer>() {
            @Override
            public void callBack(Integer integer) {
                if (integer == 0) {
                    resetData("appraiseUp");
                } else if (integer == 1) {
                    resetData("appraiseDown");
                } else if (integer == -1) {
                    resetData("");
                }
            }
        });
    }

    private void resetView() {
        // The guard keeps this from touching resources once the fragment is detached.
        if (isAdded()) {
            arcHeadView.setDegree(0, 0);
            evaluationList.clear();
            commonAdapter.notifyDataSetChanged();
            ssr_tv_loading.setVisibility(View.VISIBLE);
            ssr_tv_loading.setText(getResources().getString(R.string.loading));
        }
    }


    /**
     * Keeps startTime and endTime in fields so row clicks pass the same range to the detail
     * screen. For values 1 to 3, ReportHelper.getTime supplies a list whose first two elements are
     * used as start and end.
     */
    protected void pullData() {
        // request time
        if (currentTime == 4) {
            startTime = "";
            endTime = "";
        } else {
            List<String> times = ReportHelper.getTime(currentTime);
            startTime = times.get(0);
            endTime = times.get(1);
        }

        // teacher
        if (getArguments() != null && getArguments().getBoolean("NO_CLASS_TYPE")) {
            useType = String.valueOf(2);
            classTypeId = null;
        } else { //学生端
            useType = String.valueOf(1);
        }

        NetInterface netInterface = HTA.getInstance().getNetInterface();
        netInterface.askResult(getActivity(), NetDataParam.getStudentAppraiseReport(startTime, endTime, useType, classTypeId, schoolId, studentId),
                new TypeToken<JsonVo<StudentReport>>() {
                },
                new Response.Listener<StudentReport>() {
                    @Override
                    @SuppressLint("StringFormatMatches")
                    public void onResponse(StudentReport studentReport) {

                        // The response can arrive after the fragment has left its activity, so no
                        // view is touched then. A null report leaves the loading text and earlier
                        // data as they are.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        if (null == studentReport) {
                            return;
                        }
                        LogUtils.i("content up/down" + studentReport.getAppraiseIntegralSumUp() + ":" + studentReport.getAppraiseIntegralSumDown());

                        // Stored so later dial taps can refilter through resetData without a new
                        // request.
                        DailyReportFragment.this.studentReport = studentReport;
                        arcHeadView.setDegree(studentReport.getAppraiseIntegralSumUp(), studentReport.getAppraiseIntegralSumDown());
                        ssr_tv.setText(String.format(resources.getString(R.string.good_behavior), studentReport.getAppraiseIntegralSumUp(), studentReport.getAppraiseIntegralSumDown()));
                        ssr_tv_loading.setVisibility(View.GONE);
                        // A null key lists the up items first, then the down items.
                        resetData(null);
                    }
                });
    }


    /**
     * Replaces the loading text with the failure text and logs the message, but only while an
     * activity is attached.
     */
    private void showError(String msgError) {
        if (getActivity() != null) {
            ssr_tv_loading.setVisibility(View.VISIBLE);
            LogUtils.e("" + msgError);
            ssr_tv_loading.setText(resources.getString(R.string.load_fail));
        }
    }

    /**
     * Reads the whole response from the URL into memory through copy, then decodes it. Returns
     * null when an IOException occurs or when the bytes cannot be decoded.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 512);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 512);
            copy(in, out);
            out.flush();
            byte[] data = dataStream.toByteArray();
            LogUtils.i("data.length:" + data.length);
            // Payloads over 204800 bytes are decoded at inSampleSize 8, an eighth of the width and
            // height. A 1600x1200 image therefore decodes to about 200x150.
            if (data.length > 200 * 1024) {
                LogUtils.i("inSampleSize");
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = 8;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
            } else {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            // decodeByteArray returns null for data it cannot decode, so the size is only logged
            // when a bitmap was produced.
            if (bitmap != null) {
                LogUtils.i("bitmap size:" + bitmap.getWidth() + " / " + bitmap.getHeight());
            }
            return bitmap;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Copies in 1 KB chunks until read returns -1, writing only the bytes actually read because a
     * chunk may be partly filled.
     */
    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * An empty or null key shows both lists, and "appraiseUp" or "appraiseDown" shows just that
     * one; a key with no list gives an empty list. The adapter is always notified, so cleared rows
     * disappear too.
     */
    private void resetData(String key) {
        evaluationList.clear();
        // Before the first response arrives studentReport is null, so a dial callback at that
        // point just leaves the list empty.
        if (studentReport != null && studentReport.getAppraiseMap() != null) {

            if (TextUtils.isEmpty(key)) {
                List<AppraiseInfo> list = studentReport.getAppraiseMap().get("appraiseUp");
                if (list != null) {
                    evaluationList.addAll(list);
                }
                List<AppraiseInfo> list1 = studentReport.getAppraiseMap().get("appraiseDown");
                if (list1 != null) {
                    evaluationList.addAll(list1);
                }
            } else {
                List<AppraiseInfo> list = studentReport.getAppraiseMap().get(key);
                if (list != null) {
                    evaluationList.addAll(list);
                }
            }
        }
        commonAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    //实例化相关Adapter
    private void initAdapter() {
        // The controller is used in convert to draw each badge's background from the item's
        // integral type.
        ac = AppraiseController.getInstance(getActivity());
        commonAdapter = new CommonAdapter<AppraiseInfo>(getActivity(), evaluationList, R.layout.student_manage_report, false) {
            // Builds text such as "name  (3" followed by the message_three text and ")", from the
            // honour name and the appraisal count.
            private String formatStr = "%1$s  (%2$s" + DailyReportFragment.this.getResources().getString(R.string.message_three) + ")";

            @Override
            public void convert(ViewHolder cvh, AppraiseInfo parent) {
                if (parent != null) {
                    //BadgeView 数字角标
                    if (cvh.getView(badgeViewId) == null) {
                        BadgeView badgeView = new BadgeView(mContext);
                        cvh.cacheView(badgeViewId, badgeView);
                    }

                    final TextView smr_desc = (TextView) cvh.getView(R.id.smr_desc);
                    ImageView smr_iv = (ImageView) cvh.getView(R.id.smr_iv);

                    final BadgeView badgeView = (BadgeView) cvh.getView(badgeViewId);
                    badgeView.setTargetView(smr_iv);
                    ac.drawBg(badgeView, parent.getAppraiseIntegralType());
                    badgeView.setGravity(Gravity.RIGHT | Gravity.TOP);
                    // The badge shows the integral multiplied by the integral type, e.g. 2 and -1
                    // give "-2".
                    badgeView.setText(String.valueOf(parent.getAppraiseIntegral() * parent.getAppraiseIntegralType()));
                    ILoader.displayS(smr_iv, NetUtil.addPrefix((parent.getHonourPhoto())));
                    smr_desc.setText(String.format(formatStr, parent.getHonourName(), parent.getAppraiseNum()));
                }

            }
        };

    }

}
