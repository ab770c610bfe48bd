/*
 * Fetches a list of type options from the server and lets the user pick one from a bottom popup
 * anchored to the activity's root content view. The constructor starts the request and sets the
 * click listener at once. The response callback and the click handler share the data and
 * chooseType fields, and the first returned entry becomes the default choice.
 */
package com.obrilix.teapar.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.common.interp.ICallBack;
import com.obrilix.teapar.entity.MbTypeModel;
import com.obrilix.teapar.view.MyLinearLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.toolbox.RequestParam;

import java.util.List;

/**
 * 绑定目标类型
 * 如果顺利，将会从服务器上获取数据，并根据需要显示弹出框
 */
public class MbTypeViewBinder {
    private NetInterface netInterface;
    private RequestParam requestParem;
    private MyLinearLayout myLinearLayout;
    /**
     * Stays null until a non-empty response arrives, so clicks before then show no popup.
     */
    List<MbTypeModel> data;
    private MbTypeModel chooseType;
    private Activity act;
    /**
     * First child of android.R.id.content, used as the anchor view for the bottom popup.
     */
    private View rv;

    public MbTypeViewBinder(NetInterface netInterface, RequestParam requestParem, MyLinearLayout myLinearLayout, Activity activity) {
        this.netInterface = netInterface;
        this.requestParem = requestParem;
        this.myLinearLayout = myLinearLayout;
        act = activity;
        ViewGroup contentView = (ViewGroup) act.findViewById(android.R.id.content);
        rv = contentView.getChildAt(0);
        // The request starts inside the constructor, so the activity's content view must already
        // be set when this binder is created.
        getTypeFromServer();
    }

    public void getTypeFromServer() {
        RequestConfig rc = new RequestConfig<>();
        rc.setRequestParem(requestParem);
        rc.setTypeToken(new TypeToken<JsonVo<List<MbTypeModel>>>() {
        });
        netInterface.askResult(rc, new Response.Listener<List<MbTypeModel>>() {
            @Override
            public void onResponse(List<MbTypeModel> response) {
                LogUtils.i("type:" + response);
                // A null or empty list leaves data and chooseType unchanged.
                if (response == null || response.size() == 0)
                    return;
                myLinearLayout.setSecTextViewValue(response.get(0).getTitle());
                chooseType = response.get(0);
                data = response;
            }
        });
        myLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    // Titles are copied in list order, so the popup position indexes data
                    // directly; for example, position 2 selects data.get(2).
                    String[] array = new String[data.size()];
                    for (int i = 0; i < data.size(); i++) {
                        array[i] = data.get(i).getTitle();
                    }
                    myLinearLayout.showBottomPop(rv, act, new ICallBack<Integer>() {
                        @Override
                        public void callBack(Integer position) {
                            chooseType = data.get(position);
                        }
                    }, array);
                }
            }
        });
    }

    /**
     * Null until a non-empty response arrives; after that, the first entry or the latest popup
     * pick.
     */
    public MbTypeModel getChooseType() {
        return chooseType;
    }
}
