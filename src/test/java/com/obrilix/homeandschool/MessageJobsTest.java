/*
 * Robolectric tests that drive the signed-in main screen against a local back office and chat
 * server to check how pushed notices are shown, opened, muted, notified and deleted. Each test
 * signs in through Host and issues a notice over HTTP with notice(). It then waits with Host.until
 * until messages() finds a row with that title, and acts on it with click() or swipeDelete().
 * Results are checked on the started Intent, the row's badge, toasts, posted notifications, or the
 * chat server's SQLite record read by click(user, id). Titles carry a System.nanoTime() suffix so
 * rows left by earlier notices never match.
 */
package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.obrilix.homeandschool.activity.BaoMinActivity;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.activity.SplashScreenActivity;
import com.obrilix.homeandschool.activity.TecentWebViewActivity;
import com.obrilix.homeandschool.setting.MsgRemindActivity;
import com.obrilix.homeandschool.talk.MessageFragment;
import com.obrilix.teapar.entity.IMsgTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * Root of the local server; pushed details and the expected opened URLs are both built from
     * it, so a prefix match can compare them.
     */
    private static final String BASE = "http://127.0.0.1:8087";

    /** A pushed web report shows unread, opens with the app's parameters (marked read), and swipes away (deleted). */
    @Test
    public void aPushedReportShowsUnreadOpensInTheWebViewAndSwipesAway() throws Exception {
        MainActivity main = Host.signInWithChat("Sunshine", "lihua", "123456");
        // The nanoTime suffix makes the title unique, so position() finds this notice and not one
        // pushed in an earlier test.
        String title = "Weekly report " + System.nanoTime();
        // The returned id is the one the back office gave the notice; the chat server's record of
        // the user's action is looked up by it below.
        String id = notice("p1001", 1000, title, BASE + "/client/stureport/Practice_Report1.html?startTime=2026-12-07&endTime=2026-12-13");
        ListView list = messages(main);
        // The push arrives asynchronously, so the row is polled for rather than expected at once.
        Host.until(() -> position(list, title) >= 0);
        assertTrue(unread(list, title));

        click(list, title);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(TecentWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Expected URL is the pushed one with the signed-in parent's, class's and child's
        // parameters appended; startsWith allows more parameters after the empty schoolName.
        String url = BASE + "/client/stureport/Practice_Report1.html?startTime=2026-12-07&endTime=2026-12-13"
                + "&parentId=p1001&classId=c101&stuId=s2001&userId=s2001&type=1&userName=lihua&schoolId=sch1&schoolName=";
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith(url));
        // Runs pending main-thread work so the list has redrawn the row as read before the badge
        // is checked.
        Host.idle();
        assertFalse(unread(list, title));
        // The server's record reaches "readed" only after the app reports the open over its chat
        // connection, so it is polled.
        Host.until(() -> "readed".equals(click("p1001", id)));

        // After the swipe the row must be gone at once, and the server's record must later turn to
        // "delete".
        swipeDelete(list, title);
        assertEquals(-1, position(list, title));
        Host.until(() -> "delete".equals(click("p1001", id)));
    }

    /** MsgTypeIntent: each receiveType opens its own screen; a record notice without its record opens nothing. */
    @Test
    public void eachMessageTypeOpensTheScreenItNames() throws Exception {
        MainActivity main = Host.signInWithChat("Sunshine", "lihua", "123456");
        // One nanoTime suffix is shared by the three titles, which also keeps them distinct from
        // each other.
        String n = " " + System.nanoTime(), club = "Clubs" + n, html = "Holiday" + n, rec = "Record" + n;
        // For type 413 the detail is JSON; its planId and type are expected to come back as the
        // planId and planType extras.
        notice("p1001", 413, club, "{\"planId\":\"pl1\",\"planName\":\"Clubs, spring term 2027\",\"type\":2}");
        notice("p1001", 1002, html, "<html><body><p>Closed</p></body></html>");
        // Type 24 with an empty detail is the record notice without a record: clicking it must
        // start nothing and show the param_null toast.
        notice("p1001", 24, rec, "");
        ListView list = messages(main);
        // Only the last of the three notices is waited for; the other two are clicked without a
        // wait of their own.
        Host.until(() -> position(list, rec) >= 0);

        click(list, club);
        Intent plan = shadowOf(main).getNextStartedActivity();
        assertEquals(BaoMinActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("pl1", plan.getStringExtra("planId"));
        assertEquals(2, plan.getIntExtra("planType", 0));

        click(list, html);
        Intent page = shadowOf(main).getNextStartedActivity();
        // An HTML detail is handed over as a script to load, flagged by KEY_BOOL_CODE_SCRIPT,
        // rather than as a URL.
        assertTrue(page.getBooleanExtra(TecentWebViewActivity.KEY_BOOL_CODE_SCRIPT, false));
        assertEquals("<html><body><p>Closed</p></body></html>", page.getStringExtra(TecentWebViewActivity.CODE_SCRIPT_V));

        click(list, rec);
        // null means no activity was started since the previous getNextStartedActivity() took the
        // plan and page intents.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.param_null), ShadowToast.getTextOfLatestToast());

    }

    /** A type switched off in the reminders is stored and its pushes are dropped; others still come. */
    @Test
    public void aMutedTypeIsNotShown() throws Exception {
        MainActivity main = Host.signInWithChat("Sunshine", "lihua", "123456");
        main.findViewById(R.id.fs_tv_about).performClick();
        Host.idle();
        main.findViewById(R.id.text).performClick();
        // The two clicks above lead from the main screen to the reminder settings, one row per
        // notice type.
        MsgRemindActivity remind = Host.next(main, MsgRemindActivity.class);
        ListView types = (ListView) remind.findViewById(android.R.id.list);
        String label = remind.getString(R.string.msg_remind_18);
        // Each row is built afresh with getView(i, null, ...); the switch of the row labelled
        // msg_remind_18 is turned off, which is what gets saved.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            View row = types.getAdapter().getView(i, null, types);
            if (label.contentEquals(((TextView) row.findViewById(R.id.text)).getText())) ((Switch) row.findViewById(R.id.switch1)).setChecked(false);
        }
        remind.finish();
        // The muted types are stored under KEY_MSG_REMIND plus the user id as a comma-separated
        // list; here only type 18.
        assertEquals("18", PreferenceManager.getDefaultSharedPreferences(main).getString("KEY_MSG_REMINDp1001", null));
        ListView menu = (ListView) main.findViewById(R.id.lv_slide_menu);
        // Clicks the first side-menu row and lets it settle before the pushes are checked.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Host.idle();
        onlyTheKeptTypeComes(main);
    }

    /** The muted types stored by an earlier session hold from the sign-in on. */
    @Test
    public void aTypeMutedEarlierStaysMutedAfterSigningIn() throws Exception {
        // Written before sign-in, in the same comma-separated form; type 18 is the one
        // onlyTheKeptTypeComes sends to be dropped.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("KEY_MSG_REMINDp1001", "12,18").commit();
        onlyTheKeptTypeComes(Host.signInWithChat("Sunshine", "lihua", "123456"));
    }

    /**
     * Sends a muted type-18 notice, then a kept type-17 one, and waits for the kept row; since the
     * muted one was sent first, its absence then means it was dropped.
     */
    private static void onlyTheKeptTypeComes(MainActivity main) throws Exception {
        String n = " " + System.nanoTime(), muted = "Performance" + n, kept = "Growth" + n;
        notice("p1001", 18, muted, BASE + "/client/stureport/Practice_Report2.html?startTime=2026-12-07&endTime=2026-12-13");
        notice("p1001", 17, kept, "{\"url\":\"" + BASE + "/client/stureport/Growth_report.html?term=1\"}");
        ListView list = messages(main);
        Host.until(() -> position(list, kept) >= 0);
        assertEquals(-1, position(list, muted));
    }

    /** A notice while the app is in the background posts a notification that opens the app; none while in front. */
    @Test
    public void aNoticeInTheBackgroundPostsANotificationThatOpensTheApp() throws Exception {
        MainActivity main = Host.signInWithChat("Sunshine", "lihua", "123456");
        ListView list = messages(main);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        String front = "Front " + System.nanoTime();
        notice("p1001", 1000, front, BASE + "/client/stureport/Practice_Report1.html?x=1");
        Host.until(() -> position(list, front) >= 0);
        // While the app is in front a notice only updates the list; no notification is posted.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // The shadowed ActivityManager now reports the app's process as cached, that is in the
        // background, so the next notice must post a notification.
        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), 1, null);
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(List.of(p));
        // With a task whose base activity is MainActivity, the notification's intent is expected
        // to open MainActivity directly.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(main, MainActivity.class);
        shadowOf(am).setTasks(List.of(task));
        String back = "Back " + System.nanoTime();
        notice("p1001", 1000, back, BASE + "/client/stureport/Practice_Report1.html?x=2");
        Host.until(() -> notification(nm, back) != null);
        Notification note = notification(nm, back);
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // with no task of the app left, the notification starts it from its launcher
        shadowOf(am).setTasks(List.of());
        String gone = "Gone " + System.nanoTime();
        notice("p1001", 1000, gone, BASE + "/client/stureport/Practice_Report1.html?x=3");
        Host.until(() -> notification(nm, gone) != null);
        // The notification's PendingIntent is read back through its shadow to get the saved
        // Intent.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(notification(nm, gone).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** A school web function from the side menu opens with the app's parameters; the page's bridge sets the title from its own thread. */
    @Test
    public void aSchoolWebFunctionOpensAndItsPageSetsTheTitle() throws Exception {
        MainActivity main = Host.signInWithChat("Sunshine", "lihua", "123456");
        // Host.menu is given the name of the menu item's target, TecentWebViewActivity.
        Host.menu(main, "TecentWebViewActivity");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TecentWebViewActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not launch started activities, so the web screen is built from the
        // recorded Intent and taken through setup.
        ActivityController<TecentWebViewActivity> opened = Robolectric.buildActivity(TecentWebViewActivity.class, started).setup();
        TecentWebViewActivity web = opened.get();
        android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.webview);
        String url = BASE + "/client/stureport/Practice_Report1.html?startTime=2026-12-07&endTime=2026-12-13&parentId=p1001&classId=c101&stuId=s2001";
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith(url));
        // The bridge object is looked up under the name the page uses, jsInterface.
        TecentWebViewActivity.JSInterface js = (TecentWebViewActivity.JSInterface) shadowOf(view).getJavascriptInterface("jsInterface");
        Throwable[] failed = new Throwable[1];
        // setTitle is called off the main thread, as a page's bridge call would be; any Throwable
        // is kept in failed because an exception in another thread would not fail the test.
        Thread page = new Thread(() -> {
            try {
                js.setTitle("Practice of the week");
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        page.start();
        page.join();
        assertNull(failed[0]);
        TextView title = (TextView) web.findViewById(R.id.batter_toolbar_title);
        // The title shows only once the main thread runs the posted update, hence the poll.
        Host.until(() -> "Practice of the week".contentEquals(title.getText()));
        // The web screen is taken down before the questionnaire is opened from the list.
        opened.pause().stop().destroy();

        // a pushed questionnaire page tells the app it is done: the notice is completed on the server
        String done = "Questionnaire " + System.nanoTime();
        // Type 1003 is the questionnaire notice; its id is kept to read the "completed" record.
        String id = notice("p1001", 1003, done, BASE + "/client/stureport/Practice_Report1.html?q=1");
        ListView list = messages(main);
        Host.until(() -> position(list, done) >= 0);
        click(list, done);
        TecentWebViewActivity form = Host.next(main, TecentWebViewActivity.class);
        android.webkit.WebView formView = (android.webkit.WebView) form.findViewById(R.id.webview);
        // cancelSetTop is the page's "done" call, again run from its own thread.
        Thread script = new Thread(((TecentWebViewActivity.JSInterface) shadowOf(formView).getJavascriptInterface("jsInterface"))::cancelSetTop);
        script.start();
        script.join();
        // The form closing itself is the app's answer to that call; the server then records
        // "completed".
        Host.until(() -> form.isFinishing());
        Host.until(() -> "completed".equals(click("p1001", id)));
    }

    /**
     * Returns the first posted notification whose EXTRA_TITLE equals the title, or null while none
     * has come.
     */
    private static Notification notification(NotificationManager nm, String title) {
        for (Notification n : shadowOf(nm).getAllNotifications()) if (title.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE))) return n;
        return null;
    }

    /** The school's back office issues a notice; the platform pushes it from the admin account. */
    static String notice(String user, int type, String title, String detail) throws Exception {
        // receiveContent is the title plus " content"; every free-text parameter is URL-encoded.
        String body = Host.get("backoffice/notice.json?receiveUser=" + user + "&receiveType=" + type + "&receiveTitle=" + enc(title)
                + "&receiveContent=" + enc(title + " content") + "&receiveDetail=" + enc(detail));
        // Takes the string value of "results" out of the JSON reply; if the pattern does not
        // match, replaceAll returns the whole body unchanged.
        return body.replaceAll(".*\"results\":\"([^\"]+)\".*", "$1");
    }

    private static String enc(String s) {
        // UTF-8 form encoding, so a space becomes '+'.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static ListView messages(MainActivity main) throws Exception {
        // The message fragment may not be attached or have a view yet right after sign-in.
        Host.until(() -> messageFragment(main.getSupportFragmentManager().getFragments()) != null);
        return (ListView) messageFragment(main.getSupportFragmentManager().getFragments()).getView().findViewById(R.id.list_view);
    }

    /**
     * Depth-first through each fragment's child fragments; a MessageFragment without a view is
     * passed over, and null entries in the list are skipped.
     */
    private static Fragment messageFragment(List<Fragment> fs) {
        if (fs != null) for (Fragment f : fs) {
            if (f instanceof MessageFragment && f.getView() != null) return f;
            Fragment m = f == null ? null : messageFragment(f.getChildFragmentManager().getFragments());
            if (m != null) return m;
        }
        return null;
    }

    /**
     * Linear scan for the first IMsgTask whose show name equals the title; returns -1 when none
     * matches or the adapter is not set yet.
     */
    static int position(ListView list, String title) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof IMsgTask && title.equals(((IMsgTask) o).getShowName())) return i;
        }
        return -1;
    }

    /**
     * The title must be in the list; the row view is built fresh and passed to the item click with
     * id 0.
     */
    static void click(ListView list, String title) {
        int p = position(list, title);
        list.performItemClick(list.getAdapter().getView(p, null, list), p, 0);
    }

    /**
     * A row counts as unread when its badge view is VISIBLE in a freshly built row.
     */
    private static boolean unread(ListView list, String title) {
        View row = list.getAdapter().getView(position(list, title), null, list);
        return row.findViewById(R.id.mfai_badgeview).getVisibility() == View.VISIBLE;
    }

    /** Swipes the row left as a finger does and taps the delete button that comes out. */
    private static void swipeDelete(ListView list, String title) throws Exception {
        // Without measure and layout the ListView has no child views, and getChildAt below would
        // find no row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        int p = position(list, title);
        // Child views are indexed from the first visible position, not from the adapter's start.
        View row = list.getChildAt(p - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x=600, then moves from 560 to 200 in steps of 40 (ten events), then up at 200: a
        // 400-pixel swipe to the left along the row's middle.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y, 0));
        for (int x = 560; x >= 200; x -= 40) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, y, 0));
        // The row's second child is the menu the swipe reveals; its first child is the delete
        // button.
        View menu = ((ViewGroup) row).getChildAt(1);
        ((ViewGroup) menu).getChildAt(0).performClick();
        Host.idle();
    }

    /** What the chat server stored for the user's last action on a notice (faner:iq:messageclick). */
    private static String click(String user, String receiveId) throws Exception {
        // Reads the chat server's SQLite store directly; null when the server has stored nothing
        // yet for that user and notice.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:target/xmpp/prosody.sqlite");
             PreparedStatement st = c.prepareStatement("SELECT value FROM prosody WHERE store = 'faner_messageclick' AND user = ? AND key = ?")) {
            st.setString(1, user);
            st.setString(2, receiveId);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }
}
