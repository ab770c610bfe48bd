/*
 * Signs in through Host, walks the app's screens by clicking real views, and checks both what the
 * screens show and what the backend returns through Host.get afterwards. Screens started by
 * another are taken from the started intent and built with Robolectric, through Host.next or open.
 * Work that finishes later is waited out with Host.idle or Host.until. The private helpers at the
 * end hold the route to each screen and the swipe gesture the child list needs.
 */
package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschool.activity.BangdingActivity;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.activity.TecentWebViewActivity;
import com.obrilix.homeandschool.mychild.HonorAddActivity;
import com.obrilix.homeandschool.mychild.MyChildActivity;
import com.obrilix.homeandschool.mychild.MyChildListActivity;
import com.obrilix.homeandschool.mychild.VP_Honor;
import com.obrilix.homeandschool.personalcenter.PersonalCenterActivity;
import com.obrilix.teapar.act.ChooseLabelActivity;
import com.obrilix.teapar.fragment.TecentWebViewFragment;
import com.obrilix.teapar.presenter.AccountPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

/** The child list (switch, remove, bind) and the child's page with its reports and honours. */
@RunWith(RobolectricTestRunner.class)
public class ChildJobsTest {

    @Test
    public void switchTheChildThenRemoveOneButNotTheLast() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "chenjing", "333333");
        PersonalCenterActivity pc = personalCenter(main);
        MyChildListActivity list = open(pc, MyChildListActivity.class).get();
        ListView lv = (ListView) list.findViewById(R.id.childeListview);
        // This account starts with two children, and right after sign-in the first row carries the
        // xuanzhong mark.
        assertEquals(2, lv.getAdapter().getCount());
        // right after the first sign-in the default child (the first) is marked
        assertEquals(R.mipmap.xuanzhong, shadowOf(((ImageView) lv.getChildAt(0).findViewById(R.id.xuanzhong)).getDrawable()).getCreatedFromResId());
        // Tapping the second row's mark makes s2003 the current student, both in AccountPresenter
        // and under "userId" in the "setting" preferences, and the list closes itself.
        lv.getChildAt(1).findViewById(R.id.xuanzhong).performClick();
        assertEquals("s2003", AccountPresenter.getInstance().getMobileStudent().getUserId());
        assertEquals("s2003", list.getSharedPreferences("setting", 0).getString("userId", null));
        assertTrue(list.isFinishing());

        // The list finished after the switch, so it is opened again from the still-running
        // personal centre.
        list = open(pc, MyChildListActivity.class).get();
        ListView lv2 = (ListView) list.findViewById(R.id.childeListview);
        // Deleting row 0 first asks for confirmation; only after the positive button does the
        // removal go ahead.
        swipeDelete(lv2, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The adapter drops from 2 to 1 only after the removal completes, hence the wait; the
        // backend's record for p1003 then lists s2003 but no longer s2002.
        Host.until(() -> lv2.getAdapter().getCount() == 1);
        String stored = Host.get("mobile/userModel/getUserInfoByUserId.json?userId=p1003");
        assertFalse(stored.contains("\"s2002\""));
        assertTrue(stored.contains("\"s2003\""));

        // With one child left, the same swipe gives the least_one_add toast and the row stays.
        swipeDelete(lv2, 0);
        assertEquals(list.getString(R.string.least_one_add), ShadowToast.getTextOfLatestToast());
        assertEquals(1, lv2.getAdapter().getCount());
    }

    @Test
    public void bindAnotherChildAndTheListReloads() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "zhanglan", "654321");
        PersonalCenterActivity pc = personalCenter(main);
        ActivityController<MyChildListActivity> listC = open(pc, MyChildListActivity.class);
        ListView lv = (ListView) listC.get().findViewById(R.id.childeListview);
        assertEquals(1, lv.getAdapter().getCount());
        listC.get().findViewById(R.id.bangdinglinearLayout).performClick();
        BangdingActivity bind = Host.next(listC.get(), BangdingActivity.class);
        // Pausing the list here makes listC.resume() later run its resume path, which the test
        // expects to reload the children.
        listC.pause();

        // Each submit is checked field by field: an empty account gives message_pleasecount, and a
        // filled account without a relation gives message_please_choose_family_relation.
        shadowOf(bind).clickMenuItem(R.id.batter_menu_item);
        assertEquals(bind.getString(R.string.message_pleasecount), ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.scr_bd_account)).setText("2026004");
        ((EditText) bind.findViewById(R.id.scr_bd_password)).setText("000004");
        shadowOf(bind).clickMenuItem(R.id.batter_menu_item);
        assertEquals(bind.getString(R.string.message_please_choose_family_relation), ShadowToast.getTextOfLatestToast());

        LinearLayout form = (LinearLayout) bind.findViewById(R.id.scr_bd_form);
        // The relation selector is the form's last child.
        View relation = form.getChildAt(form.getChildCount() - 1);
        // The click is repeated until the popup shows, since a single click may not open it yet.
        Host.until(() -> {
            relation.performClick();
            return Host.popup() != null && Host.popup().isShowing();
        });
        // Entry 1 of the popup list is picked as the family relation.
        Host.pick(Host.popupList(), 1);
        shadowOf(bind).clickMenuItem(R.id.batter_menu_item);
        // The bind screen finishes on success, and its last toast is submit_success.
        Host.until(bind::isFinishing);
        assertEquals(bind.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());

        listC.resume();
        // After the resume, the count goes from 1 to 2, and the backend's record for p1002 now
        // lists s2004.
        Host.until(() -> lv.getAdapter().getCount() == 2);
        assertTrue(Host.get("mobile/userModel/getUserInfoByUserId.json?userId=p1002").contains("\"s2004\""));
    }

    @Test
    public void myChildsPageShowsTheTermScoreTheWeeklyReportsAndTheGrowthReport() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        MyChildActivity page = myChild(main);
        TextView score = (TextView) page.findViewById(R.id.term_core);
        // s2001's exam scores 92, 88, 95, 89, 94: the mean rounds to 92
        String expected = "92" + page.getString(R.string.score);
        // The score arrives later, so the test waits for the text instead of reading it once.
        Host.until(() -> expected.equals(score.getText().toString()));

        // Fragment 0 hosts the child's tabs; the weekly reports are the web-view fragments among
        // its child fragments.
        Fragment child = page.getSupportFragmentManager().getFragments().get(0);
        StringBuilder weeks = new StringBuilder();
        for (Fragment f : child.getChildFragmentManager().getFragments()) {
            if (f instanceof TecentWebViewFragment) weeks.append(shadowOf(((TecentWebViewFragment) f).getWebview()).getLastLoadedUrl()).append('\n');
        }
        // Each URL is followed by '\n'; split drops the trailing empty piece, so two reports give
        // a length of 2.
        String[] urls = weeks.toString().split("\n");
        assertEquals(2, urls.length);
        assertTrue(urls[0], urls[0].contains("/client/stureport/Practice_Report1.html?userId=s2001&weekNum=1"));
        assertTrue(urls[1], urls[1].contains("/client/stureport/Practice_Report2.html?userId=s2001&weekNum=1"));

        assertEquals(page.getString(R.string.growth_report), ((TextView) page.findViewById(R.id.fs_two_demen_code)).getText().toString());
        page.findViewById(R.id.fs_two_demen_code).performClick();
        // The growth report opens as a TecentWebViewActivity whose "url" extra carries both the
        // student id and the parent id.
        Intent growth = shadowOf(page).getNextStartedActivity();
        assertEquals(TecentWebViewActivity.class.getName(), growth.getComponent().getClassName());
        String g = growth.getStringExtra("url");
        assertTrue(g, g.contains("/client/stureport/Growth_report.html?") && g.contains("stuId=s2001") && g.contains("parentId=p1001"));
    }

    @Test
    public void addAHonourWithALabelAndAPhotoAfterItsChecksThenDeleteIt() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        MyChildActivity page = myChild(main);
        ListView honours = honourList(page);
        // An existing honour row keeps its image_more button hidden; the honour added below shows
        // it.
        assertTrue(Host.shownRow(honours, R.id.texttitle, "Reading contest").findViewById(R.id.image_more).getVisibility() != View.VISIBLE);

        ((ViewGroup) honours.getChildAt(0)).getChildAt(0).performClick();
        HonorAddActivity add = Host.next(page, HonorAddActivity.class);
        TextView level = (TextView) ((ViewGroup) add.findViewById(R.id.linear1)).getChildAt(1);
        // The level field fills in later, so the test waits for "School level" before going on.
        Host.until(() -> "School level".equals(level.getText().toString()));
        // A width above 0 shows the organisation input has been laid out.
        assertTrue(editIn((ViewGroup) add.findViewById(R.id.linear2)).getWidth() > 0);
        // The checks run in order (organisation, then content, then label), and each submit shows
        // the toast for the first thing still missing.
        shadowOf(add).clickMenuItem(R.id.batter_menu_item);
        assertEquals(add.getString(R.string.honoradd_hint_org), ShadowToast.getTextOfLatestToast());
        editIn((ViewGroup) add.findViewById(R.id.linear2)).setText("Sunshine Primary School");
        ((EditText) add.findViewById(R.id.et)).setText("Spelling bee");
        shadowOf(add).clickMenuItem(R.id.batter_menu_item);
        assertEquals(add.getString(R.string.input_honor_content), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.content_edit)).setText("Second place in the spelling bee");
        shadowOf(add).clickMenuItem(R.id.batter_menu_item);
        assertEquals(add.getString(R.string.choose_label), ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.linear3).performClick();
        ChooseLabelActivity labels = Host.next(add, ChooseLabelActivity.class);
        ViewGroup groups = (ViewGroup) labels.findViewById(R.id.layout_container);
        Host.until(() -> groups.getChildCount() > 1);
        ((ViewGroup) groups.getChildAt(1)).getChildAt(0).performClick();
        shadowOf(labels).clickMenuItem(R.id.batter_menu_item);
        assertTrue(labels.isFinishing());
        // The label result is fed back by hand with request code 101; the photo below uses 100
        // with a "data" list of file paths.
        add.onActivityResult(101, Activity.RESULT_OK, shadowOf(labels).getResultIntent());
        // a photo, as the picker returns it
        File photo = new File(add.getCacheDir(), "honour.png");
        // The decoded bytes are written to a file in the cache directory, and its path is what the
        // add screen receives.
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        add.onActivityResult(100, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data",
                new ArrayList<>(Collections.singletonList(photo.getPath()))));
        shadowOf(add).clickMenuItem(R.id.batter_menu_item);
        Host.until(add::isFinishing);

        // The page is closed and opened again so that the honour list reloads from the backend.
        page.finish();
        page = myChild(main);
        ListView again = honourList(page);
        Host.until(() -> Host.shownRow(again, R.id.texttitle, "Spelling bee") != null);
        View row = Host.shownRow(again, R.id.texttitle, "Spelling bee");
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_more).getVisibility());
        // The new honour shows one label in its flow layout, the one picked above.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.hmcl_flowlayout)).getChildCount());
        row.findViewById(R.id.image_more).performClick();
        // Entry 0 of the row's popup deletes the honour; the test waits for del_success, then
        // checks that the backend's first page of honours no longer lists it.
        Host.pick(Host.popupList(), 0);
        String done = page.getString(R.string.del_success);
        Host.until(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Host.get("mobile/mobileHonor/getMobileHonorByStuId.json?stuId=s2001&classId=c101&pageNum=1&pageSize=20")
                .contains("Spelling bee"));
    }

    // ---------------------------------------------------------------- the ways there

    private static PersonalCenterActivity personalCenter(MainActivity main) {
        Host.idle();
        // The header view is the way into the personal centre.
        main.findViewById(R.id.headView).performClick();
        return Host.next(main, PersonalCenterActivity.class);
    }

    private static MyChildActivity myChild(MainActivity main) throws Exception {
        Host.menu(main, "MyChildActivity");
        MyChildActivity page = Host.next(main, MyChildActivity.class);
        // Idling lets the newly built page finish its first loading before the caller reads it.
        Host.idle();
        return page;
    }

    /** The honours tab of the child's page, once its first page has come. */
    private static ListView honourList(MyChildActivity page) throws Exception {
        ((ViewPager) page.findViewById(R.id.page)).setCurrentItem(2);
        Host.idle();
        Fragment child = page.getSupportFragmentManager().getFragments().get(0);
        VP_Honor honor = null;
        for (Fragment f : child.getChildFragmentManager().getFragments()) {
            // The last VP_Honor among the child fragments is kept; with none, the next line throws
            // NullPointerException.
            if (f instanceof VP_Honor) honor = (VP_Honor) f;
        }
        ListView lv = honor.getList_view();
        // The wait needs more than one adapter item and more than one laid-out row, so that row 0
        // and the row after it both exist as views.
        Host.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1 && lv.getChildCount() > 1);
        return lv;
    }

    private static EditText editIn(ViewGroup g) {
        // Only direct children are searched, and the first EditText wins.
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof EditText) return (EditText) g.getChildAt(i);
        }
        throw new AssertionError("no input in the row");
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        Host.idle();
        if (from instanceof PersonalCenterActivity) {
            ViewGroup rows = (ViewGroup) from.findViewById(R.id.scr_pc_rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Rows are matched by an Integer tag equal to slide_my_childe;
                // Integer.valueOf(...).equals(...) is false for untagged rows rather than
                // throwing.
                if (Integer.valueOf(R.string.slide_my_childe).equals(rows.getChildAt(i).getTag())) rows.getChildAt(i).performClick();
            }
        }
        // Any other source activity must already have started the target; the intent's class is
        // checked before the activity is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the returned screen is fully shown.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        Host.idle();
        return c;
    }

    /** Slides a child row left, as a finger does, and taps the delete button it shows. */
    private static void swipeDelete(ListView lv, int position) {
        Host.idle();
        // The adapter position minus the first visible position gives the child's index among the
        // rows on screen.
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        // The touch starts 5 px inside the right edge at the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f, x = lv.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger moves 40 px and then 250 px left over 30 ms before lifting.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 40, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 250, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x - 250, y, 0));
        Host.idle();
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        Host.idle();
    }
}
