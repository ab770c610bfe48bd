/*
 * A form for sunny sport hour with two rows: a two-level sport type and a sport time. On start,
 * both rows show a loading text and two network requests fetch their options. The first entry of
 * each response becomes the default choice. Tapping a row opens a picker once its options have
 * loaded (WheelTwoPop for the type, a bottom list for the time). Before that, a tap re-runs the
 * fetch. check() requires a full type pair and a time, and save() submits them and closes the
 * screen.
 */
package com.obrilix.homeandschool.sunnysporthour;

import android.view.View;
import android.view.ViewGroup;

import com.cloud.common.interp.ICallBack;
import com.cloud.common.interp.OnSelectComplete;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.act.BlankToolbarActivity;
import com.obrilix.teapar.entity.MbTypeModel;
import com.obrilix.teapar.util.PopUtil;
import com.obrilix.teapar.view.MyLinearLayout;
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
 * 阳光体育
 */
public class SunnySpHourActivity extends BlankToolbarActivity implements View.OnClickListener {

    /**
     * Both rows are bound by ViewInject from linear1 and linear2.
     */
    @ViewInject(R.id.linear1)
    private MyLinearLayout sport_term;
    @ViewInject(R.id.linear2)
    private MyLinearLayout sport_time;
    /**
     * This holds the first-level model followed by its chosen second-level model, and check()
     * requires exactly these two entries.
     */
    private List<MbTypeModel> chooseTermType;
    /**
     * This is the time model whose typeDescribe is submitted.
     */
    private MbTypeModel chooseTime;
    /**
     * The option lists stay null until a non-empty response arrives, and onClick treats null as
     * "not loaded, fetch again".
     */
    private List<MbTypeModel> mbTermModels;
    private List<MbTypeModel> mbTimeModels;

