/*
 * Profile editor that works on a copy of the signed-in user and writes it back only after the
 * server accepts a save. initView builds the label/value rows, copies the current user into edited
 * and draws it. Row taps open the field editor, the image picker or a sex popup, and
 * onActivityResult stores each result in edited and redraws. Saving sends edited with saveUsers.
 * On success it copies edited onto the signed-in user, updates the chat identity when a binder
 * exists, and flags the avatar for refresh. A new avatar is uploaded first and then saved at once.
 */
package com.obrilix.homeandschool.personalcenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.common.interp.ICallBack;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.ChangeFieldActivity;
import com.obrilix.homeandschool.bean.CM_C;
import com.obrilix.homeandschool.bean.MobileUser;
import com.obrilix.homeandschool.mychild.MyChildListActivity;
import com.obrilix.homeandschool.util.FileUpload;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.teapar.act.BlankToolbarActivity;
import com.obrilix.teapar.entity.Files;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.RuntimeDataP;
import com.obrilix.teapar.view.MyLinearLayout;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;
import com.wq.photo.MediaChoseActivity;

import java.util.List;

/**
 * The own profile: avatar, nickname, sex, birthday, mobile and education, saved with saveUsers
 * and synced to the chat name; rows open the child list and my collection.
 */
public class PersonalCenterActivity extends BlankToolbarActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult: 100 for the picker and 1 to 4 for the text fields.
     * onActivityResult tells them apart only by these values, so they must stay distinct.
     */
    private static final int REQ_PIC = 100, REQ_NICK = 1, REQ_BIRTHDAY = 2, REQ_MOBILE = 3, REQ_EDUCATION = 4;
    @ViewInject(R.id.scr_pc_avatar)
    ImageView avatar;
    @ViewInject(R.id.scr_pc_rows)
    LinearLayout rows;
    /**
     * Value rows kept for show(); the child-list and collection rows are created too but not kept,
     * since they show no value.
     */
    private MyLinearLayout nick, sex, birthday, mobile, education;
    /** The edited copy; the signed-in user changes only after the server accepted it. */
    private final MobileUser edited = new MobileUser();

    @Override
    public int getChildView() {
        return R.layout.screen_personal_center;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.scr2_personal_center);
    }

    @Override
    protected void initView() {
        super.initView();
        // Only the avatar row has a layout id; every other row is built in code and recognized in
        // onClick by its tag.
        findViewById(R.id.scr_pc_avatar_row).setOnClickListener(this);
        nick = row(R.string.scr2_nickname);
        sex = row(R.string.sex);
        birthday = row(R.string.scr2_birthday);
        mobile = row(R.string.scr2_mobile);
        education = row(R.string.scr2_education);
        row(R.string.slide_my_childe);
        row(R.string.collection);
        // Edits go into the copy so the signed-in user is untouched until a save succeeds; this
        // must run before show(), which reads only from edited.
        copy(AccountPresenter.getInstance().getMobileUser(), edited);
        show();
        // The save item sends the whole edited copy, not just the fields that changed.
        simpleOptionsMenu(R.string.save, new Runnable() {
            @Override
            public void run() {
                save();
            }
        });
    }

    /** A label/value row, tagged with its label. */
    private MyLinearLayout row(int labelRes) {
        // The row's first child is taken as its label TextView; the tag holds the label resource
        // id, which onClick casts back to Integer.
        MyLinearLayout row = new MyLinearLayout(this);
        ((TextView) row.getChildAt(0)).setText(labelRes);
        row.setTag(labelRes);
        row.setOnClickListener(this);
        rows.addView(row);
        return row;
    }

    /**
     * Used in both directions: from the signed-in user into edited at start, and from edited back
     * to the signed-in user after a save. A field not listed here is carried neither way.
     */
    private static void copy(MobilePerson from, MobilePerson to) {
        to.setUserNickName(from.getUserNickName());
        to.setUserAvatar(from.getUserAvatar());
        to.setUserSex(from.getUserSex());
        to.setUserBirthday(from.getUserBirthday());
        to.setUserMobile(from.getUserMobile());
        to.setEducation(from.getEducation());
        to.setClsGradeYear(from.getClsGradeYear());
    }

    /**
     * Redraws every value row from edited. The avatar is loaded only when a path is set, so an
     * empty path keeps whatever image the view already shows.
     */
    private void show() {
        nick.setSecTextViewValue(edited.getUserNickName());
        sex.setSecTextViewValue(edited.getSexDesc(getResources()));
        birthday.setSecTextViewValue(edited.getUserBirthday());
        mobile.setSecTextViewValue(edited.getUserMobile());
        education.setSecTextViewValue(edited.getEducation());
        if (!TextUtils.isEmpty(edited.getUserAvatar())) {
            ILoader.displayS(avatar, NetUtil.addPhotoPrefix(edited.getUserAvatar()));
        }
    }

    /**
     * Opens the generic field editor with the row label as title and the current value. The result
     * returns to onActivityResult under the same request code, in the "value" extra.
     */
    private void edit(int requestCode, int titleRes, String value) {
        Intent intent = new Intent(this, ChangeFieldActivity.class);
        intent.putExtra("title", getString(titleRes));
        intent.putExtra("value", value);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scr_pc_avatar_row) {
            Intent intent = new Intent(this, MediaChoseActivity.class);
            // Single-choice picker limited to one image; the chosen paths come back in the "data"
            // extra.
            intent.putExtra("chose_mode", 1);
            intent.putExtra("max_chose_count", 1);
            startActivityForResult(intent, REQ_PIC);
            return;
        }
        // Every view reaching this line besides the avatar row was made by row(), which set this
        // Integer tag.
        int label = (Integer) v.getTag();
        if (label == R.string.scr2_nickname) {
            edit(REQ_NICK, label, edited.getUserNickName());
        } else if (label == R.string.scr2_birthday) {
            edit(REQ_BIRTHDAY, label, edited.getUserBirthday());
        } else if (label == R.string.scr2_mobile) {
            edit(REQ_MOBILE, label, edited.getUserMobile());
        } else if (label == R.string.scr2_education) {
            edit(REQ_EDUCATION, label, edited.getEducation());
        } else if (label == R.string.sex) {
            final String[] sexes = getResources().getStringArray(R.array.sexes);
            sex.showBottomPop(getRV(), this, new ICallBack<Integer>() {
                @Override
                public void callBack(Integer pos) {
                    // Stores 0 when the chosen entry equals the male string and 1 for any other
                    // entry. For example, picking the second of two entries, if it is not the male
                    // string, stores 1.
                    edited.setUserSex(sexes[pos].equals(getString(R.string.male)) ? 0 : 1);
                }
            }, sexes);
        } else if (label == R.string.slide_my_childe) {
            startActivity(new Intent(this, MyChildListActivity.class));
        } else if (label == R.string.collection) {
            startActivity(new Intent(this, MyCollectActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or editor, or a result with no data, leaves edited unchanged.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQ_PIC) {
            List<String> paths = data.getStringArrayListExtra("data");
            if (paths == null || paths.isEmpty()) return;
            // The loading indicator stays up until the upload callback ends it, whether the upload
            // succeeded or failed.
            showLoading("", false);
            FileUpload upload = new FileUpload();
            upload.setLis(new ICallBack<List<Files>>() {
                @Override
                public void callBack(List<Files> files) {
                    endLoading();
                    // A null or empty file list counts as a failed upload, and the old avatar
                    // stays.
                    if (files == null || files.isEmpty()) {
                        toast(R.string.fail_upload_retry);
                    } else {
                        // Only the first uploaded file's URL is used. The profile is saved at
                        // once, so the new avatar does not wait for the menu save.
                        edited.setUserAvatar(files.get(0).getUrl());
                        show();
                        save();
                    }
                }
            });
            upload.uploadByPath(paths);
            return;
        }
        // Any other request code is a text edit, and the value is stored as returned. An unknown
        // code falls through to show() with no change.
        String value = data.getStringExtra("value");
        if (requestCode == REQ_NICK) edited.setUserNickName(value);
        else if (requestCode == REQ_BIRTHDAY) edited.setUserBirthday(value);
        else if (requestCode == REQ_MOBILE) edited.setUserMobile(value);
        else if (requestCode == REQ_EDUCATION) edited.setEducation(value);
        show();
    }

    @Override
    protected void save() {
        final RequestConfig rc = new RequestConfig();
        rc.setRequestParem(NetDataParam.saveUsers(edited));
        rc.setTypeToken(new TypeToken<JsonVo>() {
        });
        // A failed request shows the save-failed toast, and edited keeps the unsaved values.
        toastOnError(rc, R.string.save_fail);
        addRCTag(rc);
        askResult(rc, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Only here, after the server accepted the save, is the signed-in user overwritten
                // from edited.
                MobilePerson me = AccountPresenter.getInstance().getMobileUser();
                copy(edited, me);
                // Keeps the chat nickname and the rooms' member names in step with the profile.
                if (RuntimeDataP.getInstance().getImBinder() != null) {
                    // With no chat binder, the chat side is not updated for this save.
                    RuntimeDataP.getInstance().getImBinder().updateIMUserInfo(me.getUserId(), me.getUserNickName(), me.getUserAvatar());
                }
                // The refresh_head_pic flag is set to true after every successful save, whether or
                // not the avatar changed.
                RuntimeDataP.getInstance().cachObj(CM_C.refresh_head_pic, true);
                toast(R.string.save_suc);
            }
        }, true);
    }
}
