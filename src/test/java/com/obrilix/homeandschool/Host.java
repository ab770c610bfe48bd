package com.obrilix.homeandschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import android.widget.EditText;
import android.widget.ListView;

import com.obrilix.homeandschool.activity.GuideActivity;
import com.obrilix.homeandschool.activity.LoginActivity;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.activity.SchoollistActivity;
import com.obrilix.homeandschool.activity.SplashScreenActivity;
import com.obrilix.teapar.talk.IMService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The host's part under Robolectric: the servers the app talks to, the bound chat service, and
 * running the main thread while the app waits for answers from other threads.
 */
public final class Host {

    private Host() {
    }

    private static final String[] SERVERS = {"stubs/server/run.sh", "stubs/xmpp/run.sh"};

    /**
     * Starts the platform stand-in and the chat server for this test JVM (each script leaves a
     * running one alone), and stops them when the JVM ends.
     */
    public static void startServers() throws Exception {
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

    private static int run(String script, String action) {
        try {
            return new ProcessBuilder("bash", script, action).inheritIO().start().waitFor();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Connects the app's bindService to IMService's binder, as Android does: Robolectric answered
     * the application's early bind with no binder.
     */
    public static void connectIMService() {
        Application app = RuntimeEnvironment.getApplication();
        idle();
        Intent intent = new Intent(app, IMService.class);
        IBinder binder = Robolectric.buildService(IMService.class, intent).create().get().onBind(intent);
        ComponentName name = new ComponentName(app, IMService.class);
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            c.onServiceConnected(name, binder);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, for at most 45 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /**
     * Walks the app from its launcher to the home screen as a user does on a first run: the
     * guide, the school list (search and pick), then sign-in.
     */
    public static MainActivity signIn(String school, String user, String password) throws Exception {
        LoginActivity login = toLogin(school);
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, MainActivity.class);
    }

    /** From the launcher through the guide and the school list to the sign-in screen. */
    public static LoginActivity toLogin(String school) throws Exception {
        startServers();
        connectIMService();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        GuideActivity guide = next(splash, GuideActivity.class);
        idle();
        guide.findViewById(R.id.btn_entry).performClick();
        SchoollistActivity schools = next(guide, SchoollistActivity.class);
        ((EditText) schools.findViewById(R.id.schoolName)).setText(school);
        schools.searchSchool(null);
        ListView list = (ListView) schools.findViewById(R.id.schoollistview);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return next(schools, LoginActivity.class);
    }

    /** The activity that {@code from} started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
