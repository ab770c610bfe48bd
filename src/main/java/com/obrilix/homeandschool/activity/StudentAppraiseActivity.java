/*
 * Student self-assessment screen with two modes, chosen by the boolean extra SHOW. In edit mode,
 * initLocalData fetches the list of rating items and inflates one row per item into root_linear.
 * The confirm menu calls save. save validates, joins the rows' ratings into one comma-separated
 * string, and submits a single MobileVoteAnswer. On success it marks a cached student record and
 * returns RESULT_OK. In show mode, it fetches the stored answer by the ParentId extra and shows
 * its ratings and text read-only. The title and menu depend on isShow, which initLocalData sets.
 */
package com.obrilix.homeandschool.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.MobileStudentRecord;
import com.obrilix.teapar.entity.MobileVoteAnswer;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.act.BlankToolbarActivity;
import com.obrilix.teapar.entity.MobileVoteItem;
import com.obrilix.teapar.util.RuntimeDataP;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Name: StudentAppraiseActivity.<br>
 * Class Description:
 * 学生自评界面.
 */
public class StudentAppraiseActivity extends BlankToolbarActivity {
    @ViewInject(R.id.root_linear)
    private LinearLayout root_linear;
    @ViewInject(R.id.contents)
    private EditText contents;
    /**
     * Items fetched in edit mode. The list is null until the reply arrives and stays null in show
     * mode, which makes check() refuse submission.
     */
    List<MobileVoteItem> response;
    private boolean isShow;
    private String parentId;
    @Override
    protected String getToolBarTitle() {
        // Show mode uses the detail title. Edit mode uses the plain appraise title.
        return isShow ? getString(R.string.student_appraise_detail) : getString(R.string.student_appraise);
    }

    @Override
    protected boolean check() {
        // Rules are checked in order: first that the item list is loaded and non-empty, then that
        // the text is non-empty. Only the first failure shows a toast.
        boolean b = true;
        if (response == null || response.isEmpty()) {
            b = false;
            toast(R.string.no_need_data);
        } else if (TextUtils.isEmpty(contents.getText().toString())) {
            b = false;
            toast(R.string.input_content);
        }

        return b;
    }

