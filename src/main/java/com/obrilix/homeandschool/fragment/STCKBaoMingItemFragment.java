/*
 * Shows the societies under one registration plan with a live countdown and a register or cancel
 * button on each row. When the "myCourse" argument is set, it shows the student's own courses
 * instead. getRequestParem builds the query, and getListener parses the "societyList" from the
 * response and starts a Handler loop. Every second that loop calls subOneSec, which lowers the
 * seconds stored on each Society, moves its plan status from 0 to 1 or from 1/2 to 3, and redraws.
 * convert picks each row's button from the plan status and the student's status, with enableRegist
 * deciding eligibility. Clicks go to onClick, which opens the detail screen or sends a register or
 * cancel request.
 */
package com.obrilix.homeandschool.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.SocietyActivity;
import com.obrilix.homeandschool.bean.Member;
import com.obrilix.homeandschool.bean.Society;
import com.obrilix.homeandschool.dialog.CustomNotiDialogWhite;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.fragment.OnlyRefreshTemplateFragment;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.ShapeUtil;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.toolbox.RequestParam;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 社团报名内容
 */
public class STCKBaoMingItemFragment extends OnlyRefreshTemplateFragment<Society>
        implements View.OnClickListener
{
    /**
     * Header count views; they are only assigned when the header is inflated (not myCourse), and
     * showAllEnableTv writes to them only under the same condition.
     */
    private TextView allTv;
    private TextView enableTv;
    @SuppressWarnings("FieldCanBeLocal")
    private View headView;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean isMyCourse;
    @SuppressWarnings("FieldCanBeLocal")
    private Handler handler;
    /**
     * Button backgrounds built once in getCommonAdapter and shared by every row: the disabled
     * look, the register look and the cancel/blocked look.
     */
    private GradientDrawable unenableGD;
    private GradientDrawable bmGD;
    private GradientDrawable qxGD;

    /**
     * Called to build the list adapter; it also sets up state that later calls depend on, namely
     * the drawables, isMyCourse and the header views.
     */
    @Override
    public CommonAdapter<Society> getCommonAdapter()
    {
        listView.setDividerHeight(0);
        bmGD = ShapeUtil.getDrawable("#ff3e85d1");
        qxGD = ShapeUtil.getDrawable("#fffaa200");
        unenableGD = ShapeUtil.getDrawable("#ffe5e5e5");

        //我的课程不显示统计头部
        isMyCourse = getArguments().getBoolean("myCourse", false);
        if(!isMyCourse)
        {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.shetuanbaoming_title, null);
            allTv = (TextView) headView.findViewById(R.id.text1);
            enableTv = (TextView) headView.findViewById(R.id.text2);
            listView.addHeaderView(headView);
        }

        // The adapter renders the shared container list, the same list subOneSec changes in place
        // each second.
        CommonAdapter<Society> stckai = new CommonAdapter<Society>(getActivity(), container, R.layout.shetuanbaoming_lvitem, true)
        {
            @Override
            public void convert(ViewHolder cvh, final Society info, int position)
            {
                Button bmBtn = (Button) cvh.getView(R.id.btn1);
                TextView subjectNameTV = (TextView) cvh.getView(R.id.text1);
                TextView timeTv = (TextView) cvh.getView(R.id.text3);
                TextView timeSecTv =(TextView) cvh.getView(R.id.text2);
                TextView teacherTV = (TextView) cvh.getView(R.id.text4);
                TextView startTime = (TextView) cvh.getView(R.id.text5);
                TextView endTime = (TextView) cvh.getView(R.id.text6);
                TextView place = (TextView) cvh.getView(R.id.text7);
                TextView pLimit = (TextView) cvh.getView(R.id.text8);

                TextView viewDetail = (TextView) cvh.getView(R.id.text9);

                viewDetail.setTag(info);
                viewDetail.setOnClickListener(STCKBaoMingItemFragment.this);

                subjectNameTV.setText(info.getSocietyName());

                teacherTV.setText(info.getSocietyTeacherName());
                startTime.setText(info.getRegistrationStarts());
                endTime.setText(info.getRegistrationEnds());
                place.setText(info.getPlace());
                pLimit.setText(getPeopleLimit(info, getResources()));
                // My-course rows hide the countdown and the button with INVISIBLE, so the row
                // keeps its layout space.
                if(isMyCourse)
                {
                    timeTv.setVisibility(View.INVISIBLE);
                    timeSecTv.setVisibility(View.INVISIBLE);
                    bmBtn.setVisibility(View.INVISIBLE);
                }
                else
                {
                    // Rows are recycled, so every row is first reset to a disabled, non-clickable
                    // button; only the branches below that call cancelSign make it clickable
                    // again, and status 0 keeps this disabled state.
                    bmBtn.setOnClickListener(null);
                    bmBtn.setBackground(unenableGD);
                    timeTv.setVisibility(View.VISIBLE);
                    timeSecTv.setVisibility(View.VISIBLE);

                    // A null plan status leaves the row in the disabled reset state with the
                    // countdown shown.
                    if(info.getRefSignUpStatus() != null)
                    {
                        if(info.getRefSignUpStatus() == 3)
                        {
                            bmBtn.setText("报名结束");
                            //报名结束后隐藏倒计时
                            timeTv.setVisibility(View.INVISIBLE);
                            timeSecTv.setVisibility(View.INVISIBLE);
                            // Returning early leaves the button disabled, because the reset above
                            // already removed its listener.
                            return;
                        }
                        else if(info.getRefSignUpStatus() == 0)
                        {
                            //未开始
                            bmBtn.setText("暂未开始");
                            timeTv.setText("距离开始：");
                            // The remaining seconds are shown as hours, minutes and seconds, for
                            // example 3725 becomes 1 hour 2 minutes 5 seconds.
                            timeSecTv.setText(formatMilliSec(info.getRefSignUpStartSeconds()));
                        }
                        else if(info.getRefSignUpStatus() == 2)
                        {
                            //人满
                            timeTv.setText("距离结束：");
                            // The plan is full, so only a student who already registered can still
                            // click, and that click cancels the registration.
                            timeSecTv.setText(formatMilliSec(info.getRefSignUpEndSeconds()));
                            //人满,判断是否报名过
                            if(info.getRefStudentSignUpStatus() != null &&
                                    info.getRefStudentSignUpStatus() == 1)
                            {
                                cancelSign(bmBtn, qxGD, "取消报名");
                                // The tag is read back in onClick to know which society the button
                                // belongs to.
                                bmBtn.setTag(info);
                            }
                            else
                            {
                                cancelSign(bmBtn, qxGD, "人员已满");
                                // cancelSign always attaches the click listener, so it is removed
                                // again to make the "full" label non-clickable.
                                bmBtn.setOnClickListener(null);
                            }
                        }
                        else if(info.getRefSignUpStatus() == 1)
                        {
                            //进行中
                            timeTv.setText("距离结束：");
                            timeSecTv.setText(formatMilliSec(info.getRefSignUpEndSeconds()));

                            if(info.getRefStudentSignUpStatus() != null &&
                                    info.getRefStudentSignUpStatus() == 0)
                            {
                                bmBtn.setTag(info);
                                // enableRegist checks the status again along with the sex quota;
                                // null means the student may register.
                                String errorInfo = enableRegist(info);
                                if(errorInfo == null)
                                {
                                    cancelSign(bmBtn, bmGD, "立即报名");
                                }
                                else
                                {
                                    // A blocked reason is shown on the cancel-style background but
                                    // stays non-clickable, since the reset at the top cleared the
                                    // listener.
                                    bmBtn.setBackground(qxGD);
                                    bmBtn.setText(errorInfo);
                                }
                            }
                            else if(info.getRefStudentSignUpStatus() != null &&
                                    info.getRefStudentSignUpStatus() == 1)
                            {
                                cancelSign(bmBtn, qxGD, "取消报名");
                                bmBtn.setTag(info);
                            }

                        }
                    }
                }
            }
        };
        return stckai;
    }

    /**
     * The value is treated as whole seconds, not milliseconds: hours = time/3600, minutes =
     * time%3600/60, seconds = time%60, each followed by its unit string.
     */
    private String formatMilliSec(long time)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(time/3600).append(getString(R.string.hour))
         .append(time%3600/60).append(getString(R.string.minute))
         .append(time%60).append(getString(R.string.second));
        return sb.toString();
    }

    /**
     * Used for every clickable button state, including "立即报名". onClick decides between registering
     * and cancelling from the student status, not from the button text.
     */
    private void cancelSign(Button bmBtn, GradientDrawable background, String text)
    {
        bmBtn.setBackground(background);
        bmBtn.setText(text);
        bmBtn.setOnClickListener(this);
    }

    /**
     * Static helper that builds the head-count text from memberSex. For example, with memberSex 2,
     * 3 of 10 boys and 2 of 5 girls, it gives "3/10" plus the male unit, two spaces, then "2/5"
     * plus the female unit. A null society, a null memberSex or an unknown memberSex gives "".
     */
    public static String getPeopleLimit(Society society, Resources resources)
    {
        String pLimit;
        if(society == null)
        {
            pLimit = "";
        }
        else
        {
            Integer memberSex = society.getMemberSex();
            if(memberSex == null)
            {
                pLimit = "";
            }
            else
            {
                switch(memberSex)
                {
                    //只男
                    case 0:
                        pLimit = society.getRefSignUpTotalNum()
                                         +"/"
                                         +society.getMaxmember()
                                         +resources.getString(R.string.male);
                        break;
                    //只女
                    case 1:
                        pLimit = society.getRefSignUpTotalNum()
                                         +"/"
                                         +society.getMaxmember()
                                         +resources.getString(R.string.female);
                        break;
                    //男女都限制
                    case 2:
                        // The per-sex form is used only when at least one sex has a positive
                        // quota; otherwise it falls back to total/max with no unit.
                        if(society.getNumberBoy() > 0 || society.getNumberGirl() > 0)
                        {
                            pLimit = society.getRefSignUpBoyNum()
                                             +"/"
                                             +society.getNumberBoy()
                                             +resources.getString(R.string.male)
                                             +"  "
                                             +society.getRefSignUpGirlNum()
                                             +"/"
                                             +society.getNumberGirl()
                                             +resources.getString(R.string.female);
                        }
                        else
                        {
                            pLimit = society.getRefSignUpTotalNum()
                                             +"/"
                                             +society.getMaxmember();
                        }
                        break;
                    default:
                        pLimit = "";
                        break;
                }
            }
        }
        return pLimit;
    }

    /**
     * Handles the society list response and (re)starts the one-second countdown.
     */
    @Override
    @NonNull
    protected Response.Listener getListener()
    {
        return new Response.Listener<Map<String, Object>>()
        {
            @Override
            public void onResponse(Map<String, Object> response)
            {
                // A null or empty response is ignored, leaving the current list and countdown
                // unchanged.
                if(response == null || response.size() <= 0)
                {
                    return;
                }
                //查询报名列表
                List<Society> societies = CloudConst.getGson().fromJson(
                        CloudConst.toJson(response.get("societyList")),
                        new TypeToken<List<Society>>()
                        {
                        }.getType());

                // Nothing is done once the fragment is detached, because the handler and the views
                // need an activity.
                if(societies != null && getActivity() != null)
                {
                    // The handler is created once. On later responses the pending tick is removed
                    // first, so only one self-reposting loop runs; without that removal each
                    // refresh would add another loop and the countdown would speed up.
                    if(handler == null)
                    {
                        handler = new Handler()
                        {
                            @Override
                            public void handleMessage(Message msg)
                            {
                                super.handleMessage(msg);
                                // Message 100 is the tick: after subOneSec it reposts itself one
                                // second later, so the loop continues until something removes it.
                                switch(msg.what)
                                {
                                    case 100:
                                    {
                                        subOneSec(container);
                                        handler.sendEmptyMessageDelayed(100, 1000);
                                        break;
                                    }
                                }
                            }
                        };
                    }
                    else
                    {
                        handler.removeMessages(100);
                    }
                    onGetList(societies);
                    // The first tick is scheduled only after onGetList, so the countdown runs on
                    // the freshly loaded data.
                    handler.sendEmptyMessageDelayed(100, 1000);
                    showAllEnableTv(container);
                }
            }
        };
    }

    /**
     * Stops the tick loop and drops the handler, so a later response builds a new one.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        if(handler != null)
        {
            handler.removeMessages(100);
            handler = null;
        }
    }

    /**
     * Runs once per tick and changes the Society objects in place. Start seconds count down while
     * the status is 0, and end seconds count down while the status is 1 or 2.
     */
    private void subOneSec(List<Society> societies)
    {
        if(getActivity() != null)
        {
            for(Society society : societies)
            {
                // A society with a null status has no countdown and is skipped, as in convert().
                if(society.getRefSignUpStatus() == null)
                {
                    continue;
                }
                if(society.getRefSignUpStatus() == 0)
                {
                    //暂未开始
                    society.setRefSignUpStartSeconds(society.getRefSignUpStartSeconds()-1);
                    // For example, with 1 start second left, one tick makes it 0, the status
                    // becomes 1 (open), and the redraw below can then show "立即报名".
                    if(society.getRefSignUpStartSeconds() <= 0)
                    {
                        society.setRefSignUpStatus(1);
                    }
                }
                else if(society.getRefSignUpStatus() == 1 || society.getRefSignUpStatus() == 2)
                {
                    //进行中
                    society.setRefSignUpEndSeconds(society.getRefSignUpEndSeconds()-1);
                    //可以结束
                    if(society.getRefSignUpEndSeconds() <= 0)
                    {
                        society.setRefSignUpStatus(3);
                    }
                }
            }
            // Redraws the rows and the header so the new seconds and any status changes show at
            // once.
            ca.notifyDataSetChanged();
            showAllEnableTv(container);
        }
    }

    /**
     * Fills the header with the total count and the count returned by countEnable; it does nothing
     * in myCourse mode, where the header views were never assigned.
     */
    private void showAllEnableTv(List<Society> societies)
    {
        if(!isMyCourse)
        {
            String allNum = getResources().getString(R.string.all_num);
            String keBao = getResources().getString(R.string.ke_bao);

            allTv.setText(String.format(allNum, societies.size()));
            enableTv.setText(String.format(keBao, countEnable(societies)));
        }
    }

    @Override
    public void onClick(View v)
    {
        // The detail link and the clickable buttons both carry their Society in the view tag.
        final Society society = (Society) v.getTag();
        if(v.getId() == R.id.text9)
        {
            // A sticky post keeps the society in EventBus, so SocietyActivity can receive it even
            // though it subscribes only after it starts.
            EventBus.getDefault().postSticky(society);
            Intent intent=new Intent(getActivity(), SocietyActivity.class);
            intent.putExtra("planId", getArguments().getString("planId"));
            startActivity(intent);
        }
        else if(society != null)
        {
            // Registered students (1) get a cancel request; any other student status leads to a
            // register request.
            if(society.getRefStudentSignUpStatus() != null
                    && society.getRefStudentSignUpStatus() == 1)
            {
                //取消报名
                RequestConfig requestConfig = new RequestConfig<String>();
                requestConfig.setTypeToken(new TypeToken<JsonVo<String>>()
                {
                });
                requestConfig.setRequestParem(NetDataParam.clubUnRegist(society.getSocietyId()));
                HTA.getNI().askResult(getActivity(),
                        requestConfig,
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response)
                            {
                                //成功
                                society.setRefStudentSignUpStatus(0);
                                ca.notifyDataSetChanged();
                                showAllEnableTv(container);

                                requestData();
                            }
                        });
            }
            else
            {
                //报名
                final RequestConfig requestConfig = new RequestConfig<Member>();
                requestConfig.setTypeToken(new TypeToken<JsonVo<Member>>()
                {
                });
                requestConfig.setRequestParem(NetDataParam.clubRegist(society.getSocietyId(),
                        getArguments().getString("planId")));
                // On failure the server's message is shown in the failure dialog; the cancel path
                // above sets no such action.
                requestConfig.setErrorAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showNotiDialog(false, requestConfig.getServerMsg());
                    }
                });
                HTA.getNI().askResult(getActivity(),
                        requestConfig,
                        new Response.Listener<Member>()
                        {
                            @Override
                            public void onResponse(Member response)
                            {
                                //成功
                                society.setRefStudentSignUpStatus(1);
                                ca.notifyDataSetChanged();
                                showAllEnableTv(container);
                                requestData();
                                showNotiDialog(true, "报名成功");
                            }
                        });
            }
        }
    }

    /**
     * Shows the result dialog with the message and a success or failure icon chosen by the flag.
     */
    private void showNotiDialog(boolean success, String erroInfo)
    {
        CustomNotiDialogWhite cw = new CustomNotiDialogWhite();
        cw.setMessage(erroInfo);
        cw.setImageResourceId(success ? R.mipmap.success_reg : R.mipmap.fail_reg);
        cw.show(getFragmentManager(), "");
    }


    /**
     * Redraws when the fragment comes back so the rows and the header match the current countdown
     * state.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        ca.notifyDataSetChanged();
        showAllEnableTv(container);
    }

    /**
     * Counts the rows where enableRegist returns null; for example, 2 open and eligible rows out
     * of 5 give 2.
     */
    public int countEnable(List<Society> societies)
    {
        int count = 0;
        for(Society society : societies)
        {
            if(enableRegist(society) == null)
            {
                count ++;
            }
        }
        return count;
    }

    /**
     * Returns null only when the plan is open (1), the student is not yet registered (0) and the
     * sex limit allows them; otherwise it returns the text shown on the button. A null sign-up
     * status is not open. Unboxes memberSex and per-sex counts, so these must not be null here.
     */
    public String enableRegist(Society society)
    {
        String result = null;
        //未开始 和 人数已满的 都不可以报名
        if(society.getRefSignUpStatus() == null)
        {
            result = "状态不对";
        }
        else if(society.getRefSignUpStatus() != 1)
        {
            // Every status other than 1 (open) maps to a fixed reason text, and unknown values get
            // "状态不对".
            switch(society.getRefSignUpStatus())
            {
                case 0:
                    result = "暂未开始";
                    break;
                case 2:
                    result = "人员已满";
                    break;
                case 3:
                    result = "报名结束";
                    break;
                default:
                    result = "状态不对";
                    break;
            }
        }
        else
        {
            // Only an unregistered student (0) is checked against the sex rules; a null or
            // registered status falls to "已报名".
            if(society.getRefStudentSignUpStatus() != null &&
                    society.getRefStudentSignUpStatus() == 0)
            {
                //如果是限男女的社团,还要判断性别是否足额
                MobilePerson mobilePerson = AccountPresenter.getInstance().getMobileStudent();
                // Per the existing comments, memberSex 0 means boys only, 1 girls only and 2 a
                // quota for each; userSex 1 is a girl and 0 a boy. Any other memberSex leaves the
                // result null, so the student is eligible.
                if(society.getMemberSex() == 0)
                {
                    //如果是只限男生的
                    if(mobilePerson.getUserSex() == 1)
                    {
                        //如果是女生的
                        result = "只限男生";
                    }
                }
                else if(society.getMemberSex() == 1)
                {
                    //如果是只限女生的
                    if(mobilePerson.getUserSex() == 0)
                    {
                        //如果是男生的
                        result = "只限女生";
                    }
                }
                else if(society.getMemberSex() == 2)
                {
                    //如果是男女都限的
                    if(society.getNumberGirl() > 0 &&
                             society.getNumberGirl().equals(society.getRefSignUpGirlNum()) &&
                             mobilePerson.getUserSex() == 1)
                    {
                        //女生满
                        result = "女生已满";
                    }
                    else if(society.getNumberBoy() > 0 &&
                                    society.getNumberBoy().equals(society.getRefSignUpBoyNum()) &&
                                    mobilePerson.getUserSex() == 0)
                    {
                        //男生满
                        result = "男生人满";
                    }
                }
            }
            else
            {
                result = "已报名";
            }
        }
        return result;
    }

    /**
     * The arguments choose the query: in myCourse mode the student's courses are fetched by
     * planType, otherwise the plan's societies are fetched by societytypeId and planId.
     */
    @Override
    public RequestParam getRequestParem()
    {
        RequestParam param = null;
        if(getArguments().getBoolean("myCourse", false))
        {
            String planType = "";
            if(getArguments()!=null)
            {
                planType = getArguments().getString("planType");
            }
            param = NetDataParam.getMyCourse(planType);
        }
        else
        {
            String typeId = "";
            if(getArguments()!=null)
            {
                typeId = getArguments().getString("societytypeId");
            }
            param = NetDataParam.getSociety(typeId, getArguments().getString("planId"));
        }
        return param;
    }

    /**
     * The response body is a JsonVo around a generic map, from which getListener reads
     * "societyList".
     */
    @Override
    protected TypeToken getTypeToken()
    {
        return new TypeToken<JsonVo<Map<String, Object>>>()
        {
        };
    }
}
