/*
 * Runs the app from its launcher screens: first start with the guide, the school list, sign-in by
 * hand, by itself and restored from saved state, password errors, registering a parent from a
 * student account, and the side menu. Tests go through Host for sign-in and waiting, and
 * laterStart builds SplashScreenActivity directly to act as a repeat launch. Results are checked
 * on toasts, started intents, stored preferences and the AccountPresenter singleton, which j3
 * clears by hand before restoring. One test stops the platform and restarts it with
 * Host.startServers before using the retry.
 */
package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.common.util.PreferenceUtil;
import com.obrilix.homeandschool.activity.LoginActivity;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.activity.ParentRegistActivity;
import com.obrilix.homeandschool.activity.SchoollistActivity;
import com.obrilix.homeandschool.activity.SplashScreenActivity;
import com.obrilix.homeandschool.dialog.LoginConfirmBindDialog;
import com.obrilix.teapar.presenter.AccountPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** From the launcher against the stand-ins: the first start and its guide, the school list, sign-in (by hand, by itself and restored) and its error paths, registering a parent, the side menu. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** A later start of the launcher: the splash waits a second, then opens the next screen. */
    private static <T extends Activity> T laterStart(Intent intent, Class<T> expected) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        // Advancing the main looper's clock by one second lets the splash's delayed start run, and
        // Host.next then opens the screen it asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Host.next(splash, expected);
    }

    @Test
    public void j1FirstStartShowsTheGuideOnceThenTheSplashLeadsToSignIn() throws Exception {
        Host.toLogin("Sunshine");
        // Going through the guide once stores FIRST_USE as false; true is only the default read
        // when the key is missing.
        assertFalse(PreferenceUtil.getBoolean("FIRST_USE", true));
        LoginActivity login = laterStart(null, LoginActivity.class);
        Host.idle();
        // Nothing is started from this sign-in screen after idling, so it waits for input here.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void j2TheChosenSchoolIsKeptAndAnEmptyNameIsRefused() throws Exception {
        LoginActivity login = Host.toLogin("Sunshine");
        assertEquals("Sunshine Primary School", ((TextView) login.findViewById(R.id.login_school)).getText().toString());
        // Choosing the school stores its id, sch1, in HTA as well as showing its name.
        assertEquals("sch1", HTA.getInstance().getSchoolId());
        login.findViewById(R.id.login_school).performClick();
        SchoollistActivity schools = Host.next(login, SchoollistActivity.class);
        ((EditText) schools.findViewById(R.id.schoolName)).setText("");
        // With an empty search field, the search only toasts and never sets an adapter on the
        // list.
        schools.searchSchool(null);
        assertEquals(Host.str(R.string.search_key_must_be), ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) schools.findViewById(R.id.schoollistview)).getAdapter());
    }

    @Test
    public void j3SignInThenAutomaticSignInJumpToHomeAndRestore() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        assertEquals("lihua", AccountPresenter.getUserName(main));
        // A later start signs in by itself with the stored account.
        LoginActivity login = laterStart(null, LoginActivity.class);
        // With the account stored by the earlier sign-in, this sign-in screen starts the home
        // screen by itself.
        Host.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = Host.next(login, MainActivity.class);
        // Told to jump, the splash goes straight to the home screen.
        Intent jump = new Intent(main, SplashScreenActivity.class).putExtra("jumpToMain", true);
        laterStart(jump, MainActivity.class);
        // The process is recreated: the home screen rebuilds the account from its saved state, and
        // the chat starts again once the new service is bound.
        Bundle saved = new Bundle();
        // The home screen's state is saved first, and the account objects are then cleared to
        // mimic a process that lost them.
        new Instrumentation().callActivityOnSaveInstanceState(main, saved);
        AccountPresenter.getInstance().setMobileUser(null);
        AccountPresenter.getInstance().setMobileStudent(null);
        Robolectric.buildActivity(MainActivity.class).setup(saved);
        // Both ids can only come back from the saved bundle, since the presenter was emptied
        // before.
        assertEquals("p1001", AccountPresenter.getInstance().getMobileUser().getUserId());
        assertEquals("s2001", AccountPresenter.getInstance().getMobileStudent().getUserId());
        Host.connectIMService();
        // Authentication on the newly bound service shows the chat has started again.
        Host.until(() -> HTA.getInstance().getImBinder().isAuthenticated());
    }

    /** An empty password and a wrong one each give the app's toast and stay. */
    @Test
    public void anEmptyOrWrongPasswordStaysOnSignIn() throws Exception {
        LoginActivity login = Host.toLogin("Sunshine");
        Host.typeAndSignIn(login, "lihua", "");
        // An empty password is refused before any request, with this toast.
        assertEquals(Host.str(R.string.password_not_be_null), ShadowToast.getTextOfLatestToast());
        // The platform refuses the sign-in with a failed reply: the request's errorAction runs.
        Host.typeAndSignIn(login, "lihua", "654321");
        // The toast comes from a reply, so it is waited for; afterwards no screen has been started
        // and sign-in stays open.
        Host.until(() -> Host.str(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void j4AStudentAccountRegistersAParentWhoThenSignsIn() throws Exception {
        LoginActivity login = Host.toLogin("Sunshine");
        Host.typeAndSignIn(login, "2026004", "000004");
        // A student-code account brings up the bind confirm dialog, found by its class's simple
        // name as the tag.
        Host.until(() -> login.getSupportFragmentManager().findFragmentByTag(LoginConfirmBindDialog.class.getSimpleName()) != null);
        DialogFragment confirm = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(LoginConfirmBindDialog.class.getSimpleName());
        assertTrue(((TextView) confirm.getDialog().findViewById(R.id.lid_tv_name)).getText().toString().endsWith("Chen Yu"));
        confirm.getDialog().findViewById(R.id.ccd_btn_confirm).performClick();
        // The for-result request is read with peek before Host.next, so it is at hand for
        // receiveResult below.
        Intent forResult = shadowOf(login).peekNextStartedActivityForResult().intent;
        ParentRegistActivity reg = Host.next(login, ParentRegistActivity.class);
        Host.idle();
        assertTrue(((ViewGroup) reg.findViewById(R.id.guanxi)).getChildAt(0).getWidth() > 0);
        save(reg);
        // Saving the empty form gives message_pleasecount first.
        assertEquals(Host.str(R.string.message_pleasecount), ShadowToast.getTextOfLatestToast());
        set(reg, R.id.username, "2026004");
        set(reg, R.id.onepassword, "pw4004");
        set(reg, R.id.twopassword, "pw4005");
        set(reg, R.id.names, "Chen Jun");
        set(reg, R.id.phone, "13800000044");
        save(reg);
        // A user name equal to the student code is refused with no_equal_stu_code.
        assertEquals(Host.str(R.string.no_equal_stu_code), ShadowToast.getTextOfLatestToast());
        set(reg, R.id.username, "chenjun");
        save(reg);
        assertEquals(Host.str(R.string.message_please_choose_family_relation), ShadowToast.getTextOfLatestToast());
        // The relations come from the server.
        Host.until(() -> {
            reg.findViewById(R.id.guanxi).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView relations = (ListView) pop.getContentView().findViewById(R.id.dialog_list);
        assertEquals("Father", relations.getAdapter().getItem(0));
        // Position 0 selects the first relation; the row view is not needed here.
        relations.performItemClick(null, 0, 0);
        save(reg);
        // The two passwords still differ, which is the last check before the save request.
        assertEquals(Host.str(R.string.message_notwopassword), ShadowToast.getTextOfLatestToast());
        set(reg, R.id.twopassword, "pw4004");
        save(reg);
        Host.until(reg::isFinishing);
        // The registration result is handed back to the sign-in screen by hand, which fills in the
        // new user name.
        shadowOf(login).receiveResult(forResult, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals("chenjun", ((EditText) login.findViewById(R.id.login_user_name)).getText().toString());
        Host.typeAndSignIn(login, "chenjun", "pw4004");
        Host.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Host.next(login, MainActivity.class);
        // The new parent account signs in bound to the student the student code belongs to.
        assertEquals("s2004", AccountPresenter.getInstance().getMobileStudent().getUserId());
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void save(Activity a) {
        // The toolbar menu item serves as the form's save button.
        shadowOf(a).clickMenuItem(R.id.batter_menu_item);
    }

    @Test
    public void j5TheSideMenuComesFromTheSchoolAndAFailedLoadRetries() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        ListView menu = (ListView) main.findViewById(R.id.lv_slide_menu);
        // The side menu is filled from a reply; more than one row means the school's entries have
        // arrived.
        Host.until(() -> menu.getAdapter().getCount() > 1);
        int course = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (Host.text(menu.getAdapter().getView(i, null, menu)).contains("Course schedule")) course = i;
        }
        // The course schedule entry must be found, and at a position after the first row.
        assertTrue(course > 0);
        menu.performItemClick(menu.getAdapter().getView(course, null, menu), course, 0);
        Host.idle();
        assertEquals("Course schedule", ((TextView) main.findViewById(R.id.batter_toolbar_title)).getText().toString());
        // With the platform down the menu offers a retry, which loads it once the platform is back.
        Host.stopPlatform();
        // A fresh home screen built with the platform down shows the retry text in text1 instead
        // of the menu.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView retry = (TextView) again.findViewById(R.id.text1);
        Host.until(() -> Host.str(R.string.load_fail_click_retry).equals(retry.getText().toString()));
        Host.startServers();
        // The retry click reloads the menu once the servers are back.
        retry.performClick();
        ListView menu2 = (ListView) again.findViewById(R.id.lv_slide_menu);
        Host.until(() -> menu2.getAdapter().getCount() > 1);
    }

    @Test
    public void j5AnExamAddsTheReportCardToAMenuWithoutIt() throws Exception {
        LoginActivity login = Host.toLogin("Hillside");
        Host.typeAndSignIn(login, "sunli", "222222");
        Host.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The controller is kept so the same home screen can be paused and resumed below.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        ListView menu = (ListView) home.get().findViewById(R.id.lv_slide_menu);
        Host.until(() -> menu.getAdapter().getCount() > 1);
        String report = Host.str(R.string.slide_personreport);
        // At first the menu has no report card entry.
        assertFalse(text(menu).contains(report));
        home.pause().resume();
        // After a pause and resume, the menu is expected to gain the report card entry.
        Host.until(() -> text(menu).contains(report));
    }

    private static String text(ListView list) {
        StringBuilder b = new StringBuilder();
        // Row texts are joined with no separator, so a contains check on the result can also match
        // across two rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(Host.text(list.getAdapter().getView(i, null, list)));
        return b.toString();
    }
}