    @Override
    protected void save() {
        super.save();
        // Submission happens only when check() passes. Otherwise the toast is all the user sees.
        if (check()) {
            NetInterface netInterface = HTA.getInstance().getNetInterface();
            List<MobileVoteAnswer> answers = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            // Row i is read as child i of root_linear, which relies on the rows being the first
            // children and in list order. Each rating is truncated to an int, so 3.5 stars becomes
            // 3.
            for (int i = 0; i < response.size(); i++) {
                RatingBar rat = (RatingBar) root_linear.getChildAt(i).findViewById(R.id.dora_ratingBar);
                sb.append((int)rat.getRating()).append(',');
            }
            // The trailing separator is removed, so ratings 4, 3 and 5 give "4,3,5," and then
            // "4,3,5".
            if (sb.length() > 0 && sb.toString().endsWith(",")) {
                sb.deleteCharAt(sb.length() - 1);
            }

            MobileVoteAnswer answer = new MobileVoteAnswer();
            answer.setAnswer(sb.toString());
            answer.setStudentId(NetDataParam.getStuUserId());
            answer.setClassId(NetDataParam.getStuClassId());
            // The vote id comes from the first item only. Any item list reaching this point is
            // non-empty, because check() passed.
            answer.setVoteId(response.get(0).getVoteId());
            answer.setUserId(NetDataParam.getUserId());
            answer.setSelfAssessment(1);
            // The parent id is read from the intent here. The parentId field is filled only in
            // show mode.
            answer.setVoteParentId(getIntent().getStringExtra("ParentId"));
            answer.setStudentFeel(contents.getText().toString());
            answers.add(answer);


            RequestConfig rc = new RequestConfig<JsonVo>(true);
            rc.setTypeToken(new TypeToken<JsonVo>() {
            });
            rc.setErrorMsg(getString(R.string.fail_submit));
            rc.setRequestParem(NetDataParam.onStepAppraise(answers));

            netInterface.askResult( rc, new Response.Listener<JsonVo>() {
                @Override
                public void onResponse(JsonVo response) {
                    LogUtils.i("response:" + response);
                    // The record is looked up under MobileStudentRecord's simple name followed by
                    // this class's simple name, and removed from the cache as it is read. Only if
                    // it is found is it flagged as appraised, and true is cached under
                    // "StudentAppraiseActivityREFRESH".
                    MobileStudentRecord record = (MobileStudentRecord) RuntimeDataP.getInstance().getCacheObjAndRemove(MobileStudentRecord.class.getSimpleName() + StudentAppraiseActivity.class.getSimpleName());
                    if (record != null) {
                        record.setIsStuAppraise(1);
                        RuntimeDataP.getInstance().cachObj(StudentAppraiseActivity.class.getSimpleName() + "REFRESH", true);
                    }
                    // RESULT_OK is set whether or not a cached record was found.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        isShow = getIntent().getBooleanExtra("SHOW", false);
        final NetInterface netInterface = HTA.getInstance().getNetInterface();

        RequestConfig rc = new RequestConfig<JsonVo>();

        if (isShow) {
            // In show mode the text box is locked and cleared until the stored answer arrives.
            contents.setEnabled(false);
            contents.setText("");
            parentId = getIntent().getStringExtra("ParentId");
            rc.setRequestParem(NetDataParam.getOneStepAppraise(parentId));
            rc.setTypeToken(new TypeToken<JsonVo<MobileVoteAnswer>>() {
            });
            netInterface.askResult(rc, new Response.Listener<MobileVoteAnswer>() {
                @Override
                public void onResponse(MobileVoteAnswer response) {
                    LogUtils.i("response:" + response);
                    if (response != null) {

                        List<MobileVoteItem> items = response.getMobileVoteItemList();
                        contents.setText((response.getStudentFeel()));
                        if (items != null) {
                            // Walking backwards and inserting each row at index 0 keeps list
                            // order. For items A, B, C the inserts give C, then B C, then A B C.
                            // Indicator mode makes each rating bar read-only.
                            for (int i = items.size() - 1; i >= 0; i--) {

                                View view = getLayoutInflater().inflate(R.layout.stu_appraise_item, null);
                                TextView text = (TextView) view.findViewById(R.id.text);
                                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.dora_ratingBar);
                                ratingBar.setIsIndicator(true);
                                ratingBar.setRating(items.get(i).getVoteAnswer());
                                text.setText(items.get(i).getItemTitle());
                                root_linear.addView(view, 0);
                            }
                        }

                    }
                }
            });
        } else {
            rc.setRequestParem(NetDataParam.getOneStepAppraiseItem());
            rc.setTypeToken(new TypeToken<JsonVo<List<MobileVoteItem>>>() {
            });
            netInterface.askResult(rc, new Response.Listener<List<MobileVoteItem>>() {
                @Override
                public void onResponse(List<MobileVoteItem> response) {
                    // If the reply is null, response stays null and no rows are added, so later
                    // saves fail check(). The rows here stay editable.
                    if (response != null) {
                        StudentAppraiseActivity.this.response = response;
                        // The same reverse insert at index 0 keeps row i matched to item i, which
                        // save() depends on.
                        for (int i = response.size() - 1; i >= 0; i--) {
                            View view = getLayoutInflater().inflate(R.layout.stu_appraise_item, null);
                            TextView text = (TextView) view.findViewById(R.id.text);
                            text.setText(response.get(i).getItemTitle());
                            root_linear.addView(view, 0);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Only edit mode gets a confirm action. Show mode has nothing to submit.
        if (!isShow) {
            simpleOptionsMenu(R.string.confirm, new Runnable() {
                @Override
                public void run() {
                    save();
                }
            });
        }
    }

    @Override
    public int getChildView() {
        return R.layout.stu_appraise_layout;
    }

}
