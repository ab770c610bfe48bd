/*
 * Fragment form for publishing a reading record: it fetches the selectable record types on
 * startup, lets the user pick a type, a topic and media, and on publish validates the fields,
 * uploads any chosen media and then submits the record. Media are held in mediaResources, whose
 * last element this code keeps as the add-placeholder, so picked items are inserted before it and
 * a size above one means real media were chosen. The host activity is cast to LoadingLis for the
 * loading and success signals, so it must implement that interface. publish() runs check(), and
 * only when that passes does save() run, which ends by calling submit() either directly or after
 * the upload finishes.
 */
package com.obrilix.homeandschool.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.common.entity.MediaResource;
import com.cloud.common.interp.ICallBack;
import com.cloud.common.interp.IPublish;
import com.cloud.common.interp.LoadingLis;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.MobileStudentRecord;
import com.obrilix.homeandschool.topical.SpecialListActivity;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.act.VideoViewActivity;
import com.obrilix.teapar.entity.MbTypeModel;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.FileUploadMd5;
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
import java.util.List;

/**
 * Implements IPublish so a hosting activity can trigger publish() from its own menu action.
 */
public class ReadingFragment extends BatterFragment implements View.OnClickListener, IPublish {
    @ViewInject(R.id.title)
    private EditText title;
    @ViewInject(R.id.type_linear)
    private MyLinearLayout type_linear;
    @ViewInject(R.id.address_linear)
    private MyLinearLayout address_linear;
    @ViewInject(R.id.opl_hlv)
    private HorizontalListView opl_hlv;
    @ViewInject(R.id.choose_special)
    private TextView choose_special;
    @ViewInject(R.id.content_edit)
    private EditText content_edit;

