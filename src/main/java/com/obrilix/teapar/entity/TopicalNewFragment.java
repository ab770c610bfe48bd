/*
 * Builds a form for publishing a new topical post with a title, content, labels, a chosen parent
 * topic, optional images and an optional vote, then sends it to the server. publish() runs
 * check(), then save(). save() uploads any picked media first and passes the returned files to
 * submit(), which builds the record and the request. Picker results come back through
 * onActivityResult, which fills speical_ID, types and the label chips. Subclasses supply the
 * pickers, user, class and school values and the NetInterface used for both upload and submit.
 */
package com.obrilix.teapar.entity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cloud.common.entity.MediaResource;
import com.cloud.common.interp.ICallBack;
import com.cloud.common.interp.IPublish;
import com.cloud.common.interp.LoadingLis;
import com.obrilix.teapar.R;
import com.obrilix.teapar.act.VideoViewActivity;
import com.obrilix.teapar.util.FileUploadMd5;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.view.DateChooseLinearLayout;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.teapar.view.LabelUtil;
import com.obrilix.teapar.view.MyLinearLayout;
import com.obrilix.teapar.view.adapter.VideoPicAdapter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.ScrollViewInnerGridView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 新建专题基类
 */

public abstract class TopicalNewFragment extends BatterFragment implements View.OnClickListener, IPublish {


    protected MyLinearLayout chooseSpecial;
    /**
     * chooseLabel-->与flowP,flowLayout交替显示.
     */
    private MyLinearLayout chooseLabel;
    private RelativeLayout flowP;
    private FlowLayout labelFlowlayout;
    /**
     * Labels from the last non-empty result of request 101; null until one arrives, and passed
     * as-is to LabelUtil when submitting.
     */
    protected ArrayList<LabelType> types;
    /**
     * 所选专题的ID
     */
    protected String speical_ID;
    protected Switch switchV;
    protected EditText titleEt;
    /**
     * switch_control:投票部分父容器.
     */
    private LinearLayout switch_control;
    protected EditText contentEt;
    private TextView tc_add_item;
    /**
     * 投票选项容器
     */
    private LinearLayout add_item_container;
    private ScrollViewInnerGridView opl_hlv;
    /**
     * Shows mediaResources in the grid and takes media picker results that onActivityResult does
     * not handle itself.
     */
    VideoPicAdapter imageAdapter;
    /**
     * mediaResources假数据为"mipmap://" + R.mipmap.icon_image_add,风格与上传图片一致.
     */
    private ArrayList<MediaResource> mediaResources;
    protected DateChooseLinearLayout voteEndTime;//投票结束时间
    private RadioGroup radioGroup;
    boolean isSingleChoose = true;//投票为单选或多选

