/*
 * Publishes a student growth record from one form: type, date, title, content, labels, a 1–5
 * happiness rating, an optional special (topic) and attached media. publish() runs check(), then
 * save(). save() uploads any picked files first and hands the returned ResourceFile list to
 * submit(), which builds a MobileStudentRecord and posts it. Picker screens and pop-ups fill
 * shared fields that submit later reads: chooseType, speical_ID, types and mediaResources. The
 * host activity must implement LoadingLis, because save and the request callbacks cast
 * getActivity() to it to start and end the loading state.
 */
package com.obrilix.homeandschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.common.entity.MediaResource;
import com.cloud.common.interp.ICallBack;
import com.cloud.common.interp.IPublish;
import com.cloud.common.interp.LoadingLis;
import com.cloud.common.interp.SimpleOnSelectComplete;
import com.cloud.common.util.DateUtil;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.MobileStudentRecord;
import com.obrilix.homeandschool.topical.SpecialListActivity;
import com.obrilix.homeandschool.util.NetDataParam;
import com.cloud.common.widget.DateWheelPop;
import com.obrilix.teapar.act.ChooseLabelActivity;
import com.obrilix.teapar.act.VideoViewActivity;
import com.obrilix.teapar.entity.LabelType;
import com.obrilix.teapar.entity.LableRelation;
import com.obrilix.teapar.entity.MbTypeModel;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.FileUploadMd5;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.teapar.view.LabelUtil;
import com.obrilix.teapar.view.MyLinearLayout;
import com.obrilix.teapar.view.adapter.VideoPicAdapter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.HorizontalListView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OneStepPublishFragment  extends BatterFragment  implements View.OnClickListener,IPublish {

    @ViewInject(R.id.choose_special)
    private TextView choose_special;

    @ViewInject(R.id.type_linear)
    private MyLinearLayout type_linear;

    @ViewInject(R.id.date_linear)
    private MyLinearLayout date_linear;

    @ViewInject(R.id.title)
    private EditText title;

    @ViewInject(R.id.flowlayout)
    private FlowLayout labelFlowlayout;

    @ViewInject(R.id.content_edit)
    private EditText content_edit;

    @ViewInject(R.id.address_linear)
    private MyLinearLayout address_linear;

    @ViewInject(R.id.parents)
    private EditText parents;

    @ViewInject(R.id.opl_hlv)
    private HorizontalListView opl_hlv;

    @ViewInject(R.id.dora_ratingBar)
    private RatingBar dora_ratingBar;


    /**
     * Set to the first entry when getType's response arrives, and replaced by the type picker.
     * submit reads its type id, so it stays null until one of these happens.
     */
    private MbTypeModel chooseType;
    /**
     * The last element is the add-image placeholder created in initDataF. Picked files are
     * inserted before it, so a size above 1 means at least one real attachment.
     */
    private List<MediaResource> mediaResources = new ArrayList<>();
    /**
     * Null until getType receives a non-empty list. The type picker in onClick does nothing while
     * it is null.
     */
    private List<MbTypeModel> mbTypeModels;
    /**
     * Its visibility also acts as a flag: check refuses to publish while it is visible. It is
     * hidden once a non-empty label selection comes back.
     */
    @ViewInject(R.id.linear3)
    private  MyLinearLayout chooseLabel;

    /**
     * Shown after labels are chosen. Tapping it reopens the label picker with the current
     * selection.
     */
    @ViewInject(R.id.relative1)
    private  RelativeLayout flowP;
    @Override
    protected int getLayoutId() {
        return R.layout.onestep_layout;
    }

    /**
     * The adapter below is built with the same value 100, and onActivityResult treats request 100
     * as a list of returned file paths.
     */
    public static final int requestCode=100;

    @Override
    protected void initData() {
        super.initData();
        initDataF();

    }
    VideoPicAdapter  imageAdapter;
    public void initDataF(){
        choose_special.setOnClickListener(this);
        type_linear.setOnClickListener(this);
        date_linear.setOnClickListener(this);
        flowP.setOnClickListener(this);
        chooseLabel.setOnClickListener(this);
        // Defaults the date to today's date from DateUtil, so check's "please choose" date test
        // passes unless that text is replaced.
        date_linear.setSecTextViewValue(DateUtil.getInstance().getCurrentTimeYMD());
        address_linear.setOnClickListener(this);
        dora_ratingBar.setRating(5);
        dora_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Keeps the rating at least 1 when the user clears it: dragging to 0 sets it back
                // to 1. A programmatic 0 (fromUser false) is left alone.
                if(rating==0&&fromUser){
                    dora_ratingBar.setRating(1);
                }
            }
        });
        getType();
        mediaResources = new ArrayList<>();
        mediaResources.add(new MediaResource("mipmap://" + R.mipmap.icon_image_add));
        imageAdapter = new VideoPicAdapter(mediaResources, getActivity(), 9,
                100, VideoViewActivity.getPlayClickLis(getActivity()));
        opl_hlv.setAdapter(imageAdapter);
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
    }
    String please_choose;
    /**
     * The last non-empty label selection from ChooseLabelActivity, or null if none was returned.
     * It is passed back to preselect the picker, and submit converts it to label relations.
     */
    ArrayList<LabelType>  types;
    /**
     * Runs the tests in order and shows only the first failure's toast. For example, an empty
     * title and an empty content give only the title message.
     */
    public  boolean check(){
        boolean ret = false;
        please_choose = getString(R.string.please_choose);
        // A field still showing the "please choose" resource string was never set.
        if (please_choose.equals(type_linear.getCurrentText())) {
            toast(R.string.please_choose_type);
        }  else if (please_choose.equals(date_linear.getCurrentText())) {
            toast(R.string.please_choose_date);
        }  else if (TextUtils.isEmpty(title.getText().toString())) {
            toast(R.string.please_input_title);
        }  else if (TextUtils.isEmpty(content_edit.getText().toString())) {
            toast(R.string.please_input_cotent);
        }else if(chooseLabel.getVisibility()==View.VISIBLE){
            toast(R.string.choose_label);
        }else{
            ret = true;
        }
        return ret;
    }

    /**
     * The loading state starts here. It ends through the activity's endLoading on a request error,
     * or onSaveSuccess on success. An upload that returns null also ends it and shows a toast.
     */
    public void  save(){
        ((LoadingLis)getActivity()).onLoading(null);
        // Uploads only when real files are present besides the placeholder. The uploader is given
        // the application, its network interface and the logged-in user's id, and a null callback
        // result means the upload failed.
        if(mediaResources.size()>1) {
            LogUtils.i("paths:" + mediaResources);
            FileUploadMd5 fileUploadMd5 = new FileUploadMd5(HTA.getInstance(), HTA.getNI(), AccountPresenter.getInstance().getMobileUser().getUserId());
            fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>() {
                @Override
                public void callBack(List<ResourceFile> resourceFiles) {
                    if (resourceFiles == null) {
                        if (getActivity() != null) {
                            ((LoadingLis)getActivity()).endLoading();
                        }
                        toast(R.string.fail_upload_retry);
                    } else {
                        LogUtils.i("resourceFiles size:" + resourceFiles.size());
                        submit(resourceFiles);
                    }
                }
            });
            fileUploadMd5.uploadMediaResource(mediaResources);
        }else{
            // With no attachments the record is submitted directly, with a null file list.
            submit(null);
        }
    }
    /**
     * 提交记录，resourceFiles为已上传的附件，没有附件时为null
     */
    private void submit(List<ResourceFile> resourceFiles) {
        // The cast truncates the rating: 4.5 becomes 4. The listener above keeps a user-set value
        // from falling to 0.
        int rating=(int)dora_ratingBar.getRating();
        MobileStudentRecord  mobileStudentRecord=new MobileStudentRecord();
        // Requires chooseType to be set, either from getType's response or from the type picker.
        mobileStudentRecord.setTypeId(chooseType.getTypeId());
        mobileStudentRecord.setAirTime(date_linear.getCurrentText());
        mobileStudentRecord.setRecordTitle(title.getText().toString());
        mobileStudentRecord.setRecordContent(content_edit.getText().toString());
        mobileStudentRecord.setHappinessIndex(rating);
        // Null when no special was chosen in SpecialListActivity.
        mobileStudentRecord.setRecordParentId(speical_ID);
        mobileStudentRecord.setUserType(2);
        mobileStudentRecord.setStudentId(NetDataParam.getStuUserId());
        mobileStudentRecord.setSchoolId(NetDataParam.getStuSchoolId());
        // The class ids come from the logged-in student held by AccountPresenter.
        mobileStudentRecord.setClassId(AccountPresenter.getInstance().getMobileStudent().getStuClassIds());
        mobileStudentRecord.setCreateUserId(NetDataParam.getUserId());
        mobileStudentRecord.setIsgrowUp(String.valueOf(1));
        mobileStudentRecord.setRecordType(4);
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig rc = new RequestConfig<>();
        // The reply is parsed as JsonVo<String>; the listener below receives that string and only
        // logs it.
        rc.setTypeToken(new TypeToken<JsonVo<String>>() {});
        // On a request error the loading state ends and a failure toast appears. Both are skipped
        // if the fragment is no longer attached.
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                if(getActivity()!=null){
                    ((LoadingLis)getActivity()).endLoading();
                    toast(getString(R.string.publish_fail));
                }
            }
        });
        // Converts the chosen label types into relations sent with the record; types may be null
        // if no labels came back.
        List<LableRelation>   lableRelations=LabelUtil.getRelationsByLableType(types);
        rc.setRequestParem(NetDataParam.submitSpecialContributionCommmon(mobileStudentRecord,resourceFiles,lableRelations));

        // On success the host's onSaveSuccess ends the loading state begun in save.
        netInterface.askResult(rc, new Response.Listener<String>() {
            @Override
            public void onResponse(String id) {
                LogUtils.i("response:" + id);
                if(getActivity()!=null){
                    ((LoadingLis)getActivity()).onSaveSuccess();
                }
            }
        });
    }
    /**
     * 获取可选择的类型列表，默认选中第一个
     */
    private void getType() {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig rc = new RequestConfig<>();
        rc.setRequestParem(NetDataParam.getOneStepType());
        rc.setTypeToken(new TypeToken<JsonVo<List<MbTypeModel>>>() {});
        netInterface.askResult(rc, new Response.Listener<List<MbTypeModel>>() {
            @Override
            public void onResponse(List<MbTypeModel> response) {
                LogUtils.i("type:" + response);
                // A null or empty list leaves chooseType and mbTypeModels unset, so the type
                // picker stays inactive.
                if (response == null || response.size() == 0) {
                } else {
                    type_linear.setSecTextViewValue(response.get(0).getTitle());
                    chooseType = response.get(0);
                    mbTypeModels = response;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_special:
                // Opens the special list with useType 4; the result comes back as request 1000 in
                // onActivityResult.
                Intent intent1 = new Intent(getActivity(),SpecialListActivity.class);
                intent1.putExtra("useType", 4);
                startActivityForResult(intent1, 1000);
                break;
            case R.id.date_linear:
                String birthday = date_linear.getCurrentText().toString();
                // parseStr returns -1 when the text cannot be parsed. Then the wheel opens at its
                // own default; otherwise it opens at the shown date. Either way
                // SimpleOnSelectComplete is given the date row's value TextView.
                long time = DateUtil.getInstance().parseStr(birthday);
                DateWheelPop dateWheelPop;
                if (time != -1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    dateWheelPop = new DateWheelPop(getActivity(), calendar, new SimpleOnSelectComplete(date_linear.getSecTextView(), getActivity()));
                } else {
                    dateWheelPop = new DateWheelPop(getActivity(), new SimpleOnSelectComplete(date_linear.getSecTextView(), getActivity()));
                }
                dateWheelPop.show();
                break;
            // Both the "choose label" row and the flow layout of chosen labels open the picker as
            // request 101, preselecting the current types.
            case R.id.linear3:
            case R.id.relative1:
                Intent chooseLabelIntent=new Intent(getActivity(), ChooseLabelActivity.class);
                if(types!=null){
                    chooseLabelIntent.putExtra("CHOOSE_LABEL",types);
                }
                startActivityForResult(chooseLabelIntent,101);
                break;
            case R.id.type_linear:
                // Titles are copied in list order, so the picked position indexes straight back
                // into mbTypeModels.
                if(mbTypeModels!=null) {
                    String[] array = new String[mbTypeModels.size()];
                    for (int i = 0; i < mbTypeModels.size(); i++) {
                        array[i] = mbTypeModels.get(i).getTitle();
                    }
                    type_linear.showBottomPop(getRV(), getActivity(), new ICallBack<Integer>() {
                        @Override
                        public void callBack(Integer pos) {
                            chooseType = mbTypeModels.get(pos);
                        }
                    }, array);
                }
                break;
        }
    }
    String   speical_ID;

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            Intent intent = data;
            // The special's id and title come from the "R_ID" and "R_TITLE" extras; the id is sent
            // as the record's parent id.
            speical_ID = intent.getStringExtra("R_ID");
            choose_special.setText(intent.getStringExtra("R_TITLE"));
        } else if (resultCode == Activity.RESULT_OK&&requestCode==100&&data!=null) {
            List<String> paths=   data.getStringArrayListExtra("data");
            LogUtils.i(String.valueOf(paths));
            if(paths==null||paths.size()<=0)
                return;
            List<MediaResource>  mrs=new ArrayList<>(paths.size());
            for(int j=0;j<paths.size();j++){
                mrs.add(new MediaResource(paths.get(j)));
            }
            // Inserts before the trailing placeholder. For example, [A, +] plus paths [B, C]
            // becomes [A, B, C, +] when added at index 1.
            mediaResources.addAll(mediaResources.size()-1,mrs);
            imageAdapter.notifyDataSetChanged();
        }else if(resultCode == Activity.RESULT_OK&&requestCode==101&&data!=null){  //选择标签后的返回值数据
            ArrayList<LabelType> types=(ArrayList<LabelType>)data.getSerializableExtra("CHOOSE_LABEL");
            // A non-empty selection replaces the stored types, swaps the choose row for the flow
            // layout and rebuilds the label views. An empty or null result shows the choose row
            // again and keeps the previous types.
            if(types!=null&&types.size()>0){
                this.types = types;
                chooseLabel.setVisibility(View.GONE);
                flowP.setVisibility(View.VISIBLE);
                labelFlowlayout.removeAllViews();
                LabelUtil.fillcheckBoxToFlowLayoutByType(types,labelFlowlayout,null,false);
            }else{
                chooseLabel.setVisibility(View.VISIBLE);
            }
        } else if(resultCode == Activity.RESULT_OK&&imageAdapter.getIntentUtils()!=null){
            imageAdapter.getIntentUtils().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void  publish(){
        boolean ret = check();
        if(ret)
        save();
    }
}
