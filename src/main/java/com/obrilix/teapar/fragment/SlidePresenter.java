/*
 * Loads the side-menu functions for a school and user over the network and keeps the last result
 * in functions. It also offers lookups by function code and an adapter that draws menu rows.
 * getSlideFunction must succeed before getXWGLFunctionId or getFunctionByFunctionCode run, because
 * both loop over functions. getSlideFunctionNode calls getXWGLFunctionId while it builds its
 * request. Results reach callers through the overridable onGetFunction and the public onGetNode
 * callback. On failure, onGetFunctionError turns the empty view into a retry button that sends
 * getSlideFunction again with the stored ni, schoolId and userId.
 */
package com.obrilix.teapar.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.common.interp.ICallBack;
import com.cloud.common.util.ILoader;
import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.Function;
import com.obrilix.teapar.entity.FunctionNode;
import com.obrilix.teapar.entity.MenuItem;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.util.NetUtilCommon;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SlidePresenter {
    /**
     * Function codes compared with Function.getFunctionCode or FunctionNode.getNodeCode; of these,
     * only t_xwgl is read inside this class.
     */
    public static final String t_xyzs = "school-mobile-xiaoyuanzongshu"; // 校园总数
    // 成绩单
    public static final String p_cjd = "school-mobile-chengjidan";
    public static final String t_fxgl = "school-mobile-fangxueguanli"; // 放学管理

    // 课程表
    public static final String p_kcb = "school-mobile-kechengbiao";

    public static final String t_zygl = "school-mobile-zuoyeguanli"; // 作业管理
    public static final String t_bjgl = "school-mobile-banjiguanli"; // 班级管理
    public static final String t_yjgl = "school-mobile-yuejuanguanli"; // 阅卷管理

    // 校务-报修管理
    public static final String t_xw_bx = "xiaowu-baoxiuguanli";
    public static final String t_bx_sq = "xiaowu-baoxiushenqing";
    public static final String t_bx_sp = "xiaowu-baoxiushenpi";

    // 校务-请假管理
    public static final String t_xw_qj = "xiaowu-qingjiaguanli";
    public static final String t_qj_sq = "xiaowu-qingjiashenqing";
    public static final String t_qj_sp = "xiaowu-qingjiashenpi";

    // 我的孩子
    public static final String p_wdhz = "school-mobile-wodehaizi";

    public static final String p_czyxb = "school-mobile-chengzhangyixiaobu";
    public static final String p_stxk = "school-mobile-shetuanxuanke";
    public static final String p_ht = "school-mobile-huati";
    public static final String p_zt = "school-mobile-zhuanti";
    public static final String p_khrw = "school-mobile-kehourenwu";

    public static final String t_fxbg = "school-mobile-fenxibaogao";
    public static final String t_rcxwgf = "school-mobile-richangxingweiguifan";
    public static final String t_xqfx = "school-mobile-xueqingfenxi";

    public static final String t_xwgl = "school-mobile-xiaowuguanli";
    public static final String t_htgl = "school-mobile-huatiguanli";
    public static final String t_ztgl = "school-mobile-zhuantiguanli";

    /**
     * Used only by onGetFunctionError, which writes the load-failure and loading texts into
     * emptyView through the fragment's resources.
     */
    private TextView emptyView;
    private Fragment fragment;

    /**
     * Stored by getSlideFunction and getSlideFunctionNode so the retry click can repeat the
     * request; getSlideFunctionNode2 does not store them.
     */
    private NetInterface ni;
    private String schoolId;
    private String userId;

    /**
     * Null until the first successful getSlideFunction response, and replaced by each later
     * response; the lookup methods that loop over it throw NullPointerException while it is null.
     */
    List<Function> functions;

    public SlidePresenter(TextView emptyView, Fragment fragment) {
        this.emptyView = emptyView;
        this.fragment = fragment;
    }

    public void getSlideFunction(NetInterface ni, String schoolId, String userId) {
        LogUtils.i("getSlideFunction--------");

        this.ni = ni;
        this.schoolId = schoolId;
        this.userId = userId;

        RequestConfig rc = new RequestConfig<List<Function>>();
        // The user type comes from the logged-in mobile user held by AccountPresenter and is sent
        // as text by appending an empty string.
        rc.setRequestParem(NetDataParamCommon.getSlideFunction(schoolId, userId, AccountPresenter.getInstance().getMobileUser().getUserType() +""));

        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                onGetFunctionError();
            }
        });

        // The type token tells the parser to read a JsonVo envelope holding a list of Function, so
        // the listener receives the unwrapped list.
        rc.setTypeToken(new TypeToken<JsonVo<List<Function>>>() {
        });

        ni.askResult(rc, new Response.Listener<List<Function>>() {
            @Override
            public void onResponse(List<Function> response) {
                // Stored before onGetFunction runs, so an override can already call
                // getXWGLFunctionId or getFunctionByFunctionCode.
                functions = response;
                onGetFunction(response);
            }
        });
    }

    public void getSlideFunctionNode(NetInterface ni, String schoolId, String userId, Runnable errorAction) {
        LogUtils.i("getSlideFunction--------");

        this.ni = ni;
        this.schoolId = schoolId;
        this.userId = userId;

        RequestConfig rc = new RequestConfig<List<FunctionNode>>();
        // Builds the node-tree request with the function id found under code t_xwgl, so
        // getSlideFunction must have loaded functions first; if that code is missing, the id
        // passed is null.
        rc.setRequestParem(NetDataParamCommon.getFunctionNodeTree(schoolId, userId, getXWGLFunctionId()));

        rc.setErrorAction(errorAction);

        rc.setTypeToken(new TypeToken<JsonVo<List<FunctionNode>>>() {
        });

        ni.askResult(rc, new Response.Listener<List<FunctionNode>>() {
            @Override
            public void onResponse(List<FunctionNode> response) {
                // If setOnGetNode was never called, the parsed nodes are dropped without any
                // notice.
                if (onGetNode != null) {
                    onGetNode.callBack(response);
                }
            }
        });
    }


    /**
     * Unlike getSlideFunctionNode, this asks for getFunctionNode with a caller-chosen function id,
     * hands the caller's listener straight to askResult, and leaves the stored ni, schoolId and
     * userId unchanged.
     */
    public void getSlideFunctionNode2(NetInterface ni, String schoolId, String userId,
                                      Runnable errorAction, String functionId,
                                      Response.Listener<List<FunctionNode>> lis) {
        LogUtils.i("getSlideFunction2--------");
        RequestConfig rc = new RequestConfig<List<FunctionNode>>();
        rc.setRequestParem(NetDataParamCommon.getFunctionNode(schoolId, userId, functionId));

        rc.setErrorAction(errorAction);

        rc.setTypeToken(new TypeToken<JsonVo<List<FunctionNode>>>() {
        });

        ni.askResult(rc, lis);
    }

    public void setOnGetNode(ICallBack<List<FunctionNode>> onGetNode) {
        this.onGetNode = onGetNode;
    }

    /**
     * Empty hook called with each successful function list; subclasses override it to build their
     * menus.
     */
    protected void onGetFunction(List<Function> response) {

    }

    public void onGetFunctionError()  {
        LogUtils.i("onGetFunctionError------------------");
        // getString needs an attached fragment, so a fragment that is not added leaves the empty
        // view untouched.
        if (fragment.isAdded()) {
            emptyView.setText(fragment.getString(R.string.load_fail_click_retry));
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view first shows the loading text and then resends the request; a
                    // further failure sets a fresh listener on the same view.
                    emptyView.setText(fragment.getString(R.string.loading));
                    getSlideFunction (ni, schoolId, userId);
                }
            });
        }
    }

    /**
     * Returns the first function whose code equals key, or null when the list is null or nothing
     * matches; key must not be null because equals is called on it.
     */
    public Function containsFunction(List<Function> functions, String key) {
        if (functions != null) {
            for (Function function : functions) {
                if (key.equals(function.getFunctionCode())) {
                    return function;
                }
            }
        }
        return null;
    }

    public List<Function> getH5Function(List<Function> functions) {
        List<Function> h5F = new ArrayList<Function>();
        if (functions != null && functions.size() !=0) {
            for (Function function : functions) {
                // Keeps only links that start with "http", which also admits "https"; a relative
                // path such as "/page" or a null link is skipped. An empty or null list gives an
                // empty result, never null.
                if (function.getFunctionLink() != null && function.getFunctionLink().startsWith("http")) {
                    h5F.add(function);
                }
            }
        }
        return h5F;
    }

    /**
     * Returns true on the first node whose code equals key; a null or empty list gives false.
     */
    public boolean containsFunctionNode(List<FunctionNode> functions, String key) {
        if (functions != null && functions.size()!=0) {
            for (FunctionNode function : functions) {
                if (key.equals(function.getNodeCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike containsFunctionNode, this has no null check, so a null list throws. It returns the
     * first matching node, or null when none matches.
     */
    public FunctionNode getFunctionNodeByKey(List<FunctionNode> functions, String key) {
        FunctionNode fn = null;
        for (FunctionNode functionNode : functions) {
            if (key.equals(functionNode.getNodeCode())) {
                fn = functionNode;
                return fn;
            }
        }
        return fn;
    }

    public String getXWGLFunctionId() {
        String functionId = null;
        // Stops at the first function with code t_xwgl and returns its id, or null if no function
        // carries that code.
        for (Function fun : functions) {
            if (t_xwgl.equals(fun.getFunctionCode())) {
                functionId = fun.getFunctionId();
                break;
            }
        }
        return functionId;
    }

    /**
     * 根据功能编码查找对应Function的FunctionId，找不到时返回null
     */
    public String getFunctionByFunctionCode(String nodeCode) {
        String functionId = null;
        // nodeCode must not be null, since equals is called on it.
        for (Function fun : functions) {
            if (nodeCode.equals(fun.getFunctionCode())) {
                functionId = fun.getFunctionId();
                break;
            }
        }
        return functionId;
    }

    public CommonAdapter<MenuItem> getCommonAdapter(Context ctx, List<MenuItem> itemList) {
        return new CommonAdapter<MenuItem>(ctx, itemList, R.layout.item_menu) {
            @Override
            public void convert(ViewHolder cvh, MenuItem menuItem) {
                TextView tv = cvh.getView(R.id.tv_slide_menu_item);
                ImageView icon = cvh.getView(R.id.icon);

                Function function = menuItem.getFunction();

                // Falls back to the local title and drawable resource when the menu item has no
                // server function or that function has no icon. Otherwise it shows the server's
                // name and loads the icon from the photo-prefixed address.
                if (function == null || TextUtils.isEmpty(function.getFunctionIco())) {
                    tv.setText(menuItem.getTitle());
                    icon.setImageResource(menuItem.getIcon());
                } else {
                    tv.setText(function.getFunctionName());
                    ILoader.displayS(icon, NetUtilCommon.addPhotoPrefix(function.getFunctionIco()));
                }
            }
        };
    }

    /* callback that receives the loaded function nodes */
    public ICallBack<List<FunctionNode>> onGetNode;
}