    @Override
    protected int getLayoutId() {
        return R.layout.topical_create;
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewStart();
        voteEndTime = (DateChooseLinearLayout) cacheView.findViewById(R.id.linear1);
        switchV = (Switch) cacheView.findViewById(R.id.switch1);
        titleEt = (EditText) cacheView.findViewById(R.id.et);
        flowP = (RelativeLayout) cacheView.findViewById(R.id.relative1);
        labelFlowlayout = (FlowLayout) cacheView.findViewById(R.id.flowlayout);
        chooseLabel = (MyLinearLayout) cacheView.findViewById(R.id.linear3);
        contentEt = (EditText) cacheView.findViewById(R.id.et1);
        tc_add_item = (TextView) cacheView.findViewById(R.id.tc_add_item);
        switch_control = (LinearLayout) cacheView.findViewById(R.id.switch_control);
        add_item_container = (LinearLayout) cacheView.findViewById(R.id.container);
        chooseSpecial = (MyLinearLayout) cacheView.findViewById(R.id.type_linear_teacher_special);
        opl_hlv = (ScrollViewInnerGridView) cacheView.findViewById(R.id.noscroll_gridview);
        radioGroup = (RadioGroup) cacheView.findViewById(R.id.tc_rg);
        // Keeps isSingleChoose in step with the radio group; any checked id other than tc_sc means
        // multiple choice, sent later as vote type 1.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                isSingleChoose = checkedId == R.id.tc_sc;
            }
        });
        tc_add_item.setOnClickListener(this);
        chooseSpecial.setOnClickListener(this);
        flowP.setOnClickListener(this);
        chooseLabel.setOnClickListener(this);
        // The first two rows of the vote container come from the layout, so their delete buttons
        // are wired here; rows added later are wired in onClick.
        add_item_container.getChildAt(0).findViewById(R.id._delete).setOnClickListener(this);
        add_item_container.getChildAt(1).findViewById(R.id._delete).setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) add_item_container.getChildAt(0).getLayoutParams();
        // The vote section is only shown while the switch is on, and check() and submit() look at
        // the vote fields only in that state.
        switchV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch_control.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // The list always starts with one placeholder entry for the add tile, so a size above 1 in
        // save() means the user picked real media.
        mediaResources = new ArrayList<>();
        mediaResources.add(new MediaResource("mipmap://" + R.mipmap.icon_image_add));
        imageAdapter = new VideoPicAdapter(mediaResources, getActivity(), 9, 100,
                VideoViewActivity.getPlayClickLis(getActivity()));
        opl_hlv.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View v) {
        // Adds a vote option row when the add button is clicked, but only while the button's
        // parent holds five children or fewer.
        if (v.getId() == R.id.tc_add_item) {
            LinearLayout linearLayout = (LinearLayout) v.getParent();
            if (linearLayout.getChildCount() <= 5) {
                LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.topical_create_vote_item, add_item_container, false);
                view.getChildAt(1).setOnClickListener(this);// delete btn
                // Inserting at childCount - 1 keeps the container's last child in the last
                // position, so new rows always go just above it.
                add_item_container.addView(view, add_item_container.getChildCount() - 1);
                changeIVVis(View.VISIBLE);
            }
        } else if (v.getId() == R.id._delete) {
            add_item_container.removeView((View) v.getParent());
            // Once the container drops back to three children, the delete buttons are hidden
            // again; an added row shows them all.
            if (add_item_container.getChildCount() == 3) {
                changeIVVis(View.GONE);
            }

        } else if (v.getId() == R.id.type_linear_teacher_special) {
            chooseSpecial();
        } else if (v.getId() == R.id.linear3 || v.getId() == R.id.relative1) {
            chooseLabel();
        }
    }

    /**
     * Starts the loading state. Each exit path must end it: the upload failure branch here, or
     * submit()'s error and success actions.
     */
    public void save() {
        ((LoadingLis) getActivity()).onLoading(null);
        if (mediaResources.size() > 1) {//有图片
            LogUtils.i("paths:" + mediaResources);
            FileUploadMd5 fileUploadMd5 = new FileUploadMd5(getActivity(), getNI(), NetDataParamCommon.userId);
            fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>() {
                @Override
                public void callBack(List<ResourceFile> resourceFiles) {
                    // A null list means the upload failed; loading ends and nothing is submitted,
                    // so the user can try publishing again.
                    if (resourceFiles == null) {
                        ((LoadingLis) getActivity()).endLoading();
                        toast(R.string.fail_upload_retry);
                        return;
                    }
                    LogUtils.i("resourceFiles size:" + resourceFiles.size());
                    submit(resourceFiles);
                }
            });
            fileUploadMd5.uploadMediaResource(mediaResources);
        } else {
            // With only the placeholder in the list there is nothing to upload, so the record is
            // sent with no resource files.
            submit(null);
        }


    }

    @Override
    public void publish() {
        // Nothing is uploaded or sent unless every check() rule passes; check() shows its own
        // toast on failure.
        boolean valid = check();
        if (valid)
            save();
    }

    /**
     * Builds the record from the form fields and subclass values, adds a vote when the switch is
     * on, and posts it together with the resource files and the label relations.
     */
    protected void submit(List<ResourceFile> resourceFiles) {
        MobileStudentRecordP record = new MobileStudentRecordP();
        record.setRecordType(1);
        record.setCreateUserId(NetDataParamCommon.userId);
        record.setRecordContent(contentEt.getText().toString());
        record.setRecordTitle(titleEt.getText().toString());
        record.setClassName(getClassName());
        record.setClassId(getClassID());
        record.setIsgrowUp(String.valueOf(0));

        if (switchV.isChecked()) {
            MobileVote vote = new MobileVote();
            List<MobileVoteItem> items = new ArrayList<>();
            vote.setMobileVoteItemList(items);
            List<String> voteItems = getVoteItems();
            int index = 0;
            for (String item : voteItems) {
                MobileVoteItem voteItem = new MobileVoteItem();
                // Pre-increment makes the sort order 1-based in row order: three rows get 1, 2 and
                // 3.
                voteItem.setOrderSort(++index);
                voteItem.setItemTitle(item);
                items.add(voteItem);
            }
            vote.setVoteTitle(record.getRecordTitle());
            vote.setNote(record.getContent().toString());
            vote.setUptodate(voteEndTime.getCurrentText());
            // Single choice is sent as 0 and multiple choice as 1.
            vote.setVoteType(isSingleChoose ? 0 : 1);
            record.setMobileVote(vote);
        }
        record.setUserType(getUserType());
        record.setRecordParentId(speical_ID);
        record.setSchoolId(getSchoollId());

        NetInterface netInterface = getNI();
        RequestConfig rc = new RequestConfig();
        rc.setTypeToken(new TypeToken<JsonVo<String>>() {
        });
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                // The request may finish after the fragment has left its activity; the guard skips
                // the cast and the toast in that case.
                if (getActivity() != null) {
                    ((LoadingLis) getActivity()).endLoading();
                    toast(getString(R.string.publish_fail));
                }
            }
        });
        List<LableRelation> relations = LabelUtil.getRelationsByLableType(types);
        rc.setRequestParem(NetDataParamCommon.submitSpecialContributionCommmon(record, resourceFiles, relations));
        netInterface.askResult(rc, new Response.Listener<String>() {
            @Override
            public void onResponse(String id) {
                LogUtils.i("response:" + id + "       ");
                // The refresh event is posted before the activity check, so listeners hear of the
                // new post even if this screen is gone.
                EventBus.getDefault().post("refreshFlagTopical");
                if (getActivity() != null) {
                    toast(getString(R.string.publish_success));
                    ((LoadingLis) getActivity()).endLoading();
                    getActivity().finish();
                }

            }
        });
    }

    /**
     * Returns true only if all rules hold, in this order: title set, content set, then (with the
     * vote on) every option filled and an end time chosen, and finally a label chosen. Only the
     * first failing rule shows a toast.
     */
    public boolean check() {
        boolean isTrue = false;
        if (TextUtils.isEmpty(titleEt.getText().toString())) {
            toast(R.string.please_input_title);
        } else if (TextUtils.isEmpty(contentEt.getText().toString())) {
            toast(R.string.please_input_cotent);
        } else {
            if (switchV.isChecked()) {
                int count = add_item_container.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = add_item_container.getChildAt(i);
                    if (view instanceof LinearLayout) {
                        EditText et = (EditText) ((LinearLayout) view).getChildAt(0);
                        if (TextUtils.isEmpty(et.getText().toString())) {
                            // The number shown is the row's child index plus one, so an empty
                            // second row is reported as 2.
                            toast(String.format(getString(R.string.please_input_content_for_index), i + 1));
                            return isTrue;
                        }
                    }
                }


                // The date view still shows the please_choose text until a time is picked, so
                // matching that string means no end time was set.
                if (getString(R.string.please_choose).equals(voteEndTime.getCurrentText())) {
                    toast(R.string.please_choose_vote_time);
                    return isTrue;
                }
            }
            // The label prompt is hidden only after a non-empty label result, so while it is
            // visible no label has been chosen.
            if (chooseLabel.getVisibility() == View.VISIBLE) {
                toast(R.string.choose_label);
            } else {
                isTrue = true;
            }
        }
        return isTrue;
    }

    /**
     * Collects the text of every LinearLayout child in container order, empty text included;
     * check() is what keeps empty options from being sent.
     */
    protected List<String> getVoteItems() {
        int count = add_item_container.getChildCount();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View view = add_item_container.getChildAt(i);
            if (view instanceof LinearLayout) {
                EditText et = (EditText) ((LinearLayout) view).getChildAt(0);
                items.add(et.getText().toString());
            }
        }
        return items;
    }


    /**
     * Sets the delete button (child 1) of every row except the container's last child, which is
     * skipped by ending the loop at childCount - 1.
     */
    private void changeIVVis(int visibility) {
        int end = add_item_container.getChildCount() - 1;
        for (int i = 0; i < end; i++) {
            ((LinearLayout) add_item_container.getChildAt(i)).getChildAt(1).setVisibility(visibility);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 carries the chosen parent topic: its id goes to speical_ID and its title is
        // shown in chooseSpecial.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            speical_ID = data.getStringExtra("R_ID");
            chooseSpecial.setSecTextViewValue(data.getStringExtra("R_TITLE"));
        } else if (resultCode == -1 && requestCode == 101 && data != null) {
            ArrayList<LabelType> types = (ArrayList<LabelType>) data.getSerializableExtra("CHOOSE_LABEL");
            // A non-empty result replaces the prompt with freshly built chips; an empty or missing
            // list shows the prompt again, but the previous types stay stored.
            if (types != null && types.size() > 0) {
                this.types = types;
                chooseLabel.setVisibility(View.GONE);
                flowP.setVisibility(View.VISIBLE);
                labelFlowlayout.removeAllViews();
                LabelUtil.fillcheckBoxToFlowLayoutByType(types, labelFlowlayout, null, false);
            } else
                chooseLabel.setVisibility(View.VISIBLE);
        } else
            imageAdapter.picVideoOnResult(data,resultCode,requestCode);
    }


    /**
     * Must open the label picker; only a result under request code 101 is read back as labels.
     */
    protected abstract void chooseLabel();

    /**
     * Must open the topic picker; only a result under request code 1000 with RESULT_OK is read
     * back.
     */
    protected abstract void chooseSpecial();

    protected abstract int getUserType();

    protected abstract String getClassName();

    protected abstract String getClassID();

    /**
     * The same interface is used for the media upload in save() and for the record request in
     * submit().
     */
    protected abstract NetInterface getNI();

    public abstract String getSchoollId();

}
