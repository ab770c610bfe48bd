/*
 * Tests that drive the settings page and the personal center in Robolectric, checking toasts,
 * dialogs, started intents, the local DbUtils store, the chat server's SQLite store and a local
 * HTTP server. Each test signs in through Host, clicks views and checks what follows. The helpers
 * forResult and back go in pairs: forResult only peeks at the intent a screen started for a result
 * and builds that activity, and back later consumes the same intent and returns the child's result
 * code and data to the parent. Calling back without a matching start would fail.
 */
package com.obrilix.homeandschool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.obrilix.homeandschool.activity.ChangeFieldActivity;
import com.obrilix.homeandschool.activity.LoginActivity;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.activity.UpdatePasswordActivity;
import com.obrilix.homeandschool.personalcenter.PersonalCenterActivity;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.RuntimeDataP;
import com.obrilix.teapar.util.UpdateManager;
import com.obrilix.teapar.view.MyLinearLayout;
import com.ixlalin.batter.base.LanguageActivity;
import com.sun.net.httpserver.HttpServer;
import com.wq.photo.MediaChoseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

/** The settings page (update, password, log out, cache, language) and the own profile, reached from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** The side menu's "about" button shows the settings page. */
    private static MainActivity settings(String user, String password) throws Exception {
        MainActivity main = Host.signIn("Sunshine", user, password);
        main.findViewById(R.id.fs_tv_about).performClick();
        // Idling runs the click's posted work, so callers can find the settings views right after
        // this returns.
        Host.idle();
        return main;
    }

    private static void confirm(FragmentActivity a, String tag) {
        // Pending fragment transactions are committed only when the main looper runs, so without
        // idling findFragmentByTag could return null and getDialog would throw.
        Host.idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        d.getDialog().findViewById(R.id.ccd_btn_confirm).performClick();
    }

    /** Delivers the result of the screen {@code from} opened for a result. */
    private static <T extends Activity> T forResult(Activity from, Class<T> type) {
        // peekNextStartedActivityForResult leaves the intent queued for back, and setup() takes
        // the new activity through create, start and resume.
        return Robolectric.buildActivity(type, shadowOf(from).peekNextStartedActivityForResult().intent).setup().get();
    }

    private static void back(Activity from, Activity to) {
        // getNextStartedActivityForResult removes the queued intent, so each back must match one
        // earlier start.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        // receiveResult calls the parent's onActivityResult with the child's result code and
        // result intent, as if the child had finished.
        shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    @Test
    public void j31TheSameVersionIsTheLatestAndANewerOneOffersTheUpdate() throws Exception {
        MainActivity main = settings("lihua", "123456");
        main.findViewById(R.id.fa_tv_update).performClick();
        // At the installed version the update check only shows the "latest" toast, with no dialog.
        Host.until(() -> Host.str(R.string.cur_version_is_latest).equals(ShadowToast.getTextOfLatestToast()));
        // Lowering the installed versionName to "0.9" through the shadow package manager makes the
        // same check find version "1.0".
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "0.9";
        main.findViewById(R.id.fa_tv_update).performClick();
        // the request's progress dialog shows first; the update dialog follows it
        String found = main.getString(R.string.update_found, "1.0");
        // The title check makes sure the latest alert is the update dialog and not the request's
        // progress dialog.
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && found.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(found, shadowOf(update).getTitle().toString());
        Button now = update.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("立即更新", now.getText().toString());
        now.performClick();
        // Tapping "update now" leads to an ACTION_VIEW intent that installs the downloaded
        // package.
        Host.until(() -> shadowOf(main).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(main).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file's bytes must equal the stub server's package byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/apkFile/homeandschool.apk")), Files.readAllBytes(Paths.get(install.getData().getPath())));

        // a package of 22 MB: the progress ends at 100
        byte[] big = new byte[22 << 20];
        // Port 0 lets the system pick a free port, which the URL below reads back from
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/big.apk", x -> {
            // The exact length goes into Content-Length, so the download knows the total size to
            // compute its progress.
            x.sendResponseHeaders(200, big.length);
            x.getResponseBody().write(big);
            x.close();
        });
        server.start();
        try {
            // update() shows the confirm dialog, and tapping its positive button starts the
            // download of the big file.
            new UpdateManager(main, "", "http://127.0.0.1:" + server.getAddress().getPort() + "/big.apk", "2.0").update();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
            // The install intent appears only after the download ends, and by then the progress
            // dialog must read 100.
            assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
    }

    @Test
    public void j32ChangeThePasswordThenOnlyTheNewOneSignsIn() throws Exception {
        MainActivity main = settings("zhanglan", "654321");
        main.findViewById(R.id.fa_tv_updatepassword).performClick();
        UpdatePasswordActivity upa = Host.next(main, UpdatePasswordActivity.class);
        // With all fields empty the update is refused with the empty-password toast.
        upa.update(null);
        assertEquals(Host.str(R.string.password_not_be_null), ShadowToast.getTextOfLatestToast());
        // The old password is right, but the new one and its confirmation differ in the last
        // digit.
        fill(upa, "654321", "777777", "777778");
        upa.update(null);
        assertEquals(Host.str(R.string.diffrent_password), ShadowToast.getTextOfLatestToast());
        fill(upa, "654321", "777777", "777777");
        upa.update(null);
        // A successful change starts the sign-in screen, and its toast can only be checked after
        // that.
        Host.until(() -> shadowOf(upa).peekNextStartedActivity() != null);
        assertEquals(Host.str(R.string.updatePassword_success), ShadowToast.getTextOfLatestToast());
        LoginActivity login = Host.next(upa, LoginActivity.class);
        // The old password must now fail.
        Host.typeAndSignIn(login, "zhanglan", "654321");
        Host.until(() -> Host.str(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
        Host.typeAndSignIn(login, "zhanglan", "777777");
        Host.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Host.next(login, MainActivity.class);
        // The account signed in with the new password is user p1002.
        assertEquals("p1002", AccountPresenter.getInstance().getMobileUser().getUserId());
    }

    private static void fill(UpdatePasswordActivity upa, String old, String pw, String again) {
        ((EditText) upa.findViewById(R.id.inputOldPassword)).setText(old);
        ((EditText) upa.findViewById(R.id.inputNewPassword)).setText(pw);
        ((EditText) upa.findViewById(R.id.inputSurePassword)).setText(again);
    }

    @Test
    public void j33LogOutClearsThePasswordAndStaysOnSignIn() throws Exception {
        MainActivity main = settings("lihua", "123456");
        // Waiting for the chat session first makes the later check that it ended meaningful.
        Host.until(() -> HTA.getInstance().getImBinder().isAuthenticated());
        main.findViewById(R.id.fa_tv_logout).performClick();
        confirm(main, "logout");
        assertTrue(main.isFinishing());
        LoginActivity login = Host.next(main, LoginActivity.class);
        // Logging out clears the stored password but keeps the user name in the field.
        assertEquals("", AccountPresenter.getPassword(login));
        assertEquals("lihua", ((EditText) login.findViewById(R.id.login_user_name)).getText().toString());
        Host.idle();
        // No screen is started after idling, so the app does not sign in again on its own.
        assertNull(shadowOf(login).peekNextStartedActivity());
        // the chat session ends: a notice for the user who left reaches the app only after signing in again
        Host.until(() -> !HTA.getInstance().getImBinder().isAuthenticated());
        Thread.sleep(1000);
        String id = MessageJobsTest.notice("p1001", 21, "After logout " + System.nanoTime(), "");
        Selector notice = Selector.from(MsgStream.class).where(MsgStream.COLUMN_RECEIVEID, "=", id);
        Thread.sleep(3000);
        Host.idle();
        // After the waits no stored row has the notice's id, so it was not received while the user
        // was logged out.
        assertEquals(0, RuntimeDataP.getInstance().getDbUtils().count(notice));
        Host.typeAndSignIn(login, "lihua", "123456");
        // After signing in again the notice shows up once.
        Host.until(() -> RuntimeDataP.getInstance().getDbUtils().count(notice) == 1);
    }

    @Test
    public void j34ClearingTheCacheEmptiesTheMessagesAndTheCount() throws Exception {
        MainActivity main = settings("lihua", "123456");
        DbUtils db = RuntimeDataP.getInstance().getDbUtils();
        // Saving one message and setting the count to 3 gives the clear step something to empty.
        MsgStream msg = new MsgStream();
        msg.setAttachAccount("p1001");
        db.saveOrUpdate(msg);
        HTA.getInstance().getImBinder().setTotalMsgCount(3);
        main.findViewById(R.id.loading_linear).performClick();
        // The item with id text2 in the latest popup window starts the clearing.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text2).performClick();
        Host.until(() -> Host.str(R.string.clear_completed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, db.count(MsgStream.class));
        assertEquals(0, HTA.getInstance().getImBinder().getTotalMsgCount());
    }

    @Test
    public void j35TheChosenLanguageAppliesToTheApp() throws Exception {
        // Position 2 in the language list gives the English texts below, and position 1 gives the
        // Chinese ones.
        MainActivity main = chooseLanguage(settings("lihua", "123456"), 2);
        readsIn(main, "Messages", "Change password");
        main = chooseLanguage(main, 1);
        // The application's resources now use the "zh" locale, not only the recreated activity.
        assertEquals("zh", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
        readsIn(main, "消息", "修改密码");
    }

    /** The home screen's message tab, the settings' password row and the password screen opened from it. */
    private static void readsIn(MainActivity main, String messages, String changePassword) {
        assertEquals(messages, text(main, R.id.fm_radio_msg));
        main.findViewById(R.id.fs_tv_about).performClick();
        Host.idle();
        assertEquals(changePassword, text(main, R.id.fa_tv_updatepassword));
        main.findViewById(R.id.fa_tv_updatepassword).performClick();
        // The password screen opened after the switch shows the title in the same language.
        assertEquals(changePassword, text(Host.next(main, UpdatePasswordActivity.class), R.id.batter_toolbar_title));
    }

    /** Picks the language at this position on the settings page; the home screen comes back recreated in it. */
    private static MainActivity chooseLanguage(MainActivity main, int position) {
        main.findViewById(R.id.fa_tv_switch_language).performClick();
        LanguageActivity language = forResult(main, LanguageActivity.class);
        ListView list = (ListView) language.findViewById(R.id.batter_language_list);
        // The click passes a null view, with the row position used as both position and id.
        list.performItemClick(null, position, position);
        // Picking a row finishes the language screen, which sets the result that back returns.
        assertTrue(language.isFinishing());
        back(main, language);
        Host.idle();
        // The shadow's private "controller" field holds the ActivityController. After the result
        // the home screen is recreated, so callers must use the returned instance and not the old
        // one.
        ActivityController<?> recreated = ReflectionHelpers.getField(shadowOf(main), "controller");
        return (MainActivity) recreated.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void j36EditTheProfileAndAvatarAndTheServerKeepsThem() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        main.findViewById(R.id.headView).performClick();
        PersonalCenterActivity pc = Host.next(main, PersonalCenterActivity.class);
        MyLinearLayout nick = row(pc, R.string.scr2_nickname);
        // The nickname row starts with the server's stored name.
        assertEquals("Li Hua", nick.getCurrentText());
        nick.performClick();
        ChangeFieldActivity field = forResult(pc, ChangeFieldActivity.class);
        // The timestamp makes the new name unique per run, so the contains checks below cannot
        // match a name saved in an earlier run.
        String name = "Li Hua " + System.currentTimeMillis();
        ((EditText) field.findViewById(R.id.scr_cf_edit)).setText(name);
        // The menu item returns the edited text, and back delivers it to the personal center.
        shadowOf(field).clickMenuItem(R.id.batter_menu_item);
        back(pc, field);
        // The avatar: a picture picked from the phone is uploaded, then the profile is saved.
        pc.findViewById(R.id.scr_pc_avatar_row).performClick();
        MediaChoseActivity chooser = forResult(pc, MediaChoseActivity.class);
        // A real 8x8 PNG is written because the avatar is uploaded from this file path.
        File png = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The chooser returns the picked paths as a string list under "data".
        chooser.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(png.getPath()))));
        chooser.finish();
        back(pc, chooser);
        Host.until(() -> Host.str(R.string.save_suc).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(name, AccountPresenter.getInstance().getMobileUser().getUserNickName());
        // back on the home screen the side menu's header shows the new name
        new Instrumentation().callActivityOnResume(main);
        assertEquals(name, ((TextView) main.findViewById(R.id.scr_main_menu).findViewById(R.id.username)).getText().toString());
        // The server's copy of the profile must hold the new name and the avatar value the app now
        // has.
        String stored = Host.read("http://127.0.0.1:8087/mobile/userModel/getUserInfoByUserId.json?userId=p1001&key=2010&value=2010");
        assertTrue(stored, stored.contains(name));
        assertTrue(stored, stored.contains(AccountPresenter.getInstance().getMobileUser().getUserAvatar()));
        assertTrue(stored, !stored.contains("avatar_p1001"));
        // The chat account's name follows (prosody keeps it in its store).
        Host.until(() -> imName("p1001").contains(name));
    }

    private static String imName(String user) throws Exception {
        // The account details are read straight from the chat server's SQLite file.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:target/xmpp/prosody.sqlite");
             PreparedStatement q = c.prepareStatement("select value from prosody where store = 'account_details' and user = ?")) {
            q.setString(1, user);
            ResultSet r = q.executeQuery();
            // An empty string when no row exists lets the contains check keep polling instead of
            // failing on null.
            return r.next() ? r.getString(1) : "";
        }
    }

    private static MyLinearLayout row(Activity a, int label) {
        // Rows are tagged with their label's string resource id, and findViewWithTag matches the
        // boxed int by equals.
        return (MyLinearLayout) a.findViewById(R.id.scr_pc_rows).findViewWithTag(label);
    }
}