    /**
     * Stays null until the type request answers; while it is null, tapping the type row opens
     * nothing.
     */
    private List<MbTypeModel> mbTypeModels;
    /**
     * Set to the first fetched type and replaced by the user's pick; submit() reads its type id
     * and check() reads its title.
     */
    private MbTypeModel chooseType;
    VideoPicAdapter imageAdapter;
    /**
     * The same list instance is handed to the adapter, so inserting into it and calling
     * notifyDataSetChanged is how picked media appear.
     */
    private List<MediaResource> mediaResources = new ArrayList<>();
    /**
     * Passed to the adapter and matched in onActivityResult to recognise the list of picked file
     * paths.
     */
    public final static int requestCode = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.reading_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        // Listener wiring and list setup have to run after the base class has bound the injected
        // views.
        initDataF();
    }

    public void initDataF() {
        choose_special.setOnClickListener(this);
        type_linear.setOnClickListener(this);
        address_linear.setOnClickListener(this);
        // Asynchronous; the type label and title hint fill in only when the response arrives.
        getType();

        // A fresh list is built before the adapter is created so that both refer to the same
        // instance.
        mediaResources = new ArrayList<>();
        // trailing "add" placeholder item
        mediaResources.add(new MediaResource("mipmap://" + R.mipmap.icon_image_add));
        // The adapter gets the play-click listener from VideoViewActivity for tapping media items.
        imageAdapter = new VideoPicAdapter(mediaResources, getActivity(), 9, requestCode, VideoViewActivity.getPlayClickLis(getActivity()));
        opl_hlv.setAdapter(imageAdapter);
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
    }

    String please_choose;

    /**
     * Checks type, then title, then content, toasting for the first one that fails and returning
     * false; for example, with a type shown and an empty title it toasts the name prompt filled
     * with the chosen type's title.
     */
    public boolean check() {
        boolean ret = false;
        please_choose = getString(R.string.please_choose);

        // The type row still showing the "please choose" text means no type has been filled in yet
        // by the type response.
        if (please_choose.equals(type_linear.getCurrentText())) {
            toast(R.string.please_choose_type);
        } else if (TextUtils.isEmpty(title.getText().toString())) {
            toast(String.format(getString(R.string.please_input_s_name), chooseType.getTitle()));
        } else if (TextUtils.isEmpty(content_edit.getText().toString())) {
            toast(R.string.please_input_cotent);
        } else {
            ret = true;
        }
        return ret;
    }

    String speical_ID;

    /**
     * Starts the host's loading state and then either uploads media and submits with the results,
     * or submits with no files; for example, two picked images give a size of 3, so the upload
     * path is taken.
     */
    public void save() {
        ((LoadingLis) getActivity()).onLoading(null);
        if (mediaResources.size() > 1) {
            LogUtils.i("paths:" + mediaResources);
            // The uploader is built with the application, its network interface and the logged-in
            // user's id.
            FileUploadMd5 fileUploadMd5 = new FileUploadMd5(HTA.getInstance(), HTA.getNI(), AccountPresenter.getInstance().getMobileUser().getUserId());
            fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>() {
                @Override
                public void callBack(List<ResourceFile> ret) {
                    // A null list from the upload means failure; loading is ended on this
                    // path too.
                    if (ret == null) {
                        if (getActivity() != null) {
                            ((LoadingLis) getActivity()).endLoading();
                        }
                        toast(R.string.fail_upload_retry);
                    } else {
                        LogUtils.i("resourceFiles size:" + ret.size());
                        // On success the uploaded file descriptions are passed on so the record is
                        // sent with them attached.
                        submit(ret);
                    }
                }
            });
            fileUploadMd5.uploadMediaResource(mediaResources);
        } else {
            submit(null);
        }
    }

    /**
     * Builds the record from the current form fields and shared student and user data, then posts
     * it; a failure ends loading and toasts, while a success tells the host through onSaveSuccess.
     */
    private void submit(List<ResourceFile> resourceFiles) {
        MobileStudentRecord record = new MobileStudentRecord();
        record.setTypeId(chooseType.getTypeId());
        record.setRecordTitle(title.getText().toString());
        record.setRecordContent(content_edit.getText().toString());
        // Holds the topic id returned from the topic list screen and stays null if no topic was
        // chosen.
        record.setRecordParentId(speical_ID);
        record.setUserType(2);
        record.setStudentId(NetDataParam.getStuUserId());
        record.setSchoolId(NetDataParam.getStuSchoolId());
        record.setClassId(AccountPresenter.getInstance().getMobileStudent().getStuClassIds());
        record.setCreateUserId(NetDataParam.getUserId());

        record.setIsgrowUp(String.valueOf(0));
        record.setRecordType(6);

        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig rc = new RequestConfig<String>();
        rc.setTypeToken(new TypeToken<JsonVo<String>>() {
        });
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                // The request can finish after the fragment has left its activity, so the activity
                // is checked before casting and toasting.
                if (getActivity() != null) {
                    ((LoadingLis) getActivity()).endLoading();
                    toast(getString(R.string.publish_fail));
                }
            }
        });
        // resourceFiles is null when no media were chosen, and that null is passed through to the
        // request builder.
        rc.setRequestParem(NetDataParam.submitSpecialContributionCommmon(record, resourceFiles));
        netInterface.askResult(rc, new Response.Listener<String>() {
            @Override
            public void onResponse(String ret) {
                LogUtils.i("response:" + ret);
                if (getActivity() != null) {
                    ((LoadingLis) getActivity()).onSaveSuccess();
                }
            }
        });
    }

    /**
     * Requests the type list for the "mb_readParent" key; a non-empty answer received while the
     * fragment is still attached preselects the first type and fills the type label and title hint
     * from it.
     */
    private void getType() {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig rc = new RequestConfig<List<MbTypeModel>>();
        rc.setRequestParem(NetDataParam.getPublishStaticTypeModelNoSchoolId("mb_readParent"));
        rc.setTypeToken(new TypeToken<JsonVo<List<MbTypeModel>>>() {
        });
        netInterface.askResult(rc, new Response.Listener<List<MbTypeModel>>() {
            @Override
            public void onResponse(List<MbTypeModel> ret) {
                LogUtils.i("type:" + ret);
                if (ret != null && ret.size() != 0 && getActivity() != null && !isDetached()) {
                    type_linear.setSecTextViewValue(ret.get(0).getTitle());
                    title.setHint(String.format(getString(R.string.please_input_s_name), ret.get(0).getTitle()));
                    chooseType = ret.get(0);
                    // Keeping the whole list lets the type picker and its index callback map back
                    // to a model.
                    mbTypeModels = ret;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_special:
                Intent intent1 = new Intent(getActivity(), SpecialListActivity.class);
                intent1.putExtra("useType", 4);
                // Request code 1000 is what onActivityResult matches to read the chosen topic.
                startActivityForResult(intent1, 1000);
                break;
            case R.id.type_linear:
                if (this.mbTypeModels != null) {
                    // The title array is built index-aligned with mbTypeModels, so the picked
                    // index s selects the matching model.
                    String[] array = new String[mbTypeModels.size()];
                    for (int i = 0; i < mbTypeModels.size(); i++) {
                        array[i] = mbTypeModels.get(i).getTitle();
                    }
                    type_linear.showBottomPop(getRV(), getActivity(), new ICallBack<Integer>() {
                        @Override
                        public void callBack(Integer s) {
                            chooseType = mbTypeModels.get(s);
                            title.setHint("请输入" + chooseType.getTitle() + "名称");
                        }
                    }, array);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == -1) {
            // The topic screen returns its id under "R_ID" and its display title under "R_TITLE".
            speical_ID = data.getStringExtra("R_ID");
            choose_special.setText(data.getStringExtra("R_TITLE"));
        } else if (resultCode == -1 && requestCode == 100 && data != null) {
            List<String> paths = data.getStringArrayListExtra("data");
            LogUtils.i(String.valueOf(paths));
            if (paths != null && paths.size() > 0) {
                List<MediaResource> mrs = new ArrayList<>(paths.size());
                for (int i = 0; i < paths.size(); i++) {
                    mrs.add(new MediaResource(paths.get(i)));
                }
                // insert before the trailing placeholder item
                mediaResources.addAll(mediaResources.size() - 1, mrs);
                imageAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == -1 && imageAdapter.getIntentUtils() != null) {
            imageAdapter.getIntentUtils().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void publish() {
        boolean ret = check();
        if (ret) {
            save();
        }
    }
}
