/*
 * Common base for the app's screens, covering three things. When Android recreates an activity, it
 * rebuilds the signed-in account state from the bundle that onSaveInstanceState wrote: user,
 * student, user core and the per-user database. A registered OnRestored callback then decides
 * whether the activity should finish. One progress dialog field, pdu, is shared by onLoading,
 * showLoading and endLoading, and all of them run on the UI thread, so a new dialog is only
 * created when none is showing. Requests registered through addRCTag are kept in rcs and cancelled
 * in onDestroy, and the askResult overloads all go through the VolleyNet singleton.
 */
package com.obrilix.teapar.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.cloud.common.interp.LoadingLis;
import com.cloud.common.util.ILoader;
import com.cloud.common.util.PreferenceUtil;
import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.RuntimeDataP;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterToolBarActivity;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.net.VolleyNet;
import com.ixlalin.batter.utils.ProgressDialogUtil;
import com.ixlalin.batter.volley.Request;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends BatterToolBarActivity implements LoadingLis {
    public final String OS_KEY_MOBILE_STU = "OS_KEY_MOBILE_STU";
    /**
     * Requests this activity registered through addRCTag. The list is created on first add, and
     * onDestroy cancels and clears it.
     */
    private List<RequestConfig> rcs;
    /**
     * The single progress dialog that onLoading, showLoading and endLoading share. It is only read
     * or replaced inside runOnUiThread.
     */
    ProgressDialogUtil pdu = null;

    /**
     * Callback held by RuntimeDataP and run after the account state has been rebuilt from a
     * bundle. Returning true makes onCreate finish this activity.
     */
    public interface OnRestored {
        /**
         * @return 是否finish掉当前activity
         */
        public boolean onRestore(DbUtils dbUtils, MobilePerson mobileUser);
    }

    /**
     * These three keys are written by onSaveInstanceState and read back by onCreate, so both sides
     * must use the same constants.
     */
    public final String OS_KEY_MOBILEUSER = "OS_KEY_MOBILEUSER";
    public final String OS_KEY_MOBILE_USERCORE = "OS_KEY_MOBILE_USERCORE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.i("savedInstanceState:" + savedInstanceState + "       " + this);
        boolean needFinish = false;
        if (savedInstanceState != null) {
            // Only bundles written by onSaveInstanceState while a user was signed in carry a user
            // under this key; other restores skip the account rebuild.
            if (savedInstanceState.getSerializable(OS_KEY_MOBILEUSER) != null) {
                MobilePerson mobileUser = (MobilePerson) savedInstanceState.getSerializable(OS_KEY_MOBILEUSER);
                UserCore userCore = (UserCore) savedInstanceState.getSerializable(OS_KEY_MOBILE_USERCORE);
                MobilePerson mobileStu = (MobilePerson) savedInstanceState.getSerializable(OS_KEY_MOBILE_STU);
                // The per-user database is set up from the restored user id before the presenter
                // receives the user. It is set up again below, and only that second result is
                // passed to OnRestored.
                RuntimeDataP.getInstance().initDbUtils(this, mobileUser.getUserId(), new ArrayList<>(), null);
                AccountPresenter.getInstance().setMobileUser(mobileUser);
                AccountPresenter.getInstance().setMobileStudent(mobileStu);
                AccountPresenter.getInstance().setUserCore(userCore);
                // Preferences and the image loader are initialised with this activity before
                // super.onCreate runs.
                PreferenceUtil.init(this);
                ILoader.init(this);
                DbUtils dbUtils = RuntimeDataP.getInstance().initDbUtils(this, mobileUser.getUserId(), new ArrayList<>(), null);
                OnRestored onRestored = RuntimeDataP.getInstance().getOnRestored();
                if (onRestored != null) {
                    needFinish = onRestored.onRestore(dbUtils, mobileUser);
                }

                LogUtils.i("restore mobileUser:" + mobileUser + "  /  " + mobileStu);
            }
        } else {
            LogUtils.w("savedInstanceState null---------------");
        }

        // finish() runs before super.onCreate, so the parent's creation still happens, but
        // isFinishing() is already true; BlankActivity relies on that to skip committing its
        // fragment.
        if (needFinish) {
            LogUtils.i("finishing.............");
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the first child of the window's content frame, which is the root of the layout this
     * activity set.
     */
    public View getRV() {
        return ((ViewGroup) (findViewById(android.R.id.content))).getChildAt(0);
    }

    @Override
    protected abstract int getLayoutId();


    /**
     * Opens a dialog tied to the request only when none is showing, so overlapping requests share
     * the visible dialog.
     */
    @Override
    public void onLoading(final Request request) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pdu == null || !pdu.isShowing())
                    pdu = new ProgressDialogUtil(BaseActivity.this, "", request);
            }
        });
    }

    /**
     * True only when the installed package name equals the one fixed id below. ChooseLabelActivity
     * passes the result to getSchoolId.
     */
    public boolean isTeaAPP() {
        String packageName = getPackageName();
        if ("com.obrilix.homeandschoolteacher".equals(packageName)) {
            return true;
        } else
            return false;
    }

    @Override
    public void endLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the dialog only while it is showing; pdu keeps the old object, which
                // onLoading or showLoading replace on next use.
                if (pdu != null && pdu.isShowing()) {
                    pdu.dimiss();
                }
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any of these three values may be null. onCreate only restores when the user entry is
        // non-null.
        outState.putSerializable(OS_KEY_MOBILEUSER, AccountPresenter.getInstance().getMobileUser());
        outState.putSerializable(OS_KEY_MOBILE_STU, AccountPresenter.getInstance().getMobileStudent());
        outState.putSerializable(OS_KEY_MOBILE_USERCORE, AccountPresenter.getInstance().getUserCore());
        LogUtils.i("saveInstateState...done");
    }

    /**
     * Closes the dialog, returns RESULT_OK with the launching intent as the result data, and
     * closes the screen.
     */
    @Override
    public void onSaveSuccess() {
        LogUtils.i("onSaveSuccess...");
        endLoading();
        setResult(RESULT_OK, getIntent());
        finish();
    }


    /**
     * 添加自己发起网络请求的RequestConfig,以便统一 销毁时处理请求
     *
     * @param requestConfig
     */
    public void addRCTag(RequestConfig requestConfig) {
        if (rcs == null)
            rcs = new ArrayList<>();
        rcs.add(requestConfig);
        LogUtils.i("addRCTag:" + requestConfig.getRequestParem().getUrl() + "  / size:" + rcs.size());
    }

    /**
     * Cancels each registered request through VolleyNet and then empties the list, so a repeated
     * call does nothing.
     */
    protected void canelRequestOfAllRCTag() {
        if (rcs != null && rcs.size() > 0) {
            for (RequestConfig rc : rcs) {
                VolleyNet.getInstance(this).cancelRequest(rc);
                LogUtils.i("cancel:" + rc.getRequestParem().getUrl() + "hashCode:" + rc.hashCode());
            }
            rcs.clear();
        }
    }

    public void showCloseBtn() {
        // Expects the toolbar layout to contain close_btn; the cast and the calls below depend on
        // finding it.
        ImageButton imageButton = (ImageButton) mToolbar.findViewById(R.id.close_btn);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Subclasses return true so that a click on the toolbar's left logo flags a refresh.
     */
    protected boolean needNotiRefresh() {
        return false;
    }

    @Override
    public void onTitleBarLeftLogoClick(View v) {
        if (needNotiRefresh()) {
            LogUtils.i("needNotiRefresh true");
            // Only when the launching intent carries a non-empty REFRESH_TOKEN extra is true
            // cached in RuntimeDataP under that token string.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("REFRESH_TOKEN")))
                RuntimeDataP.getInstance().cachObj(getIntent().getStringExtra("REFRESH_TOKEN"), true);
        }
    }

    /**
     * Follows the same one-dialog rule as onLoading, but builds the dialog from a text tip and a
     * dismissable flag instead of a request.
     */
    public void showLoading(final String tip, final boolean canDismiss) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pdu == null || !pdu.isShowing())
                    pdu = new ProgressDialogUtil(BaseActivity.this, tip, canDismiss);
            }
        });
    }

    protected void askResult(RequestConfig requestConfig, Response.Listener listener) {
        askResult(requestConfig, listener, false);
    }

    /**
     * When needPop is true, this activity is passed to VolleyNet, which is the same overload that
     * askResult(RequestConfig) uses; when false, the overload without the activity is used.
     */
    protected void askResult(RequestConfig requestConfig, Response.Listener listener, boolean needPop) {
        if (needPop) {
            VolleyNet.getInstance(this).askResult(this, requestConfig, listener);
        } else
            VolleyNet.getInstance(this).askResult(requestConfig, listener);
    }

    protected void askResult(final RequestConfig requestConfig) {
        // On a response, toasts whatever server message the config holds at that moment.
        VolleyNet.getInstance(this).askResult(this, requestConfig, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                toast(requestConfig.getServerMsg());
            }
        });
    }

    /**
     * When the request fails, toasts the server's message, or failText when it sent none.
     */
    protected void toastOnError(final RequestConfig requestConfig, final int failText) {
        requestConfig.setErrorAction(new Runnable() {
            @Override
            public void run() {
                // Falls back to the string resource failText when the server message is null or
                // empty.
                toast(TextUtils.isEmpty(requestConfig.getServerMsg()) ? getString(failText) : requestConfig.getServerMsg());
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled and the dialog is closed after the parent's destroy work.
        canelRequestOfAllRCTag();   //销毁的时候把自己的request联网对象取消
        endLoading();//销毁的时候把当前加载框关闭
    }

    protected NetInterface getNI() {
        return VolleyNet.getInstance(this);
    }

    /**
     * Each call returns a new config, which is not tracked until it is passed to addRCTag.
     */
    protected RequestConfig getRC() {
        return new RequestConfig();
    }

    public void showError(String errorMsg) {
        showToast(errorMsg);
    }

}
