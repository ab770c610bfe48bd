/*
 * Shows one club's details and lets the student sign up for it or withdraw. The Society arrives as
 * a sticky EventBus event, or from saved state when the screen is recreated. initView reads it
 * without a null check, so one of those two must have set it first. showBtn turns the club's
 * status and the student's status into a label, a colour and a click handler. onClick sends a
 * register or unregister request, and on success flips the student's status and redraws the
 * button.
 */
package com.obrilix.homeandschool.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.Member;
import com.obrilix.homeandschool.bean.Society;
import com.obrilix.homeandschool.fragment.STCKBaoMingItemFragment;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.act.UseChidViewActivity;
import com.obrilix.teapar.util.ShapeUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Class Name: SocietyActivity.<br>
 * Class Description:
 * 社团详情.
 */
public class SocietyActivity extends UseChidViewActivity implements View.OnClickListener {
    @ViewInject(R.id.text1)     private TextView tv1;
    @ViewInject(R.id.text2)     private TextView tv2;
    @ViewInject(R.id.text3)     private TextView tv3;
    @ViewInject(R.id.text4)     private TextView tv4;
    @ViewInject(R.id.text5)     private TextView tv5;
    @ViewInject(R.id.text6)     private TextView tv6;
    @ViewInject(R.id.text7)     private TextView tv7;
    @ViewInject(R.id.text8)     private TextView tv8;
    @ViewInject(R.id.btn1)      private Button btn1;

    /**
     * Null until the sticky event or the saved state supplies it, and read by initView,
     * getToolBarTitle and onClick.
     */
    Society society;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated screen gets no sticky event (it was removed), so the society comes back
        // from the saved state.
        if (savedInstanceState != null) {
            // Restored before super.onCreate so the field is already set for any setup that super
            // runs.
            society = (Society) savedInstanceState.getSerializable("society");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the society here is the only way a recreated screen gets it back, since the
        // sticky event is gone by then.
        outState.putSerializable("society", society);
    }

    @Override
    protected void initLocalData(){
        super.initLocalData();
        // Registering delivers any pending sticky Society to receiveSociety.
        EventBus.getDefault().register(this);
        LogUtils.i("initLocalData..");
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void receiveSociety(Society newSociety){
        LogUtils.i("receiveSociety..");
        society = newSociety;
        // Removing the event stops it from being delivered again to later subscribers.
        EventBus.getDefault().removeStickyEvent(newSociety);
    }

    /**
     * bmGD is the background for the sign-up state and qxGD the one for the cancel state.
     */
    private GradientDrawable bmGD;
    private GradientDrawable qxGD;
    private GradientDrawable unenableGD;

    @Override
    protected void initView(){
        super.initView();
        LogUtils.i("initView..");

        bmGD = ShapeUtil.getDrawable("#ff3e85d1");
        qxGD = ShapeUtil.getDrawable("#fffaa200");
        unenableGD = ShapeUtil.getDrawable("#ffe5e5e5");

        tv1.setText(society.getSocietyName());
        tv2.setText(society.getSocietyDescription());
        tv3.setText(society.getCurriculum());
        tv4.setText(society.getSocietyTeacherName());
        tv5.setText(society.getRegistrationStarts());
        tv6.setText(society.getRegistrationEnds());
        tv7.setText(society.getPlace());
        tv8.setText(STCKBaoMingItemFragment.getPeopleLimit(society,getResources()));

        showBtn(society, btn1);
    }

    private void showBtn(Society info,Button bmBtn){
        // The listener is cleared first, so only the states that call cancelSign leave the button
        // clickable. Closed (3), not started (0) and full (2) show a label and nothing happens on
        // a tap.
        bmBtn.setOnClickListener(null);
        if(info.getRefSignUpStatus()!=null){
        if (info.getRefSignUpStatus() == 3) {
            bmBtn.setText("报名结束");
        } else if (info.getRefSignUpStatus() == 0) {
            bmBtn.setText("暂未开始");
        } else if (info.getRefSignUpStatus() == 2) {
            bmBtn.setText("人员已满");
            // A full club still lets a student who is already registered (1) withdraw: the "full"
            // label is replaced by the cancel label.
            if(info.getRefStudentSignUpStatus()!=null && info.getRefStudentSignUpStatus()==1){
                cancelSign(bmBtn,qxGD,"取消报名");
                bmBtn.setTag(info);
            }
        } else if (info.getRefSignUpStatus() == 1) {
            // An open club (1) offers sign-up to a student whose status is 0 and cancel to one
            // whose status is 1; any other student status leaves the button unchanged.
            if(info.getRefStudentSignUpStatus()!=null && info.getRefStudentSignUpStatus()==0){
                bmBtn.setTag(info);
                cancelSign(bmBtn, bmGD, "立即报名");
            }else if(info.getRefStudentSignUpStatus()!=null && info.getRefStudentSignUpStatus()==1){
                cancelSign(bmBtn,qxGD,"取消报名");
                bmBtn.setTag(info);
            }
        }
        }
    }

    /**
     * Used for both the sign-up and the cancel state: it sets the background and the text and
     * makes this activity the click handler.
     */
    private void cancelSign(Button bmBtn, GradientDrawable qxGD,String text) {
        bmBtn.setBackground(qxGD);
        bmBtn.setText(text);
        bmBtn.setOnClickListener(this);
    }

    @Override
    protected String getToolBarTitle() {
        return society.getSocietyName();
    }

    @Override
    public int getChildView() {
        return R.layout.activity_society_detail;
    }

    @Override
    public void onClick(View v){
        if(society!=null){
        // A student status of 1 means already signed up, so the tap withdraws. Any other value,
        // including null, sends a registration with the planId extra.
        if(society.getRefStudentSignUpStatus()!=null && society.getRefStudentSignUpStatus()==1){
            RequestConfig requestConfig = new RequestConfig<>();
            requestConfig.setTypeToken(new TypeToken<JsonVo<String>>() {
            });
            requestConfig.setRequestParem(NetDataParam.clubUnRegist(society.getSocietyId()));
            HTA.getNI().askResult(this,requestConfig, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // State is updated only in the success callback, and locally: the button is
                    // redrawn from the changed status without reloading the club.
                    society.setRefStudentSignUpStatus(0);
                    showBtn(society,btn1);
                }
            });
        }else{
            RequestConfig requestConfig = new RequestConfig<>();
            requestConfig.setTypeToken(new TypeToken<JsonVo<Member>>() {
            });
            requestConfig.setRequestParem(NetDataParam.clubRegist(society.getSocietyId(),getIntent().getStringExtra("planId")));
            HTA.getNI().askResult(this,requestConfig, new Response.Listener<Member>() {
                @Override
                public void onResponse(Member response) {
                    society.setRefStudentSignUpStatus(1);
                    showBtn(society,btn1);
                }
            });
        }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initLocalData.
        EventBus.getDefault().unregister(this);
    }
}
