/*
 * Shows the logged-in student's timetable as a grid of text cells sized to fill the screen below
 * the toolbar and date strip. reSetData requests the schedule and parses it into the course grid
 * of strings, and initCourseView turns each row into a TableRow. Row 0 is the header and column 0
 * holds row labels. A body cell may hold "name,id": only the name is shown, and tapping the cell
 * sends the id to getCScheduleDetailed, which opens StudentReportActivity. The week buttons move
 * currentWeek and redraw the month and date labels through updateWeek, and onResume reloads the
 * grid when the logged-in user has changed.
 */
package com.obrilix.homeandschool.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cloud.common.util.DensityUtil;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.StudentReportActivity;
import com.obrilix.homeandschool.bean.MobileCurriculumSchedule;
import com.obrilix.homeandschool.bean.MobileCurriculumScheduleDetailed;
import com.obrilix.homeandschool.util.Datautil;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.homeandschool.util.WeekUtil;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CourseFragment extends BatterFragment {

    @ViewInject(R.id.table)
    TableLayout table;

    /**
     * Parsed timetable: outer list is rows, inner list is cells; row 0 and column 0 are headers,
     * and every row is expected to be as long as row 0.
     */
    private List<List<String>> course = new ArrayList<List<String>>();

    Button add;// 添加按钮

    @ViewInject(R.id.btn_next_week)
    ImageButton ib_next_week;
    @ViewInject(R.id.btn_pre_week)
    ImageButton ib_last_week;

    Calendar c = Calendar.getInstance();
    /**
     * Zero-based week index, so the first week of the year is 0; updateWeek passes it to WeekUtil
     * together with currentYear.
     */
    private int currentWeek = c.get(Calendar.WEEK_OF_YEAR) - 1;//下标0
    /**
     * Year that WeekUtil gives for the calendar's current week; nowYear keeps the last value so
     * updateWeek can see when paging crosses into another year.
     */
    private int currentYear = WeekUtil.weekYear(c);
    private int nowYear = currentYear;

    /**
     * Calendar.MONTH counts from 0, so one is added to get the month as shown to the user, e.g.
     * March becomes 3.
     */
    private int currentMonth = c.get(Calendar.MONTH) + 1;//下标0
    private int currentWeekOfMonth = c.get(Calendar.WEEK_OF_MONTH);//下标1

    @ViewInject(R.id.fc_tv_current_date)
    private TextView fc_tv_current_date;

    @ViewInject(R.id.tv_month)
    TextView tv_month;
    @ViewInject(R.id.tv_date)
    TextView tv_date;

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat sdf;

    List<String> tempDate = new ArrayList<String>();
    /**
     * Stays 0 until the first grid is built; initCourseView then fixes it and never recomputes it
     * for later reloads.
     */
    int row_height;

    private int otherColumnWidth;

    private int firstColumnWidth;

    private TextView targetTV;
    private boolean isFirst = true;

    private int courseInfoTextSize;

    private String schoolId;

    private String studentId;

    private TableRow tableRow;

    private TextView difTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        return super.initView(inflater, container, savedInstanceState);
    }

    private int course_content_height;

    /**
     * Height left for the grid: screen height minus status bar, action bar, date strip and a 1 px
     * line, e.g. 1920 - 63 - 147 - 1 - 120 = 1589 px.
     */
    private int calCourseContentHeight() {
        float statusBarHeight = DensityUtil.getStatusBarheight(getActivity());
        float toolbarHeight = getResources().getDimension(R.dimen.abc_action_bar_default_height_material);

        float date_tv_height = getResources().getDimension(R.dimen.course_fragment_date_height);

        DisplayMetrics dm = DensityUtil.getScreenSize(getActivity());
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;

        int result = (int) (screen_height - statusBarHeight - toolbarHeight - 1 - date_tv_height);
        LogUtils.i("calCourseContentHeight-->:" + result);
        return result;
    }

    @Override
    protected void initData() {
        super.initData();


        // Starts the schedule request; the sizes below only need to be set before the response is
        // turned into rows.
        reSetData();

        course_content_height = calCourseContentHeight();

        firstColumnWidth = getResources().getDimensionPixelOffset(R.dimen.main_fragment_first_column_height);
        courseInfoTextSize = (int) getResources().getDimension(R.dimen.course_text_size);
        LogUtils.i("courseInfoTextSize" + courseInfoTextSize);

        Calendar cal = Calendar.getInstance();
        // This local formatter hides the sdf field, so the fixed "yyyy-MM-dd" pattern is used only
        // for today's date label.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        fc_tv_current_date.setText(sdf.format(cal.getTimeInMillis()));


        ib_last_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the index changes here; updateWeek works out the real dates and adjusts the
                // year when the index leaves the year's range.
                currentWeek--;
                updateWeek();
            }
        });
        ib_next_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentWeek++;
                updateWeek();
            }
        });
    }

    private void initCourseView() {

        // Sizes are worked out once. With 1589 px and 9 rows each row is 176 px; with a screen
        // width of 1080, a first column of 120 and 8 cells per row, each other column is 960 / 7 =
        // 137 px, with integer division dropping the remainder.
        if (row_height <= 0) {
            row_height = (int) (course_content_height * 1.0 / course.size());
            LogUtils.i("course.size---------->" + course.size() + "   " + "  /" + row_height);

            int otherColumnWidthTotal = screenWidth - firstColumnWidth;
            otherColumnWidth = otherColumnWidthTotal / (course.get(0).size() - 1);

        }
        for (int i = 0; i < course.size(); i++) {
            appendRow(course.get(i), i);
        }

    }

    /**
     * Rebuilds the start-end dates and the month label for currentWeek, leaving the shared
     * calendar c set to the first day of that week.
     */
    private void updateWeek() {
        tempDate.clear();

        Date start = WeekUtil.getFirstDayOfWeek(currentYear, currentWeek);
        Date end = WeekUtil.getLastDayOfWorkWeek(currentYear, currentWeek);

        tempDate.add(formatDate(start));
        tempDate.add(formatDate(end));

        // c is moved to the week's first day, so the year, month and week-of-month read below all
        // describe that day.
        c.setTime(start);
        currentYear = WeekUtil.weekYear(c);
        // When paging crosses into another year, the week number is taken again from the calendar
        // for that year, which then counts as the year shown.
        if (currentYear != nowYear) {
            currentWeek = c.get(Calendar.WEEK_OF_YEAR) - 1;
            nowYear = currentYear;
        }

        currentMonth = c.get(Calendar.MONTH) + 1;
        currentWeekOfMonth = c.get(Calendar.WEEK_OF_MONTH);

        tv_month.setText(getMonth());
        tv_date.setText(getDate());
    }


    // 用于转换date的格式
    private String formatDate(Date date) {
        // Created lazily because getString needs the fragment attached to read the pattern
        // resource.
        if (sdf == null) {
            sdf = new SimpleDateFormat(getString(R.string.ymd));
        }
        return sdf.format(date);
    }

    // 返回时间格式月
    private String getMonth() {
        // Year comes from c, which updateWeek has moved to the first day of the shown week, so it
        // follows paging.
        String text = c.get(Calendar.YEAR) + getString(R.string.year) + currentMonth + getString(R.string.month_the) + currentWeekOfMonth + getString(R.string.week_parentheses);
        return text;
    }

    // 返回时间格式日
    private String getDate() {
        StringBuilder sb = new StringBuilder();
        // Needs both entries that updateWeek adds, start first and end second.
        sb.append(tempDate.get(0)).append("-").append(tempDate.get(1));
        String text = sb.toString();
        return text;
    }

    private void appendRow(List<String> rowValues, int rowIndex) {

        // Skips the whole row when the fragment has no activity, since each view needs it as its
        // context.
        if (getActivity() != null) {
            TableRow row = new TableRow(getActivity());

            for (int i = 0; i < rowValues.size(); i++) {
                final TextView text = new TextView(getActivity());
                text.setSingleLine(false);
                text.setVerticalScrollBarEnabled(true);
                text.setMovementMethod(ScrollingMovementMethod.getInstance());
                // isFirst is never set back, so targetTV stays the first cell built since the
                // fragment was created, even after the table is rebuilt.
                if (isFirst) {
                    isFirst = false;
                    targetTV = text;
                }
                text.setBackgroundColor(getResources().getColor(R.color.white));
                text.setTextColor(getResources().getColor(R.color.app_toolbar_bg));

                String temp = rowValues.get(i);

                // For "Math,42" the cell shows "Math", while the tag below keeps the full string
                // so a click can recover the id.
                if (temp == null || !temp.contains(",")) {
                    text.setText(temp);
                } else {
                    // 0是课程名 1是课程 id
                    text.setText(temp.substring(0, temp.indexOf(',')));
                }

                text.setTag(temp);

                if (rowIndex == 0 && i == 1) {
                    LogUtils.i("catch:" + rowValues.get(i));
                    difTextView = text;
                }

                // 高亮今天所在的列
                if (i == Integer.parseInt(Datautil.getWeek())) {

                    text.setBackgroundColor(getResources().getColor(R.color.course_current_day));
                    if (rowIndex == 0) {
                        LogUtils.i(getString(R.string.today) + rowValues.get(i));
                        text.setText(getString(R.string.today) + rowValues.get(i));
                    }

                }
                TableRow.LayoutParams tl = null;
                // Column 0 uses the fixed first width; its body cells get the label colours, while
                // its header cell keeps white.
                if (i == 0) {
                    tl = new TableRow.LayoutParams(firstColumnWidth, row_height);
                    if (rowIndex != 0) {
                        text.setBackgroundColor(getResources().getColor(R.color.course_sort_bg));
                        text.setTextColor(getResources().getColor(R.color.darkgray));
                    }

                } else {
                    tl = new TableRow.LayoutParams(otherColumnWidth, row_height);

                    // Only body cells in the course columns respond to clicks; the header row and
                    // the label column do not.
                    if (rowIndex > 0) {
                        text.setClickable(true);

                        final int j = i;//增加课程详情检索
                        text.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (text.getTag() != null && !TextUtils.isEmpty(text.getTag().toString())) {
                                    // Passes the column index as the weekday and the row index as
                                    // the class number, both as strings.
                                    getCScheduleDetailed(text.getTag().toString(), j + "", rowIndex + "");

                                }
                            }
                        });
                    }
                }

                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, courseInfoTextSize);
                text.setGravity(Gravity.CENTER);
                // The 1 px top and right margins leave gaps that form the grid lines between
                // cells.
                tl.setMargins(0, 1, 1, 0);
                tl.gravity = Gravity.CENTER_VERTICAL;


                row.addView(text, tl);
            }
            table.addView(row);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume..." + getActivity().toString());

        // An empty id stands for "no logged-in student", which never equals a stored studentId.
        String userId = (AccountPresenter.getInstance().getMobileStudent() == null) ? "" : AccountPresenter
                .getInstance().getMobileStudent().getUserId();

        LogUtils.i("this.studentId/userId:" + studentId + "        " + userId);
        // Reloads when nothing has loaded yet or when another student has logged in since the last
        // load.
        if (studentId == null || !studentId.equals(userId)) {
            LogUtils.i("重新获取课程个表。。。");
            reSetData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("onPause");
    }


    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("onStop:"+getActivity());
    }

    /**
     * 根据条件获得课程信息
     *
     **/
    protected void getCScheduleDetailed(String courseTitle, String weekday, String classNumber) {
        NetInterface netInterface = HTA.getInstance().getNetInterface();

        // Takes the text after the first comma as the class id; with no comma indexOf gives -1, so
        // the whole title is used.
        String classId = courseTitle.substring(courseTitle.indexOf(',') + 1);

        netInterface.askResult(getActivity(), NetDataParam.getCourseInfo(classId, weekday, classNumber, schoolId),
                new TypeToken<JsonVo<MobileCurriculumScheduleDetailed>>() {
                }, new Response.Listener<MobileCurriculumScheduleDetailed>() {
                    @Override
                    public void onResponse(MobileCurriculumScheduleDetailed md) {
                        if (md != null) {
                            // The response may come back after the fragment is detached, and
                            // isAdded guards getActivity, startActivity and getString.
                            if (isAdded()) {
                                Intent intent = new Intent(getActivity(), StudentReportActivity.class);
                                Bundle bundle = new Bundle();
                                // The school id in the bundle comes from HTA, while the request
                                // above used the schoolId field taken from the student.
                                bundle.putString("SRA_SCHOOLID", HTA.getInstance().getSchoolId());
                                bundle.putString("SRA_STUDENTID", studentId);
                                if (md != null) {
                                    bundle.putString("SRA_CLASS_TYPE_ID", md.getClassTypeId());
                                }

                                bundle.putString("courseName", courseTitle.contains(",") ? courseTitle.substring(0, courseTitle.indexOf(',')) : courseTitle);

                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                        } else if (isAdded()) {
                            toast(getString(R.string.get_course_info_could_retry));
                        }
                    }

                });
    }

    /**
     * 获取课程表
     *
     **/
    protected void reSetData() {
        // 获取当前用户信息；
        if (AccountPresenter.getInstance().getMobileStudent() != null) {
            // Saving these ids lets onResume compare the current user with the one whose schedule
            // was loaded.
            schoolId = AccountPresenter.getInstance().getMobileStudent().getSchoolId();
            studentId = AccountPresenter.getInstance().getMobileStudent().getUserId();
            NetInterface netInterface = HTA.getInstance().getNetInterface();
            netInterface.askResult(getActivity(), NetDataParam.getCSchedule(schoolId, studentId),
                    new TypeToken<JsonVo<List<MobileCurriculumSchedule>>>() {
					}, new Response.Listener<List<MobileCurriculumSchedule>>() {
                        @Override
                        public void onResponse(List<MobileCurriculumSchedule> MobileCurriculumScheduleList) {
                            if (MobileCurriculumScheduleList != null) {
                                course = MobileCurriculumSchedule.parse(MobileCurriculumScheduleList, HTA.getInstance().getResources());
                                // Old rows are cleared before any rebuild, so a response with only
                                // a header leaves the table empty.
                                table.removeAllViews();
                                // At least a header row and one body row are needed, because
                                // initCourseView divides the height by the row count and reads row
                                // 0.
                                if (course != null && course.size() > 1) {
                                    initCourseView();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onDetach() {
        // Only logs; after detach getActivity() returns null, which the concatenation prints as
        // "null".
        super.onDetach();
        LogUtils.i("onDetach" + getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i("onDestroyView" + getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("onDestroy" + getActivity());
    }

}
