package com.obrilix.homeandschool;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilix.homeandschool.activity.GuideActivity;
import com.obrilix.homeandschool.activity.LoginActivity;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.activity.SchoollistActivity;
import com.obrilix.homeandschool.activity.SplashScreenActivity;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.entity.MenuItem;
import com.obrilix.teapar.entity.MobileStudentRecordP;
import com.obrilix.teapar.talk.IMService;
import com.obrilix.teapar.talk.MsgFraEntity;
import com.obrilix.teapar.util.RuntimeDataP;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part under Robolectric: the servers the app talks to, the bound chat service, and
 * running the main thread while the app waits for answers from other threads.
 */
public final class Host {

    private Host() {
    }

    /**
     * Index 0 must stay the platform server. stopPlatform stops only SERVERS[0].
     */
    private static final String[] SERVERS = {"stubs/server/run.sh", "stubs/xmpp/run.sh"};

    /**
     * Starts the platform stand-in and the chat server for this test JVM (each script leaves a
     * running one alone), and stops them when the JVM ends.
     */
    public static void startServers() throws Exception {
        // The system property makes the stop hook register once per JVM. Start still runs on every
        // call, so a platform stopped by stopPlatform comes back.
        if (System.getProperty("host.servers") == null) {
            System.setProperty("host.servers", "up");
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                for (String script : SERVERS) {
                    run(script, "stop");
                }
            }));
        }
        for (String script : SERVERS) {
            if (run(script, "start") != 0) {
                throw new IllegalStateException(script + " failed");
            }
        }
    }

    /** Stops the platform stand-in, as a server that is away; startServers starts it again. */
    public static void stopPlatform() {
        if (run(SERVERS[0], "stop") != 0) {
            throw new IllegalStateException(SERVERS[0] + " stop failed");
        }
    }

    private static int run(String script, String action) {
        try {
            // inheritIO puts the scripts' output into the test log.
            return new ProcessBuilder("bash", script, action).inheritIO().start().waitFor();
        } catch (Exception e) {
            // A script that cannot be launched returns -1, so it fails like a non-zero exit.
            return -1;
        }
    }

    /**
     * Connects the app's bindService to IMService's binder, as Android does: Robolectric answered
     * the application's early bind with no binder.
     */
    public static void connectIMService() {
        Application app = RuntimeEnvironment.getApplication();
        // Idling first lets the app's pending bindService call happen before the connections are
        // listed.
        idle();
        Intent intent = new Intent(app, IMService.class);
        IBinder binder = Robolectric.buildService(IMService.class, intent).create().get().onBind(intent);
        ComponentName name = new ComponentName(app, IMService.class);
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            // Every bound connection receives the binder of a newly created IMService.
            c.onServiceConnected(name, binder);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, for at most 45 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        // A null result counts as false.
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            // The short sleep gives other threads time to post their answers, and the next idle
            // runs them.
            Thread.sleep(20);
        }
        // One more idle after the condition holds lets the work it triggered finish.
        idle();
    }

    /**
     * Walks the app from its launcher to the home screen as a user does on a first run: the
     * guide, the school list (search and pick), then sign-in.
     */
    public static MainActivity signIn(String school, String user, String password) throws Exception {
        LoginActivity login = toLogin(school);
        typeAndSignIn(login, user, password);
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, MainActivity.class);
    }

    /** As signIn, then waits until the app is signed in to the chat server too. */
    public static MainActivity signInWithChat(String school, String user, String password) throws Exception {
        MainActivity main = signIn(school, user, password);
        until(() -> HTA.getInstance().getImBinder().isAuthenticated());
        return main;
    }

    /** From the launcher through the guide and the school list to the sign-in screen. */
    public static LoginActivity toLogin(String school) throws Exception {
        startServers();
        connectIMService();
        // setup() takes the activity through create, start and resume.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        GuideActivity guide = next(splash, GuideActivity.class);
        idle();
        guide.findViewById(R.id.btn_entry).performClick();
        SchoollistActivity schools = next(guide, SchoollistActivity.class);
        chooseSchool(schools, school);
        return next(schools, LoginActivity.class);
    }

    /** Searches the school list for the name and taps the first school found. */
    public static void chooseSchool(SchoollistActivity schools, String school) throws Exception {
        ((EditText) schools.findViewById(R.id.schoolName)).setText(school);
        // The search is called directly, with no view, rather than through the button.
        schools.searchSchool(null);
        ListView list = (ListView) schools.findViewById(R.id.schoollistview);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first row is taken, so the school name must put the wanted school first.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /** The activity that {@code from} started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the intent. Any other activity, or none, fails with the
        // intent it found.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Types the account into the sign-in screen and taps its button. */
    public static void typeAndSignIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** The app's string. */
    public static String str(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** Clicks the side menu's item of this fragment (or activity) name once the menu has it. */
    public static void menu(MainActivity main, String name) throws Exception {
        ListView menu = (ListView) main.findViewById(R.id.lv_slide_menu);
        until(() -> menuPosition(menu, name) >= 0);
        int p = menuPosition(menu, name);
        menu.performItemClick(menu.getAdapter().getView(p, null, menu), p, p);
        idle();
    }

    private static int menuPosition(ListView menu, String name) {
        for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
            // Every item is assumed to be a MenuItem.
            if (name.equals(((MenuItem) menu.getAdapter().getItem(i)).getFragmentName())) return i;
        }
        return -1;
    }

    /** The texts of the view and of all views under it, one a line. */
    public static String text(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The first view of this type under root, breadth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        ArrayDeque<View> todo = new ArrayDeque<>();
        todo.add(root);
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (type.isInstance(v)) return type.cast(v);
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) todo.add(((ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row of the record with this id, bound as the list binds it (null when absent). */
    public static View recordRow(ListView list, String sysId) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof MobileStudentRecordP && sysId.equals(((MobileStudentRecordP) o).getSysId())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    /** The row on screen whose view {@code id} shows the text, or null. */
    public static View shownRow(ListView lv, int id, String text) {
        idle();
        // Only attached child views are searched, so a row scrolled off screen is not found.
        // recordRow binds rows from the adapter instead.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(id);
            if (t != null && text.equals(t.getText().toString())) return lv.getChildAt(i);
        }
        return null;
    }

    /** The toolbar's item, checked to be there and tapped. */
    public static void toolbarItem(Activity a, int id) {
        idle();
        Menu menu = ((Toolbar) a.findViewById(R.id.batter_toolbar)).getMenu();
        assertNotNull(menu.findItem(id));
        menu.performIdentifierAction(id, 0);
        idle();
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The list (R.id.dialog_list) of the popup shown last. */
    public static ListView popupList() {
        idle();
        return (ListView) popup().getContentView().findViewById(R.id.dialog_list);
    }

    /** Taps a row of a popup's list. */
    public static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The platform's reply to a request over HTTP (with the key and value the app's requests carry). */
    public static String get(String pathAndQuery) throws Exception {
        // The key and value are appended with "&", so pathAndQuery must already contain a "?".
        return read(CloudConst.getMobileServer() + pathAndQuery + "&key=2010&value=2010");
    }

    public static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The fragment of this type in the activity, nested ones included. */
    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Breadth-first across all fragment managers, so a top-level match wins over a nested one.
        ArrayDeque<Fragment> todo = new ArrayDeque<>(a.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.poll();
            if (type.isInstance(f)) return type.cast(f);
            if (f != null && f.getChildFragmentManager().getFragments() != null) todo.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The message list's row of this conversation, or -1. */
    public static int chatRow(ListView lv, String jid) {
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof MsgFraEntity && jid.equals(((MsgFraEntity) o).getJID())) return i;
        }
        return -1;
    }

    private static final List<XMPPTCPConnection> PEERS = new ArrayList<>();

    /**
     * A plain Smack client of the chat server, as the other side of a conversation. It answers
     * subscription requests only when told (as the app does) and has asked for its roster, so the
     * server sends it roster pushes and approvals. signOut disconnects it.
     */
    public static XMPPTCPConnection peer(String user, String password) throws Exception {
        startServers();
        SASLAuthentication.supportSASLMechanism("PLAIN");
        // Manual mode stops the peer from accepting subscription requests by itself. Each test
        // answers them explicitly.
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
        // Plain TCP to the local server on port 5222, domain "localhost", with TLS turned off.
        ConnectionConfiguration c = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
        c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection con = new XMPPTCPConnection(c);
        con.setPacketReplyTimeout(10000);
        con.connect();
        // A resource unique to each call lets two connections of one account stay online together.
        con.login(user, password, "test" + System.nanoTime());
        // Requesting the roster makes the server send this client roster pushes.
        con.getRoster();
        PEERS.add(con);
        return con;
    }

    /**
     * Drops what a signed-in test leaves behind: the peers, the chat connection, the app's run-time
     * data and the default event bus (the screens of the test before stay subscribed to it).
     */
    public static void signOut() throws Exception {
        for (XMPPTCPConnection c : PEERS) c.disconnect();
        PEERS.clear();
        if (HTA.getInstance().getImBinder() != null && HTA.getInstance().getImBinder().getXMPPManger() != null) {
            HTA.getInstance().getImBinder().getXMPPManger().util.disConnect();
        }
        // Clearing the static run-time data makes the next test's sign-in start from nothing.
        RuntimeDataP.rtd = null;
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Nulling the default instance means EventBus.getDefault() builds a new bus, with none of
        // the old screens subscribed.
        bus.set(null, null);
    }
}
