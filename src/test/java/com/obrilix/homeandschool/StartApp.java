package com.obrilix.homeandschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrilix.homeandschool.activity.GuideActivity;
import com.obrilix.homeandschool.activity.LoginActivity;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.activity.SchoollistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (not a test): {@code mvn -q test -Dtest=StartApp}. Starts the stand-ins, binds
 * IMService, runs the launcher the manifest declares and follows the screens the app opens,
 * printing each one's activity and title and writing target/screens/NN-Name.png. Where a screen
 * waits for the user, it acts as the user would with a seed account (-Dstart.school,
 * -Dstart.user, -Dstart.password; Sunshine / lihua / 123456). The launcher then runs a second
 * time, as a later start does: the splash, and the sign-in with the stored account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The counter is never reset between the two runs, so the files of both runs number on in the
     * order they were shown.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Host.startServers();
        Host.connectIMService();
        // Both runs use the same launch intent; the second one sees what the first stored, such as
        // the guide flag and the signed-in account.
        for (String run : new String[]{"first start", "later start"}) {
            System.out.println("== " + run);
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = open(launch);
            while (screen != null) {
                settle();
                show(screen);
                user(screen);
                // The home screen ends a run, and follow is never called for it.
                screen = screen instanceof MainActivity ? null : follow(screen);
            }
        }
    }

    private static Activity open(Intent intent) throws Exception {
        // The intent must name its component, since the class is loaded from that name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The user's part on the screens that wait for input. */
    private static void user(Activity screen) throws Exception {
        if (screen instanceof GuideActivity) {
            screen.findViewById(R.id.btn_entry).performClick();
        } else if (screen instanceof SchoollistActivity) {
            Host.chooseSchool((SchoollistActivity) screen, System.getProperty("start.school", "Sunshine"));
        } else if (screen instanceof LoginActivity && ((EditText) screen.findViewById(R.id.login_password)).length() == 0) {
            Host.typeAndSignIn((LoginActivity) screen, System.getProperty("start.user", "lihua"), System.getProperty("start.password", "123456"));
        }
    }

    /** The screen the app opens next, or null when it stays (20 s at most). */
    private static Activity follow(Activity from) throws Exception {
        // Each pass runs 20 ms of main-looper time and also sleeps 20 ms, so replies from other
        // threads can arrive; the wait ends after about 20 s of real time.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Unlike peek, this takes the intent off the queue, so the same screen is never opened
        // twice.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    /** Lets requests the screen sent answer before it is drawn. */
    private static void settle() throws Exception {
        // 50 passes of 20 ms give about one second of looper time and one second of real time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private void show(Activity screen) throws Exception {
        TextView bar = (TextView) screen.findViewById(R.id.batter_toolbar_title);
        CharSequence title = bar != null ? bar.getText() : screen.getTitle();
        System.out.println(screen.getClass().getName() + " — " + title);
        View decor = screen.getWindow().getDecorView();
        // Until the screen size is known it is zero, and 480 × 800 is used instead.
        int w = HTA.screenWidth > 0 ? HTA.screenWidth : 480, h = HTA.screenHeight > 0 ? HTA.screenHeight : 800;
        // The view is measured and laid out by hand to the bitmap's size before drawing; without
        // this it may draw nothing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example the third screen shown, a LoginActivity, is written as 03-LoginActivity.png.
        File png = new File(dir, String.format("%02d-%s.png", ++shot, screen.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  " + png);
    }
}
