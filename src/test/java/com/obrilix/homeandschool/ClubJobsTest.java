/*
 * Robolectric end-to-end tests that drive the club sign-up screens and the sunshine-sports-hour
 * report through the running app, which talks to local servers that Host starts. Each test signs
 * in through Host and moves on by clicking views. Host.until pumps the main looper until the
 * asynchronous server answers show on screen. The static helpers find a club page among the child
 * fragments of the "signUp" fragment, find list rows by text, and search the whole fragment tree
 * for the dialog being shown.
 */
package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschool.activity.BaoMinActivity;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.activity.SocietyActivity;
import com.obrilix.homeandschool.bean.Society;
import com.obrilix.homeandschool.fragment.STCKBaoMingItemFragment;
import com.obrilix.homeandschool.sunnysporthour.SunnySpHourActivity;
import com.ixlalin.batter.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * RobolectricTestRunner runs the activities inside the JVM, so each test can build them from the
 * intents the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubJobsTest {

    /** Side menu → plans → a club plan → join the football club, see it in "my courses", leave it. */
    @Test
    public void aParentJoinsAClubOfAPlanAndLeavesIt() throws Exception {
        BaoMinActivity plan = openClubPlan();
        // Page 0 of the plan's pager holds the sports clubs this test uses.
        ListView sports = clubList(plan, 0);
        // Tapping text9 starts SocietyActivity, but Robolectric does not launch it, so the test
        // builds it from the intent the plan screen started.
        row(sports, "Football club").findViewById(R.id.text9).performClick();
        // turned once (recreated) after the society came: the details stay
        ActivityController<SocietyActivity> shown = Robolectric.buildActivity(SocietyActivity.class, shadowOf(plan).getNextStartedActivity()).setup();
        // recreate runs the destroy-and-create cycle that a rotation causes, and the asserts after
        // it check that the fetched details survive.
        shown.recreate();
        SocietyActivity detail = shown.get();
        assertEquals("Training twice a week.", ((TextView) detail.findViewById(R.id.text2)).getText().toString());
        assertEquals("Sun Tao", ((TextView) detail.findViewById(R.id.text4)).getText().toString());
        // button rebinds the row through getView on every call, so it reads the adapter's current
        // data and not a stale view. That is why the test calls it again after each change.
        Button join = button(sports, "Football club");
        assertEquals("立即报名", join.getText().toString());
        join.performClick();
        // The join request answers asynchronously, and dialog has to search nested fragment
        // managers to find the result dialog.
        Host.until(() -> dialog(plan) != null);
        assertEquals("报名成功", ((TextView) dialog(plan).getView().findViewById(R.id.ccd_message)).getText().toString());
        // The row shows the leave label only once the adapter's data has been updated after a
        // successful join.
        Host.until(() -> "取消报名".equals(button(sports, "Football club").getText().toString()));

        // The "mine" tab adds the fragment tagged "myCourses", and the joined club has to appear
        // in its list.
        plan.findViewById(R.id.scr_bm_tab_mine).performClick();
        ListView mine = list(plan.getSupportFragmentManager().findFragmentByTag("myCourses"));
        Host.until(() -> row(mine, "Football club") != null);

        // Tapping the same button now leaves the club, and the join label returns once the server
        // has confirmed.
        button(sports, "Football club").performClick();
        Host.until(() -> "立即报名".equals(button(sports, "Football club").getText().toString()));
    }

    /** enableRegist: ended, full, sex limit and a full sex quota each disable the button with the reason; a refused join shows the server's message. */
    @Test
    public void registrationRulesDisableTheButtonAndARefusedJoinShowsTheServersMessage() throws Exception {
        BaoMinActivity plan = openClubPlan();
        ListView sports = clubList(plan, 0);
        // An ended club shows its reason, and the button has no click listener at all, so a tap
        // would do nothing.
        assertEquals("报名结束", button(sports, "Rowing club").getText().toString());
        assertFalse(button(sports, "Rowing club").hasOnClickListeners());
        ((ViewPager) plan.findViewById(R.id.page)).setCurrentItem(1);
        ListView arts = clubList(plan, 1);
        // Each pair holds a club name and its expected label, and the name doubles as the
        // assertion message.
        for (String[] c : new String[][]{{"Choir", "人员已满"}, {"Girls' dance", "只限女生"}, {"Drama club", "男生人满"}}) {
            assertEquals(c[0], c[1], button(arts, c[0]).getText().toString());
            assertFalse(c[0], button(arts, c[0]).hasOnClickListeners());
        }
        // another family takes the chess club's last place while this list is on screen
        Host.get("mobile/society/clubRegist.json?societyId=so6&planId=pl1&userId=s2003");
        Button chess = button(sports, "Chess club");
        // The list still offers join because it was bound before that registration, so the refusal
        // can only come from the server.
        assertEquals("立即报名", chess.getText().toString());
        chess.performClick();
        Host.until(() -> dialog(plan) != null);
        assertEquals("the club is full", ((TextView) dialog(plan).getView().findViewById(R.id.ccd_message)).getText().toString());
    }

    /** From its notice, report a sunshine-sports hour with a two-level type and a time picked on the wheels. */
    @Test
    public void aParentReportsASunshineSportsHour() throws Exception {
        SunnySpHourActivity sport = openSunnySport("Sunshine", "lihua", "123456", "p1001");
        View term = sport.findViewById(R.id.linear1), time = sport.findViewById(R.id.linear2);
        // The test waits for both default values to load before it touches the pickers.
        Host.until(() -> Host.text(term).contains("Ball games") && Host.text(time).contains("30 minutes"));
        // The first child of the type row must be laid out with a width above zero.
        assertTrue(((ViewGroup) term).getChildAt(0).getWidth() > 0);
        term.performClick();
        // Tapping the type row opens a popup with two wheels, which is read as the latest popup
        // window.
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheels.findViewById(R.id.wheel1)).setCurrentItem(1);
        ((WheelView) wheels.findViewById(R.id.wheel2)).setCurrentItem(1);
        // Confirming joins the two wheel choices with a hyphen, as in "Running-Long distance".
        wheels.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.text(term), Host.text(term).contains("Running-Long distance"));
        time.performClick();
        // The time row opens a popup list, and row 1 is chosen by clicking its freshly bound view.
        ListView times = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_list);
        times.performItemClick(times.getAdapter().getView(1, null, times), 1, 0);
        shadowOf(sport).clickMenuItem(R.id.batter_menu_item);
        // The submit succeeds once the toast shows submit_success, and only then does the activity
        // finish.
        Host.until(() -> sport.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sport.isFinishing());
    }

    /** A one-level type is refused with choose_type; with no sport time to pick, please_choose_sport_time. */
    @Test
    public void aSportsHourNeedsATwoLevelTypeAndATime() throws Exception {
        // This account's default type is "Swimming", which has only one level.
        SunnySpHourActivity sport = openSunnySport("Riverside", "zhaogang", "111111", "p1101");
        View term = sport.findViewById(R.id.linear1);
        Host.until(() -> Host.text(term).contains("Swimming"));
        // Submitting before anything is chosen is refused because the type is one level, and the
        // check gives its toast at once, with no wait.
        shadowOf(sport).clickMenuItem(R.id.batter_menu_item);
        assertEquals(sport.getString(R.string.choose_type), ShadowToast.getTextOfLatestToast());
        term.performClick();
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheels.findViewById(R.id.wheel1)).setCurrentItem(1);
        wheels.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.text(term), Host.text(term).contains("Gymnastics-Rings"));
        // With the type now valid, the submit is refused for the missing time instead.
        shadowOf(sport).clickMenuItem(R.id.batter_menu_item);
        assertEquals(sport.getString(R.string.please_choose_sport_time), ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the screen open.
        assertFalse(sport.isFinishing());
    }

    /**
     * Signs in and waits for chat authentication, posts a notice, waits for it to appear in the
     * message list, then taps it and expects SunnySpHourActivity.
     */
    private static SunnySpHourActivity openSunnySport(String school, String user, String password, String userId) throws Exception {
        MainActivity main = Host.signInWithChat(school, user, password);
        // nanoTime makes the title unique, so a notice from an earlier test is never matched.
        String title = "Sunshine sports " + System.nanoTime();
        MessageJobsTest.notice(userId, 27, title, "");
        ListView list = MessageJobsTest.messages(main);
        Host.until(() -> MessageJobsTest.position(list, title) >= 0);
        MessageJobsTest.click(list, title);
        return Host.next(main, SunnySpHourActivity.class);
    }

    /**
     * Opens the side-menu item whose fragment name is STKCBaoMingFragment, checks that the
     * elective plan is listed as well, then taps the club plan and expects BaoMinActivity.
     */
    private static BaoMinActivity openClubPlan() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        Host.menu(main, "STKCBaoMingFragment");
        Host.idle();
        ListView plans = (ListView) main.findViewById(R.id.list_view);
        Host.until(() -> row(plans, "Clubs, spring term 2027") != null);
        assertTrue(position(plans, "Elective courses, spring term 2027") >= 0);
        int p = position(plans, "Clubs, spring term 2027");
        plans.performItemClick(plans.getAdapter().getView(p, null, plans), p, 0);
        return Host.next(main, BaoMinActivity.class);
    }

    /** The list of the tab-th club type's page, once its clubs are in. */
    private static ListView clubList(BaoMinActivity plan, int tab) throws Exception {
        // A page counts as ready only when its fragment, view and adapter all exist and the
        // adapter holds more than one row.
        Host.until(() -> {
            Fragment f = pageFragment(plan, tab);
            return f != null && f.getView() != null && list(f).getAdapter() != null && list(f).getAdapter().getCount() > 1;
        });
        return list(pageFragment(plan, tab));
    }

    /**
     * Needs a fragment whose view has already been created, or it throws NullPointerException.
     */
    static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.list_view);
    }

    private static Fragment pageFragment(BaoMinActivity plan, int tab) {
        Fragment signUp = plan.getSupportFragmentManager().findFragmentByTag("signUp");
        // The support library can return null from getFragments when nothing has been added, so a
        // null list counts as no page yet.
        if (signUp == null || signUp.getChildFragmentManager().getFragments() == null) return null;
        for (Fragment f : signUp.getChildFragmentManager().getFragments()) {
            // Matches the page index at the end of the tag. For tab 1 a tag ending in ":1"
            // matches, but one ending in ":11" does not.
            if (f instanceof STCKBaoMingItemFragment && f.getTag() != null && f.getTag().endsWith(":" + tab)) return f;
        }
        return null;
    }

    static int position(ListView list, String text) {
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // A Society row compares by its name, and any other non-null item compares by all the
            // text in its bound row. Matching uses contains, so the first row whose text includes
            // the given text wins.
            String t = o instanceof Society ? ((Society) o).getSocietyName() : o == null ? null : Host.text(list.getAdapter().getView(i, null, list));
            if (t != null && t.contains(text)) return i;
        }
        return -1;
    }

    static View row(ListView list, String text) {
        int p = position(list, text);
        // Returns a freshly bound view of the matched row, or null when no row matches.
        return p < 0 ? null : list.getAdapter().getView(p, null, list);
    }

    private static Button button(ListView list, String club) {
        // If the club is not listed, row returns null and this call throws NullPointerException.
        return (Button) row(list, club).findViewById(R.id.btn1);
    }

    static DialogFragment dialog(FragmentActivity a) {
        // Returns the first DialogFragment found depth first, checking each fragment before its
        // children.
        return dialog(a.getSupportFragmentManager().getFragments());
    }

    private static DialogFragment dialog(java.util.List<Fragment> fs) {
        if (fs != null) for (Fragment f : fs) {
            if (f instanceof DialogFragment) return (DialogFragment) f;
            // The support library's fragment list can hold null entries, so a null entry is
            // skipped instead of descended into.
            DialogFragment d = f == null ? null : dialog(f.getChildFragmentManager().getFragments());
            if (d != null) return d;
        }
        return null;
    }
}
