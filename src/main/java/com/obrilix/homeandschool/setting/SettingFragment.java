/*
 * Builds the settings screen and sends every row's clicks to one handler that switches on the view
 * id. The rows are: log out after confirming, check for a new version, open message reminders,
 * clear cached data, switch language, and change password. The update row's label also shows the
 * installed version name. Cache clearing deletes database tables and image caches on a worker
 * thread. It then posts back to the main thread to end the loading state and report.
 */
package com.obrilix.homeandschool.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cloud.common.util.Installation;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.LoginActivity;
import com.obrilix.homeandschool.activity.UpdatePasswordActivity;
import com.obrilix.homeandschool.fragment.ObrilixFragment;
import com.obrilix.teapar.dialog.CustomChooseDialog;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.talk.DBMsgModel;
import com.obrilix.teapar.talk.MsgFraOrderTable;
import com.obrilix.teapar.talk.MsgUnRead;
import com.obrilix.teapar.talk.XMPPConUtil;
import com.obrilix.teapar.util.PopUtil;
import com.obrilix.teapar.util.RuntimeDataP;
import com.obrilix.teapar.util.UpdateVersionRequest;
import com.obrilix.teapar.view.LoadingLinearLayout;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ixlalin.batter.base.LanguageActivity;

public class SettingFragment extends ObrilixFragment implements View.OnClickListener {
    private TextView fa_tv_about;
    private TextView fa_tv_logout;
    private TextView fa_tv_update;
    private LoadingLinearLayout clearCacheTv;
    private TextView msgRemind;
    private TextView fa_tv_switch_language;
    private TextView fa_tv_updatepassword;

    /**
     * The inflated root is kept so the cache-clearing thread can post UI work back to the main
     * thread.
     */
    private View view;

    @Override
    protected View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.cloud_fragment_about, null);
        fa_tv_about = (TextView) view.findViewById(R.id.fa_tv_about);
        fa_tv_logout = (TextView) view.findViewById(R.id.fa_tv_logout);
        // The reminder row has the generic id R.id.text, and onClick matches that same id.
        msgRemind = (TextView) view.findViewById(R.id.text);
        fa_tv_switch_language = (TextView) view.findViewById(R.id.fa_tv_switch_language);
        fa_tv_update = (TextView) view.findViewById(R.id.fa_tv_update);
        clearCacheTv = (LoadingLinearLayout) view.findViewById(R.id.loading_linear);
        fa_tv_updatepassword= (TextView) view.findViewById(R.id.fa_tv_updatepassword);

        fa_tv_update.setOnClickListener(this);
        fa_tv_about.setOnClickListener(this);
        fa_tv_logout.setOnClickListener(this);
        msgRemind.setOnClickListener(this);
        clearCacheTv.setOnClickListener(this);
        fa_tv_switch_language.setOnClickListener(this);
        fa_tv_updatepassword.setOnClickListener(this);


        // The name lookup uses the app's own package. The label is built as the check_update text,
        // then a full-width opening bracket, the cur_version text, a full-width colon, the version
        // name and an ASCII closing bracket.
        PackageManager pm = getActivity().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            fa_tv_update.setText(getResources().getString(R.string.check_update) + "（"+getString(R.string.cur_version)+"："+pi.versionName + ")");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the update row keeps the text from its layout.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids without a case here are ignored.
        switch (v.getId()) {
            case R.id.fa_tv_logout:
                CustomChooseDialog customChooseDialog = new CustomChooseDialog();
                customChooseDialog.setMessage(getString(R.string.sure_logout));
                customChooseDialog.setCcd_ivRes(R.mipmap.logout);
                // This action runs only when the user confirms in the dialog.
                customChooseDialog.setPosAction(new Runnable() {
                    @Override
                    public void run() {
                        // Logs a LOGOUT analytics event and clears the saved password. It then
                        // opens LoginActivity with the LOGOUT extra set to true. Finishing the
                        // host activity afterwards means Back does not return to the signed-in
                        // screens.
                        MobclickAgent.onEvent(getActivity(), "LOGOUT");
                        AccountPresenter.clearPassword(getActivity());
                        Intent mainIntent = new Intent(getActivity(), LoginActivity.class);
                        mainIntent.putExtra("LOGOUT",true);
                        startActivity(mainIntent);
                        getActivity().finish();


                    }
                });
                customChooseDialog.show(getFragmentManager(), "logout");
                break;
            case R.id.fa_tv_update:
                //点击检查更新
                UpdateVersionRequest um = new UpdateVersionRequest(HTA.getNI(), getActivity());
                um.checkVersion(getActivity(), false);
                break;

            case R.id.text:
                Intent intent = new Intent(getActivity(), MsgRemindActivity.class);
                startActivity(intent);
                break;
            case R.id.loading_linear:
                //清除缓存
                PopUtil.showBottomDialog(getActivity(), clearCacheTv, new Runnable() {
                    @Override
                    public void run() {
                        // The loading state is ended only by the runnable posted after every step
                        // has succeeded.
                        clearCacheTv.onLoading();
                        // Database deletes and disk cache clearing run off the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // Without a DbUtils instance nothing is cleared at all, including
                                // the image caches.
                                DbUtils dbUtils = RuntimeDataP.getInstance().getDbUtils();
                                if (dbUtils != null) {
                                    try {
                                        // The four message tables are emptied in this order. A
                                        // DbException from any one of them skips the remaining
                                        // deletes, the cache clearing and the completion post.
                                        dbUtils.deleteAll(MsgStream.class);
                                        dbUtils.deleteAll(MsgFraOrderTable.class);
                                        dbUtils.deleteAll(DBMsgModel.class);
                                        dbUtils.deleteAll(MsgUnRead.class);
                                        // The total unread count is reset to match the deleted
                                        // unread rows; this is skipped when the IM binder is not
                                        // bound.
                                        if (HTA.getInstance().getImBinder() != null) {
                                            HTA.getInstance().getImBinder().setTotalMsgCount(0);
                                        }
                                        // Clears the in-memory and on-disk image caches, then
                                        // deletes the installation file for this context.
                                        ImageLoader.getInstance().clearMemoryCache();
                                        ImageLoader.getInstance().clearDiskCache();
                                        Installation.deleteInstallationFile(getContext());
                                        LogUtils.i("clear done");
                                        // UI changes must happen on the main thread, so ending the
                                        // loading state, the toast and the broadcast are queued
                                        // through the view.
                                        view.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                clearCacheTv.endLoading();
                                                showToast(getString(R.string.clear_completed));
                                                XMPPConUtil.sendBC_NEWMSG(clearCacheTv.getContext());
                                            }
                                        });
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                    }
                });
                break;
            case R.id.fa_tv_switch_language:
                // The language screen is started from the activity with request code 103, so its
                // result goes to the activity rather than to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), LanguageActivity.class),103);
                break;
            case R.id.fa_tv_updatepassword:
                Intent intent1=new Intent(getActivity(), UpdatePasswordActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
