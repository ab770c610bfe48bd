/*
 * Lets a parent attach pictures, videos and a voice recording for each subject of a homework,
 * choose a time-spent option, and submit the result. initView builds one row and one Inner per
 * subject. Picks that come back through onActivityResult are inserted into that subject's list,
 * and the chosen time option is stored as the date row's tag. On confirm, startSubmit uploads the
 * subjects one at a time, with each upload callback advancing cur and starting the next, while
 * addEcellent gathers one record per uploaded subject. After the last subject, submitSign posts
 * the gathered records with the chosen option and closes the activity on success.
 */
package com.obrilix.homeandschool.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.common.entity.MediaResource;
import com.cloud.common.interp.ICallBack;
import com.cloud.common.util.DateUtil;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.MobileHomework;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.act.BlankToolbarActivity;
import com.obrilix.teapar.act.VideoViewActivity;
import com.obrilix.teapar.audio.AudioRecordViewRLT;
import com.obrilix.teapar.dialog.CustomChooseDialog;
import com.obrilix.teapar.entity.HomeworkExcellent;
import com.obrilix.teapar.entity.MobileHomeworkContent;
import com.obrilix.teapar.entity.MobileVoteItem;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.FileUploadMd5;
import com.obrilix.teapar.view.MyLinearLayout;
import com.obrilix.teapar.view.adapter.VideoPicAdapter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.HorizontalListView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeworksubmitActivity extends BlankToolbarActivity implements View.OnClickListener {
  /**
   * Holds one record per successfully uploaded subject, and submitSign sends the whole list.
   * Nothing clears it, so records from earlier uploads are kept when a later upload fails and the
   * user confirms again.
   */
  private List<HomeworkExcellent> homeworkExcellentslist = new ArrayList<>();

  /**
   * The second text of this row shows the chosen time option, and its tag holds the chosen
   * MobileVoteItem. save and the submit steps read both.
   */
  @ViewInject(R.id.homework_date) private MyLinearLayout homework_date;
  private MobileHomework homework;
  /**
   * These hold the ids of the subject being uploaded. They are copied from its Inner before the
   * upload starts and passed to addEcellent from the upload callback.
   */
  private String homeworkIds;
  private String subjectIds;


  @Override
  protected String getToolBarTitle() {
    return getString(R.string.homework_upload);
  }

  @Override
  public int getChildView() {
    return R.layout.homework_submit_layout;
  }

  @ViewInject(R.id.homewok_submit_layout)
 private LinearLayout linearLayout;
  @Override
  protected void initView() {
    super.initView();
    simpleOptionsMenu(R.string.confirm);


    homework_date.setOnClickListener(this);
    // When the "HOMEWORK" extra is absent, no rows are built and inners stays empty, which save
    // reports as an empty job.
    homework = (MobileHomework) getIntent().getSerializableExtra("HOMEWORK");
     // This is looked up before the loop because each subject's audio view is bound to this popup
     // view through buildRel.
     popView=findViewById(R.id.rcChat_popup);
    if (homework != null) {


      List<MobileVoteItem> mMobileVoteItemlist = homework.getVoteItemList();
      if (mMobileVoteItemlist != null && mMobileVoteItemlist.size() > 0) {
        // save treats this exact prompt text as meaning no choice has been made yet.
        homework_date.setSecTextViewValue(getString(R.string.please_choose));
      }
      List<MobileHomeworkContent> mobileHomeworkContentList = homework.getSubjectList();
      if (mobileHomeworkContentList != null) {
        num = mobileHomeworkContentList.size();
        View.OnClickListener playLis= VideoViewActivity.getPlayClickLis(this);
        for (int i = 0; i < num; i++) {
          final MobileHomeworkContent mobileHomeworkContent = mobileHomeworkContentList.get(i);

          if(mobileHomeworkContent==null){
            // A null entry stops row building, and num is cut to the number of rows actually built
            // so onActivityResult only walks existing entries.
            num = i;
            return ;
          }
          View   view = getLayoutInflater().inflate(R.layout.homework_submit_item_layout,null);
          HorizontalListView opl_hlv = (HorizontalListView) view.findViewById(R.id.opl_hlv);
          AudioRecordViewRLT audioRecordView = (AudioRecordViewRLT) view.findViewById(R.id.arv);
            audioRecordView.buildRel(this,popView);
          TextView subject_name= (TextView) view.findViewById(R.id.subject_name);
          subject_name.setText(mobileHomeworkContent.getSubjectName());
          /*图片数据*/
          Inner inner = new Inner();
          inner.mediaResources = new ArrayList();
          // The add-image entry starts as the only item and is kept last, so a list of size 1
          // means nothing was picked for this subject.
          inner.mediaResources.add(new MediaResource("mipmap://" + R.mipmap.icon_image_add));
          inner.homeworkId=mobileHomeworkContent.getHomeworkId();
          inner.subjectId=mobileHomeworkContent.getSubjectId();
          // The adapter shares this list, so later inserts show after notifyDataSetChanged.
          // onActivityResult treats a request code equal to this index i as this subject's pick
          // result.
          inner.adapters = new VideoPicAdapter(inner.mediaResources, this, 6, i, playLis);
          opl_hlv.setAdapter(inner.adapters);
          view.setTag(i);
          linearLayout.addView(view);
          inner.arv=audioRecordView;
          inners.add(inner);
        }
      }
    }
  }


  @Override
  protected void save() {
    if(inners.size()==0){
      toast(R.string.job_empty_not_be_signed);
      return;
    }
    // The row is compared against the prompt text that initView sets when the homework has time
    // options.
    if (homework_date.getSecTextView().getText().equals(getString(R.string.please_choose))) {
      toast(R.string.please_choose_spend_time);
      return;
    } else {
      CustomChooseDialog customChooseDialog = new CustomChooseDialog();
      customChooseDialog.setMessage(getString(R.string.sure_homework));
      customChooseDialog.setCcd_ivRes(R.mipmap.logout);
      // The upload starts only after the user confirms in the dialog.
      customChooseDialog.setPosAction(new Runnable() {
        @Override
        public void run() {
          startSubmit();

        }
      });
      customChooseDialog.show(getSupportFragmentManager(), "logout");
    }
  }

  /**
   * Walks inners from cur onward, one asynchronous upload at a time; each successful callback
   * advances cur and calls this again. Example with three subjects where the second has nothing
   * attached: subject 0 uploads and its callback sets cur to 1, the skip branch moves cur to 2,
   * subject 2 uploads, and its callback sets cur to 3 and calls submitSign.
   */
  public void startSubmit() {

    // Once every subject has been uploaded, a retry only resends the collected records.
    if (cur == inners.size()) {
      // If no option has been chosen, nothing is sent and no loading indicator is shown.
      MobileVoteItem mvi = (MobileVoteItem) homework_date.getTag();
      if (mvi != null) {
        clickMenuItem.setEnabled(false);
        showLoading(getString(R.string.submiting_wait), false);
        submitSign(mvi, homework);
      }
      return;
    }
    // A subject that holds only the add-image entry and has no recording has nothing to upload, so
    // it is skipped.
    if (inners.get(cur).mediaResources.size() <= 1&&inners.get(cur).arv.getMediaResourceMp3()==null) {
      // For the last subject the records are submitted directly, and cur is not advanced on this
      // path.
      if (cur == inners.size() - 1) {
        MobileVoteItem mvi = (MobileVoteItem) homework_date.getTag();
        if (mvi != null) {
          submitSign(mvi, homework);
        }
      } else {
        cur++;
        startSubmit();
      }
      return;
    }
    // The confirm item stays disabled until the request ends, so it cannot start a second
    // submission in the meantime.
    clickMenuItem.setEnabled(false);
    showLoading(getString(R.string.submiting_wait), false);
   homeworkIds = inners.get(cur).homeworkId;
    subjectIds = inners.get(cur).subjectId;

    LogUtils.i("paths:" + inners.get(cur).mediaResources);
    // A new uploader is built for each subject, using the app's network interface and the
    // signed-in user's id.
    FileUploadMd5 fileUploadMd5 = new FileUploadMd5(HTA.getInstance(), HTA.getNI(), AccountPresenter.getInstance().getMobileUser().getUserId());
    fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>() {
      @Override
      public void callBack(List<ResourceFile> resourceFiles) {
        // A null list means the upload failed. cur stays on this subject, so confirming again
        // retries it while the earlier records are kept.
        if (resourceFiles == null) {
          toast(R.string.fail_upload_retry);
          endLoading();
          clickMenuItem.setEnabled(true);
          return;
        } else {
          LogUtils.i("chenyuming"+homeworkIds);
          for (ResourceFile rf :resourceFiles){
            LogUtils.i("fileName" +"/"+"fileType:"+rf.getFileName()+"  / "+rf.getFileType());
          }
          addEcellent(resourceFiles,homeworkIds,subjectIds);

          // After the last subject, cur becomes inners.size(), so a later startSubmit goes
          // straight to the resend branch at the top.
          if (cur == inners.size() - 1) {
            cur++;
            MobileVoteItem mvi = (MobileVoteItem) homework_date.getTag();
            if (mvi != null) {
              submitSign(mvi, homework);
            } else {
              // With no chosen option there is nothing to submit, so loading ends and the menu is
              // re-enabled.
              endLoading();
              clickMenuItem.setEnabled(true);
            }
          } else {
            // Advancing cur and then recursing from inside the callback makes the next subject's
            // upload start only after this one finishes.
            cur++;
            startSubmit();
          }
          return;
        }
      }
    });
    // The picture list is copied whole only when it holds more than the add-image entry, and the
    // recording, if there is one, is appended last.
    List<MediaResource> uploadResources = new ArrayList<>();
    if (inners.get(cur).mediaResources.size() > 1) {
      uploadResources.addAll(inners.get(cur).mediaResources);
    }
    if(inners.get(cur).arv.getMediaResourceMp3()!=null){
      uploadResources.add(inners.get(cur).arv.getMediaResourceMp3());
    }
    fileUploadMd5.uploadMediaResource(uploadResources);
  }










  /**
   * Index of the subject currently being uploaded; it only moves forward. After the last upload it
   * equals inners.size().
   */
  int cur = 0;

  /**
   * Builds one record per uploaded subject and appends it to the shared list. It reads the chosen
   * time from the field's tag, which stays unset when the homework has no vote items.
   */
  private List<HomeworkExcellent> addEcellent(List<ResourceFile> resourceFiles,String homeworkIds,String subjectIds) {
    HomeworkExcellent homeworkExcellent = new HomeworkExcellent();
    MobileVoteItem mvi = (MobileVoteItem) homework_date.getTag();
  homeworkExcellent.setClassid(homework.getClassId());
    homeworkExcellent. setHomeworkid(homeworkIds);
    homeworkExcellent.setHomeworkdata(homework.getDate());
    homeworkExcellent. setHomworktime(mvi == null ? null : mvi.getItemTitle());
    homeworkExcellent.setParentrecommed(0);
    homeworkExcellent.setTeacherrecommed(0);
    homeworkExcellent.setSubjectid(subjectIds);
    homeworkExcellent.setStudentid(NetDataParam.getStuUserId());
    homeworkExcellent.setCreaterid(NetDataParam.getUserId());

    homeworkExcellent.setResourceFiles(resourceFiles);
    homeworkExcellentslist.add(homeworkExcellent);

    // This returns the shared list itself, and startSubmit ignores the result.
    return homeworkExcellentslist;
  }
  @Override
  public boolean check() {
    return true;
  }

  /**
   * Starts at 3 and is replaced by the row count in initView when the homework has a subject list.
   */
  int num = 3;
  View popView;
  /**
   * Holds one Inner per subject row, in the same order as the rows and their indexes.
   */
  List<Inner> inners = new ArrayList<>();

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Each result is first offered to every subject's adapter helper, then matched against the
    // subject indexes.
    for(int i=0;i<num;i++) {
      if (inners.get(i).adapters.getIntentUtils() != null) {
        inners.get(i).adapters.getIntentUtils().onActivityResult(requestCode, resultCode, data);
      }
      if (resultCode == Activity.RESULT_OK&&i==requestCode) {
        if (data != null) {
          List<String> paths = data.getStringArrayListExtra("data");
          LogUtils.i(String.valueOf(paths));
          if (paths != null && paths.size() > 0) {
            List<MediaResource> mrs = new ArrayList<MediaResource>(paths.size());
            for (int j = 0; j < paths.size(); j++) {
              mrs.add(new MediaResource(paths.get(j)));
            }
            // Inserting at size() - 1 keeps the add-image entry last. For example, [add] plus two
            // paths becomes [p1, p2, add].
            inners.get(i).mediaResources.addAll(inners.get(i).mediaResources.size() - 1, mrs);
            inners.get(i).adapters.notifyDataSetChanged();
          }
        }
      }

      if (resultCode == Activity.RESULT_OK && requestCode == 101) {
        if (data != null) {
          ArrayList
              arrayList = (ArrayList) data.getSerializableExtra("CHOOSE_LABEL");
        }
      }
    }
  }

  /**
   * Shows a bottom popup that lists the given titles under a heading built from date. The activity
   * is dimmed to alpha 0.7 while the popup is open and set back to 1 on dismiss. A tap passes the
   * item's position to callBack and closes the popup.
   */
  public void showBottomPop(View rootView, final ICallBack<Integer> callBack, String[] array, String date) {
    View view = LayoutInflater.from(this).inflate(R.layout.cloud_dialog_listview, null);
    final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    mPopupWindow.setFocusable(true);
    // The color is ARGB, giving a partly transparent black backdrop.
    ColorDrawable dw = new ColorDrawable(0xB0000000);
    mPopupWindow.setBackgroundDrawable(dw);
    mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    ListView lv = (ListView) view.findViewById(R.id.dialog_list);
    final TextView tv = (TextView) view.findViewById(R.id.text1);

    long homeWorkTime = DateUtil.getInstance().parseStr(date);
    // A result of -1 puts an empty string into the heading instead of a formatted time.
    if (homeWorkTime == -1) {
      tv.setText(String.format(getString(R.string.child_complete_homework_time), ""));
    } else {
      tv.setText(

          String.format(getString(R.string.child_complete_homework_time),

              DateUtil.getInstance().getTYByMills(homeWorkTime, getResources()))

      );
    }
    tv.setVisibility(View.VISIBLE);
    List<String> strings = new ArrayList<>();
    Collections.addAll(strings, array);

    ArrayAdapter<String> myAA = new ArrayAdapter<String>(this, R.layout.n1_pop_textview, array) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView tv = (TextView) view;
        // Every option row gets the same fixed light background.
        tv.setBackgroundColor(Color.rgb(245, 247, 251));

        return view;
      }
    };
    lv.setAdapter(myAA);

    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (callBack != null) {
          callBack.callBack(position);
        }
        mPopupWindow.dismiss();
      }
    });

    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = 0.7f;
    getWindow().setAttributes(lp);

    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      public void onDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);

      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.homework_date:

        // The titles are copied into the array in list order, so a tapped position indexes the
        // matching MobileVoteItem.
        if (homework.getVoteItemList() != null && homework.getVoteItemList().size() > 0) {
          final List<MobileVoteItem> mMobileVoteItemlist = homework.getVoteItemList();
          String[] array1 = new String[mMobileVoteItemlist.size()];
          for (int i = 0; i < mMobileVoteItemlist.size(); i++) {
            MobileVoteItem mobileVoteItem = mMobileVoteItemlist.get(i);
            array1[i] = mobileVoteItem.getItemTitle();
          }

          // The homework date feeds the popup heading, and the current time is used when that date
          // is null.
          showBottomPop(getRV(), new ICallBack<Integer>() {
            @Override
            public void callBack(Integer integer) {
              MobileVoteItem mvi = mMobileVoteItemlist.get(integer);
              if (mvi != null) {
                homework_date.setSecTextViewValue(mvi.getItemTitle());
                // The tag carries the chosen item to save, addEcellent and submitSign.
                homework_date.setTag(mvi);
              }
            }
          }, array1, homework.getDate() == null ? DateUtil.getInstance().getCurrentTimeHMS() : homework.getDate());
        } else {
          // When there are no options, the row only shows a message.
          toast(getString(R.string.homework_item_message));
        }
        break;
    }

  }
  /**
   * Holds the state for one subject: mediaResources is the same list the adapter displays, arv is
   * that subject's recorder, and the ids go into its uploaded record.
   */
  class Inner {
    List<MediaResource> mediaResources;
    VideoPicAdapter adapters;
    String homeworkId;
    String subjectId;
    AudioRecordViewRLT arv;

  }

  /**
   * Posts the gathered records as JSON, together with the chosen option's sysId and the homework
   * date. An error ends loading and re-enables confirm so the user can retry, while success shows
   * a toast and closes the activity.
   */
  private void submitSign(MobileVoteItem mvi, final MobileHomework m) {

    RequestConfig rc = new RequestConfig();
    rc.setShowProgressBar(false);
    TypeToken<JsonVo<String>> ojm = new TypeToken<JsonVo<String>>() {
    };
    rc.setTypeToken(ojm);
    rc.setErrorAction(new Runnable() {
      @Override
      public void run() {
        endLoading();
        clickMenuItem.setEnabled(true);
      }
    });
    // The whole list is serialized, including records from earlier confirm attempts.
    rc.setRequestParem(NetDataParam.submitHomeworkCommitInfo(NetDataParam.toJson(homeworkExcellentslist), mvi.getSysId(), m.getDate()));
    NetInterface netInterface = HTA.getInstance().getNetInterface();

    netInterface.askResult(rc, new Response.Listener<String>() {
      @Override
      public void onResponse(String s) {
        showToast(R.string.sign_success);
        endLoading();
        clickMenuItem.setEnabled(true);
        finish();
      }
    });

  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }
}
