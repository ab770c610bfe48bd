/*
 * Shows a paged homework list for the current account's classes, expanding each row into one child
 * view per subject content group with its colour, text, images and optional audio clip.
 * getRequestConfig reads the account from AccountPresenter on every request, and onResume re-reads
 * it and reloads through frc_refresh. onClick handles both the sign button and the audio label,
 * using view tags set during binding. playRecord keeps the current Player and animation in fields
 * and stops the previous pair before starting another, while onStop and onDestroy stop and release
 * whatever player is held.
 */
package com.obrilix.homeandschool.homework;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.common.util.VideoUtil;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.bean.MobileHomework;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.teapar.audio.Player;
import com.obrilix.teapar.entity.HomeWorkContentIItem;
import com.obrilix.teapar.entity.MobileHomeworkContent;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.teapar.fragment.AbstractHomeworkListNFragment;
import com.obrilix.teapar.fragment.PageLoadingFragmentCommon;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.view.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.List;

public class HomeWorkListNFragment extends PageLoadingFragmentCommon<MobileHomework> implements View.OnClickListener ,
        MainActivity.OnChangeClass {
    @Deprecated
    String classId;
    @Deprecated
    String className;
    /**
     * Created anew each time getCommonAdapter runs. Rows use it to match content items to groups
     * and to fill image grids.
     */
    AbstractHomeworkListNFragment abstractHomeworkListNFragment;

    /**
     * The player and animation fields belong to the last clip started, so the next playRecord call
     * or the lifecycle methods can stop them.
     */
    Player player;
    private AnimationDrawable animationDrawable;
   /**
    * The account used for request parameters, replaced on each getRequestConfig call and, when it
    * differs, on resume.
    */
   MobilePerson curMU; 
    @Override
    public CommonAdapter<MobileHomework> getCommonAdapter(final List<MobileHomework> dataContainer) {
        abstractHomeworkListNFragment = new AbstractHomeworkListNFragment(getActivity());
        return new CommonAdapter<MobileHomework>(getActivity(), dataContainer, R.layout.homework_manage_lvitem_n, true) {
            @Override
            public void convert(ViewHolder cvh, MobileHomework homeWork, int position) {
                // A null item returns before any view is touched.
                if (homeWork == null)
                    return;
                TextView time = cvh.getView(R.id.time);
                TextView homework_actualtime = cvh.getView(R.id.homework_actualtime);
                Button button_homework_sign = cvh.getView(R.id.button_homework_sign);
                // The button carries the item at this position as its tag, and onClick reads it
                // back to decide whether to open the submit screen.
                MobileHomework mobileHomeworkmian = dataContainer.get(position);
                button_homework_sign.setTag(mobileHomeworkmian);
                button_homework_sign.setOnClickListener(HomeWorkListNFragment.this);
                if (mobileHomeworkmian != null) {
                    // Status 1 shows the actual time and a disabled done button, and status 0
                    // hides the time and enables the button. Any other status changes neither.
                    if (mobileHomeworkmian.getSignatureStatus() == 1) {
                        homework_actualtime.setVisibility(View.VISIBLE);
                        String formatStr = getString(R.string.homework_title_message);
                        // actualTime must print as an integer. Null becomes 0, and a value of 45
                        // fills the format string with 45; non-integer text makes parseInt throw.
                        homework_actualtime.setText(String.format(formatStr, Integer.parseInt(homeWork.getActualTime() == null ? "0" : homeWork.getActualTime().toString())));
                        button_homework_sign.setEnabled(false);
                        button_homework_sign.setText(getString(R.string.homework_yes_message));
                        button_homework_sign.setBackgroundResource(R.drawable.boder_vote_color);
                        button_homework_sign.setTextColor(getResources().getColor(R.color.topical_vote_color));
                    }
                    if (mobileHomeworkmian.getSignatureStatus() == 0) {
                        homework_actualtime.setVisibility(View.GONE);
                        button_homework_sign.setEnabled(true);
                        button_homework_sign.setText(getString(R.string.homework_no_message));
                        button_homework_sign.setTextColor(Color.WHITE);
                        button_homework_sign.setBackgroundResource(R.drawable.boder_vote_color_y);

                    }
                }
                time.setText(homeWork.getDate());

                // 子节点
                LinearLayout homeworkcontentlayout = cvh.getView(R.id.homeworkcontentlayout);
                // Child views from an earlier bind are cleared before the groups are added again,
                // so they are not appended twice.
                homeworkcontentlayout.removeAllViews();

                if (homeWork.getContentGroupList() != null) {
                    for (int i = 0; i < homeWork.getContentGroupList().size(); i++) {
                        MobileHomeworkContent contentGroup = homeWork.getContentGroupList().get(i);
                        if (contentGroup != null) {
                            // Each non-null group inflates its own child layout. Null groups are
                            // skipped, so the child count can be smaller than the list size.
                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            View view = inflater.inflate(R.layout.homework_item_child, null);
                            TextView hic_left_class = (TextView) view.findViewById(R.id.hic_left_class);
                            TextView hmcl_head_tv_workcontent = (TextView) view.findViewById(R.id.hmcl_head_tv_workcontent);
                            FlowLayout homeworkimage_flowlayout = (FlowLayout) view.findViewById(R.id.homeworkimage_flowlayout);
                            TextView hmcl_sound_record_length = (TextView) view.findViewById(R.id.hmcl_sound_record_length);
                            hic_left_class.setTextColor(Color.WHITE);
                            hic_left_class.setText(contentGroup.getSubjectName());
                            // The background is assumed to be a GradientDrawable, so a different
                            // drawable in the layout would fail this cast. It is mutated so that
                            // changing its colour affects only this view.
                            GradientDrawable myGrad = (GradientDrawable) hic_left_class.getBackground().mutate();
                            // Stroke and fill both use the subject colour, with a 1-pixel stroke.
                            myGrad.setStroke(1, getColor(contentGroup));
                            myGrad.setColor(getColor(contentGroup));
                            // Finds the content item for this group's key among the homework's
                            // contents, and its text, images and audio are then shown inside this
                            // child view. The result is used directly.
                            HomeWorkContentIItem homeWorkContentIItem = abstractHomeworkListNFragment.getHomeworkContentlist(contentGroup.getContentGroup(), homeWork.getHomeWorkContentList());
                            hmcl_head_tv_workcontent.setText(homeWorkContentIItem.getHomeworkcontent());
                            abstractHomeworkListNFragment.handleNineGriw(homeWorkContentIItem, homeworkimage_flowlayout);
                            // 音频时长
                            if (homeWorkContentIItem.getSoundRecordUrl() != null) {
                                hmcl_sound_record_length.setVisibility(View.VISIBLE);
                                hmcl_sound_record_length.setOnClickListener(HomeWorkListNFragment.this);
                                hmcl_sound_record_length.setTag(homeWorkContentIItem);
                                String text = VideoUtil.getRingDuringForSec(NetUtil.addPhotoPrefix(homeWorkContentIItem.getSoundRecordUrl()));
                                LogUtils.i("text:" + text);
                                hmcl_sound_record_length.setText(text);
                            } else {
                                hmcl_sound_record_length.setVisibility(View.GONE);
                            }
                            homeworkcontentlayout.addView(view);
                        }
                    }
                }
            }
        };
    }

    /**
     * Resolves a subject colour. An empty tone uses the toolbar colour, and a tone such as
     * "#3F51B5" is parsed. Text that parseColor rejects logs its stack trace and then falls back
     * to the toolbar colour.
     */
    private int getColor(MobileHomeworkContent contentGroup) {
        int parseColor;
        if (TextUtils.isEmpty(contentGroup.getSubjectTone())) {
            parseColor = getResources().getColor(R.color.app_toolbar_bg);
        } else {
            try {
                parseColor = Color.parseColor(contentGroup.getSubjectTone());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                parseColor = getResources().getColor(R.color.app_toolbar_bg);
            }
        }
        return parseColor;
    }

    @Override
    protected void decorateListView(ListView list_view) {
        super.decorateListView(list_view);
        // Rows are drawn with no divider height between them.
        list_view.setDividerHeight(0);
    }

    @Override
    public RequestConfig getRequestConfig() {
        // The account is re-read on each request. With no account, no request parameters are set
        // and only the type token is configured. Otherwise the page is currentPage + 1 and the
        // account's class ids are sent as JSON.
        curMU = AccountPresenter.getInstance().getMobileStudent();
        RequestConfig rc = new RequestConfig<>();
        LogUtils.i("currentPage/searchKey" + currentPage + "  ");
        if (curMU != null) {
            rc.setRequestParem(NetDataParam.getHomeWorklList(String.valueOf((currentPage + 1)), NetDataParam.toJson(curMU.getTeaOrStudentClassIds())));
        }
        rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileHomework>>>() {});
        return rc;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobilePerson mst = AccountPresenter.getInstance().getMobileStudent();
        // The account from AccountPresenter replaces curMU when curMU is null or not equal to it.
        // A reload then runs on every resume, whether or not the account changed.
        if (curMU == null || (!curMU.equals(mst))) {
            curMU = mst;
        }
        if (frc_refresh != null) {
            frc_refresh.refrush();
        }
    }

    @Override
    public boolean usePageVo() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_homework_sign:
                MobileHomework m = (MobileHomework) v.getTag();
                // Only unsigned items act. A missing or empty subject list shows a toast instead
                // of opening the submit screen; otherwise the screen receives the whole homework
                // as a serializable extra under HOMEWORK.
                if(m.getSignatureStatus()==0) {
                    List<MobileHomeworkContent> mobileHomeworkContentList = m.getSubjectList();
                    if (mobileHomeworkContentList == null || mobileHomeworkContentList.size()==0) {
                        toast(getString(R.string.this_data_lacks_necessary_info));
                    } else {
                        Intent intent = new Intent(getActivity(), HomeworksubmitActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("HOMEWORK", m);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.hmcl_sound_record_length:
                // The label's tag, set while binding, supplies the clip to play.
                playRecord((TextView) v);
                break;
            default:
                break;
        }
    }

    private void playRecord(final TextView tvVoice) {

        // Stopping and releasing the old player first leaves one clip playing at a time, and the
        // old animation is halted too.
        if (player != null) {
            // 防止连续点击多个音频
            player.stop();
            player.release();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }

        // The label's background must be an AnimationDrawable. It is stored in the field so the
        // next call can stop it, and the final local copy is what the callbacks start and stop.
        final AnimationDrawable animationDrawable = (AnimationDrawable) tvVoice.getBackground();
        this.animationDrawable = animationDrawable;
        player = new Player(getResources());
        // Elapsed-time text updates the label, the start of playback runs the animation, and
        // completion clears the text and stops the animation.
        player.setPt(new Player.PlayTime() {
            @Override
            public void time(String str) {
                tvVoice.setText(str);
            }
        });
        player.setOnStartPlayAction(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
        player.setActionCompletion(new Runnable() {
            @Override
            public void run() {
                tvVoice.setText("");
                animationDrawable.stop();
            }
        });
        HomeWorkContentIItem homeWork = (HomeWorkContentIItem) tvVoice.getTag();
        // The stored URL gets the same prefix as when its duration was read during binding.
        String voiceUrl = NetUtil.addPhotoPrefix(homeWork.getSoundRecordUrl());
        LogUtils.i("voiceUrl:" + voiceUrl);
        player.playUrl(voiceUrl);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("onStop...");
        // 停止播放录音
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("onDestroy...");
        // Releases and clears the player so the fragment no longer refers to it after destruction.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    @Deprecated
    public void onChangeClass(String className, String classId) {
        LogUtils.i("className/classId:" + className + "     " + classId);
        LogUtils.i("Field className/classId:" + this.className + "     " + this.classId);
        this.className = className;
        // className is always stored, but a reload happens only when classId changes: null to "12"
        // reloads, and "12" to "12" does not. Requests take class ids from the account, not from
        // this field.
        if (this.classId==null || !this.classId.equals(classId)) {
            this.classId = classId;
            if (frc_refresh != null) {
                frc_refresh.refrush();
            }
        }
    }
    @Deprecated
    public String getClassId(){
        return classId;
    }


}