    /**
     * The two texts are read once in initView, then reused for the loading and failure states of
     * both rows.
     */
    private String loadFail;
    private String loadingStr;

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.sunny_sport_hour);
    }

    @Override
    public int getChildView() {
        return R.layout.sunny_sport_hour;
    }

    @Override
    protected void initView() {
        super.initView();
        loadingStr = getString(R.string.loading);
        loadFail = getString(R.string.load_fail_click_retry);
        sport_term.setOnClickListener(this);
        sport_time.setOnClickListener(this);
        sport_term.setSecTextViewValue(loadingStr);
        sport_time.setSecTextViewValue(loadingStr);
        // Both requests are sent together. Each response or error updates only its own row, so
        // they may complete in any order.
        getType();
        getTime();
        simpleOptionsMenu(R.string.submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear1:
                if (mbTermModels != null) {
                    // The picker is given the full two-level list as loaded.
                    WheelTwoPop wheelTwoPop = new WheelTwoPop(this, mbTermModels, new OnSelectComplete<List<MbTypeModel>>() {
                        @Override
                        public void onChoose(List<MbTypeModel> result) {
                            // The callback's list replaces the previous choice as it is given.
                            chooseTermType = result;
                            if(result!=null){
                                LogUtils.i("result size;"+result.size());
                            }
                            StringBuilder stringBuilder = new StringBuilder();
                            if (result != null && result.size() > 0) {
                                for (MbTypeModel mtm : result) {
                                    stringBuilder.append(mtm.getTitle()).append("-");
                                }
                                // Drops the trailing dash. For example, titles A and B build
                                // "A-B-", which becomes "A-B".
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                                sport_term.setSecTextViewValue(stringBuilder.toString());
                            }
                        }

                        @Override
                        public View getRootView() {
                            // The first child of the window's decor view is returned as the
                            // popup's root view.
                            return ((ViewGroup) getWindow().getDecorView()).getChildAt(0);
                        }
                    });
                    PopUtil.chageActDim(this, wheelTwoPop);
                    wheelTwoPop.show();
                }else {
                    sport_term.setSecTextViewValue(loadingStr);
                    getType();
                }
                break;
            case R.id.linear2:
                if (mbTimeModels != null) {
                    // Titles are copied in list order, so the index returned by the picker selects
                    // the matching element of mbTimeModels.
                    String[] array = new String[mbTimeModels.size()];
                    for (int i = 0; i < mbTimeModels.size(); i++) {
                        array[i] = mbTimeModels.get(i).getTitle();
                    }
                    sport_time.showBottomPop(getRV(), this, new ICallBack<Integer>() {
                                @Override
                                public void callBack(Integer s) {
                                    chooseTime = mbTimeModels.get(s);
                                }
                            }
                            , getString(R.string.please_choose_time), array);

                }else {
                    // Options are not loaded yet (never, or the last attempt failed), so the row
                    // shows the loading text again and refetches.
                    sport_time.setSecTextViewValue(loadingStr);
                    getTime();
                }
                break;
        }
    }

    private void getType() {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig<List<MbTypeModel>> rc = new RequestConfig<>();
        rc.setRequestParem(NetDataParam.getSunnySportHourType());
        rc.setTypeToken(new TypeToken<JsonVo<List<MbTypeModel>>>() {
        });
        //设置失败重试
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                // A failed load shows the retry text. Because mbTermModels is still null, the next
                // tap on the row fetches again.
                sport_term.setSecTextViewValue(loadFail);
            }
        });
        netInterface.askResult(rc, new Response.Listener<List<MbTypeModel>>() {
            @Override
            public void onResponse(List<MbTypeModel> response) {
                LogUtils.i("type:" + response);
                onGetType(response);
            }
        });
    }

    /**
     * An empty or null response blanks the row and leaves mbTermModels null. Otherwise the first
     * type becomes the default, together with its first second-level item if it has one. If the
     * first type has no second-level items, the selection holds one entry and check() rejects it
     * until the user picks again.
     */
    private void onGetType(List<MbTypeModel> response) {
        if (response == null || response.size() == 0) {
            sport_term.setSecTextViewValue("");
        } else {
            sport_term.setSecTextViewValue(response.get(0).getTitle());
            this.chooseTermType = new ArrayList<>();
            this.chooseTermType.add(response.get(0));
            if(response.get(0).getTwoMeans()!=null&&response.get(0).getTwoMeans().size()>0){
                this.chooseTermType.add(response.get(0).getTwoMeans().get(0));
            }
            LogUtils.i("chooseTermType size:"+chooseTermType.size());
            mbTermModels = response;
        }
    }

    private void getTime() {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig<List<MbTypeModel>> rc = new RequestConfig<>();
        rc.setRequestParem(NetDataParam.getSunnySportHourTypeTime());
        rc.setTypeToken(new TypeToken<JsonVo<List<MbTypeModel>>>() {
        });
        //设置失败重试
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                // As with the type row, a failure leaves mbTimeModels null, so tapping retries.
                sport_time.setSecTextViewValue(loadFail);
            }
        });
        netInterface.askResult(rc, new Response.Listener<List<MbTypeModel>>() {
            @Override
            public void onResponse(List<MbTypeModel> response) {
                LogUtils.i("type:" + response);
                // An empty result blanks the row and keeps the list null. Otherwise the first time
                // option is both shown and preselected.
                if (response == null || response.size() == 0) {
                    sport_time.setSecTextViewValue("");
                } else {
                    sport_time.setSecTextViewValue(response.get(0).getTitle());
                    mbTimeModels = response;
                    chooseTime = response.get(0);
                }
            }
        });
    }

    @Override
    protected boolean check() {
        boolean result = false;
        // Exactly two entries are needed, because save() reads the second-level model at index 1.
        if(chooseTermType ==null||this.chooseTermType.size()!=2){
            toast(R.string.choose_type);
        }else if(chooseTime==null){
            toast(R.string.please_choose_sport_time);
        }else {
            result = true;
        }
        return result;
    }

    @Override
    protected void save() {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig<Object> rc = new RequestConfig<>(true);
        // Only the second-level type id and the time's typeDescribe are sent.
        rc.setRequestParem(NetDataParam.submitSunnySportHour(chooseTermType.get(1).getTypeId(),
                chooseTime.getTypeDescribe()));
        // On success the screen shows a toast and closes. No error action is set on this request.
        netInterface.askResult(rc, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                LogUtils.i("type:" + response);
                toast(R.string.submit_success);
                finish();
            }
        });
    }
}
