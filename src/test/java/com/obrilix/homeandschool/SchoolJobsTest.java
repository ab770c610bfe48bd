/*
 * Drives the signed-in home screen under Robolectric through four areas: the course schedule, the
 * per-course daily report and its honour cards, the exam report card page, and the homework list
 * and its signing flow. Each test signs in through Host and opens a side-menu fragment by its
 * name. It then waits with Host.until for the servers' replies before checking views, started
 * intents and toasts. The signing test stops the platform for one upload and restarts it in a
 * finally block, so later steps and tests find it running. It then reads the homework back through
 * Host.get to check what the server kept.
 */
package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obrilix.homeandschool.activity.CardDetailActivity;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.activity.StudentReportActivity;
import com.obrilix.homeandschool.homework.HomeworksubmitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The course schedule, the daily report and an honour card, the exam report card, homework and signing it. */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {

    @Test
    public void theScheduleSwitchesWeeksAndACellOpensItsCourse() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        TableLayout table = schedule(main);
        // Cells are addressed as (row, column) of the table, so (1, 1) is the first course cell
        // past index 0 in each direction.
        assertEquals("Chinese", cell(table, 1, 1).getText().toString());
        assertEquals("Maths", cell(table, 2, 1).getText().toString());

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Next week is read first, and the previous-week click then brings the header back to the
        // current week, so both ranges come from one screen.
        main.findViewById(R.id.btn_next_week).performClick();
        // The pattern splits only on a hyphen followed by four digits. In "yyyy-MM-dd-yyyy-MM-dd"
        // the hyphens inside each date precede two digits (month, day), so just the one joining
        // the two dates matches.
        String[] next = ((TextView) main.findViewById(R.id.tv_date)).getText().toString().split("-(?=\\d{4})");
        main.findViewById(R.id.btn_pre_week).performClick();
        String[] now = ((TextView) main.findViewById(R.id.tv_date)).getText().toString().split("-(?=\\d{4})");
        Date monday = f.parse(now[0]);
        // 86400000 ms is one day, so Monday plus 4 days must be the range's last day, the Friday.
        assertEquals(f.format(new Date(monday.getTime() + 4 * 86400000L)), now[1]);
        // The next week must begin exactly 7 days after this week's Monday.
        assertEquals(f.format(new Date(monday.getTime() + 7 * 86400000L)), next[0]);
        long today = f.parse(f.format(new Date())).getTime();
        // Today must fall in [Monday − 1 day, Monday + 7 days). The lower bound also admits the
        // Sunday before, for the case where that day already shows the coming week.
        assertTrue(now[0], today >= monday.getTime() - 86400000L && today < monday.getTime() + 7 * 86400000L);

        // a period with no course detail behind it
        cell(table, 3, 1).performClick();
        String retry = main.getString(R.string.get_course_info_could_retry);
        // The course detail comes back asynchronously, so the retry toast is waited for rather
        // than asserted at once.
        Host.until(() -> retry.equals(ShadowToast.getTextOfLatestToast()));

        cell(table, 1, 1).performClick();
        // The report screen is started only after the course reply arrives, so the test waits for
        // a started intent before Host.next builds it.
        Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        StudentReportActivity report = Host.next(main, StudentReportActivity.class);
        // The extras carry the seed's course id, the signed-in parent's student id and the course
        // name taken from the cell.
        assertEquals("sub1", report.getIntent().getStringExtra("SRA_CLASS_TYPE_ID"));
        assertEquals("s2001", report.getIntent().getStringExtra("SRA_STUDENTID"));
        assertEquals("Chinese", report.getIntent().getStringExtra("courseName"));
    }

    @Test
    public void theDailyReportFiltersByTimeAndOpensAnHonourCard() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        TableLayout table = schedule(main);
        cell(table, 1, 1).performClick();
        Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        StudentReportActivity report = Host.next(main, StudentReportActivity.class);
        TextView sum = (TextView) report.findViewById(R.id.ssr_tv);
        // all time, Chinese: "Active in class" twice, 2 points each
        String all = String.format(report.getString(R.string.good_behavior), 4, 0);
        // good_behavior is formatted with two numbers. 4 is the sum of the two 2-point appraisals,
        // and 0 is the second figure for this course.
        Host.until(() -> all.equals(sum.getText().toString()));
        ListView rows = (ListView) report.findViewById(R.id.ssr_listview);
        Host.until(() -> rows.getAdapter().getCount() == 2);
        View name = rows.findViewById(R.id.smr_desc);
        // The first row's description view must end within its parent's width, that is, it is not
        // pushed out of the row.
        assertTrue(name.getRight() <= ((View) name.getParent()).getWidth());

        // Position 1 and id 1 open the honour card for the second report row.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        CardDetailActivity card = Host.next(report, CardDetailActivity.class);
        ListView history = (ListView) card.findViewById(R.id.scr_cd_list);
        Host.until(() -> history.getAdapter().getCount() == 2);
        // The points label is the card's total, 4, followed by the score string, and the history
        // lists both awards behind it.
        assertEquals("4" + card.getString(R.string.score), ((TextView) card.findViewById(R.id.scr_cd_points)).getText().toString());
        assertEquals("Active in class", ((TextView) card.findViewById(R.id.scr_cd_name)).getText().toString());
        View first = history.getAdapter().getView(0, null, history);
        assertEquals("Wu Jing", ((TextView) first.findViewById(R.id.scr_cdi_teacher)).getText().toString());

        // only today: the seed's appraisals are of 2026-12-07 .. 12-10
        report.findViewById(R.id.ssr_today).performClick();
        // Entry 0 of the time filter popup is the "today" filter, as the label check below
        // confirms against report_filter_time[0].
        Host.pick(Host.popupList(), 0);
        String d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Only on the first two seed days does today hold a Chinese appraisal, worth 2 points. On
        // any other day the expected figure is 0.
        int up = d.equals("2026-12-07") || d.equals("2026-12-08") ? 2 : 0;
        String today = String.format(report.getString(R.string.good_behavior), up, 0);
        Host.until(() -> today.equals(sum.getText().toString()));
        assertEquals(report.getResources().getStringArray(R.array.report_filter_time)[0],
                ((TextView) report.findViewById(R.id.ssr_today)).getText().toString());
    }

    @Test
    public void aDeductionShowsRedAndNegativeInTheDailyReport() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        cell(schedule(main), 2, 1).performClick(); // Maths: "Neat homework" +1, "Talking in class" -1
        Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        StudentReportActivity report = Host.next(main, StudentReportActivity.class);
        ListView rows = (ListView) report.findViewById(R.id.ssr_listview);
        // Maths has three report rows, and the deduction sits at position 2.
        Host.until(() -> rows.getAdapter().getCount() == 3);
        View talking = rows.getAdapter().getView(2, null, rows);
        assertTrue(((TextView) talking.findViewById(R.id.smr_desc)).getText().toString().startsWith("Talking in class"));
        // The points badge is the icon parent's child at index 1.
        TextView badge = (TextView) ((ViewGroup) talking.findViewById(R.id.smr_iv).getParent()).getChildAt(1);
        assertEquals("-1", badge.getText().toString());
        // The deduction badge shows its sign and has an opaque red background: 0xFFD32F2F is ARGB
        // with alpha FF.
        assertEquals(0xFFD32F2F, ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void theExamReportCardShowsTheNewestExamAndThePickerSwitchesIt() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        Host.menu(main, "PersonReportFragment");
        WebView web = (WebView) main.findViewById(R.id.scr_main_content).findViewById(R.id.webview);
        Host.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL names the newest exam (e2) together with the student's id and grade code.
        assertTrue(url, url.contains("client/exam/exam_report_xx.html?examId=e2&userId=s2001&gradeCode=g3"));

        TextView title = (TextView) main.findViewById(R.id.batter_toolbar_title);
        title.performClick();
        PopupMenu picker = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(2, picker.getMenu().size());
        // The picker lists two exams. Choosing item 1 must update both the toolbar title and the
        // loaded page's examId.
        shadowOf(picker).getOnMenuItemClickListener().onMenuItemClick(picker.getMenu().getItem(1));
        assertEquals("Midterm exam", title.getText().toString());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("examId=e1&userId=s2001"));
    }

    @Test
    public void theHomeworkListShowsSubjectsPlaysTheVoiceAndShowsWhatIsSigned() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        ListView list = homework(main);
        // Rows are located by the text of their time view, giving one open homework and one
        // already signed.
        View open = Host.shownRow(list, R.id.time, "2026-12-11"), signed = Host.shownRow(list, R.id.time, "2026-12-10");
        Button sign = (Button) open.findViewById(R.id.button_homework_sign);
        assertTrue(sign.isEnabled());
        assertEquals(main.getString(R.string.homework_no_message), sign.getText().toString());
        assertEquals("English", ((TextView) open.findViewById(R.id.hic_left_class)).getText().toString());
        View voice = open.findViewById(R.id.hmcl_sound_record_length);
        assertEquals(View.VISIBLE, voice.getVisibility());
        // Every media source is given a 3000 ms duration and no preparation delay, so the shadow
        // player has something to play when the voice view is clicked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        voice.performClick();
        // Playback is detected through the voice view's background animation starting.
        Host.until(() -> ((AnimationDrawable) voice.getBackground()).isRunning());

        Button done = (Button) signed.findViewById(R.id.button_homework_sign);
        assertFalse(done.isEnabled());
        assertEquals(main.getString(R.string.homework_yes_message), done.getText().toString());
        // The signed row shows 60, the time stored for it, formatted into homework_title_message.
        assertEquals(String.format(main.getString(R.string.homework_title_message), 60),
                ((TextView) signed.findViewById(R.id.homework_actualtime)).getText().toString());
        ViewGroup subjects = (ViewGroup) signed.findViewById(R.id.homeworkcontentlayout);
        // Each subject of the homework becomes one child view, and this homework has two.
        assertEquals(2, subjects.getChildCount());
        assertEquals("Copy the new words of lesson 12 three times.",
                ((TextView) subjects.getChildAt(0).findViewById(R.id.hmcl_head_tv_workcontent)).getText().toString());
    }

    @Test
    public void signHomeworkWithAPhotoOnlyOnceTheTimeIsChosenAndTheUploadWorks() throws Exception {
        // This account's homework is what gets signed and is read back at the end.
        MainActivity main = Host.signIn("Sunshine", "zhanglan", "654321");
        ListView list = homework(main);
        Host.shownRow(list, R.id.time, "2026-12-11").findViewById(R.id.button_homework_sign).performClick();
        HomeworksubmitActivity submit = Host.next(main, HomeworksubmitActivity.class);
        // Idling lets the layout run, so the spent-time label has a measured width to check.
        Host.idle();
        TextView spent = (TextView) ((ViewGroup) submit.findViewById(R.id.homework_date)).getChildAt(0);
        assertTrue(spent.getWidth() > 0 && submit.getString(R.string.homework_spend_time).equals(spent.getText().toString()));

        shadowOf(submit).clickMenuItem(R.id.batter_menu_item);
        // Confirming before a time is chosen only shows this toast and submits nothing.
        assertEquals(submit.getString(R.string.please_choose_spend_time), ShadowToast.getTextOfLatestToast());
        submit.findViewById(R.id.homework_date).performClick();
        // Entry 1 of the time list is the choice that the server later stores as actualTime 60.
        Host.pick(Host.popupList(), 1);
        // a photo for the subject, as the picker returns it
        File photo = new File(submit.getCacheDir(), "hw_photo.png");
        // The decoded bytes are written into a PNG file in the app's cache, so the path handed
        // over below points at a real image.
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        // The path arrives as the picker would deliver it: RESULT_OK with a "data" string list
        // holding one path.
        submit.onActivityResult(0, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data",
                new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // the platform is away: the upload fails and nothing is signed
        Host.stopPlatform();
        // The finally block restarts the servers even when an assertion here fails, so the rest of
        // the test and later tests have a platform.
        try {
            confirm(submit);
            String fail = submit.getString(R.string.fail_upload_retry);
            Host.until(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
            // A failed upload leaves the activity open, so the user can retry.
            assertFalse(submit.isFinishing());
        } finally {
            Host.startServers();
        }
        // With the servers back, the same confirm succeeds and closes the screen.
        confirm(submit);
        Host.until(submit::isFinishing);
        assertEquals(submit.getString(R.string.sign_success), ShadowToast.getTextOfLatestToast());

        String stored = Host.get("mobile/homework/getHomeworkList.json?userId=p1002&studentId=s2003&pageNum=1&pageSize=5");
        com.google.gson.JsonObject hw = null;
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(stored).getAsJsonObject()
                .getAsJsonObject("results").getAsJsonArray("list")) {
            // The stored list is scanned for the row with the signed homework's date, and the last
            // match is kept.
            if ("2026-12-11".equals(e.getAsJsonObject().get("date").getAsString())) hw = e.getAsJsonObject();
        }
        // signatureStatus 1 marks the homework as signed, and actualTime carries the 60 chosen in
        // the picker.
        assertEquals(1, hw.get("signatureStatus").getAsInt());
        assertEquals(60, hw.get("actualTime").getAsInt());
    }

    // ---------------------------------------------------------------- the ways there

    /** The confirm menu item and then the confirm dialog's OK. */
    private static void confirm(HomeworksubmitActivity submit) {
        shadowOf(submit).clickMenuItem(R.id.batter_menu_item);
        Host.idle();
        // The confirm dialog is found by the fragment tag "logout".
        DialogFragment dialog = (DialogFragment) submit.getSupportFragmentManager().findFragmentByTag("logout");
        dialog.getView().findViewById(R.id.ccd_btn_confirm).performClick();
        // Idling after the click lets the confirm request start before the caller waits on its
        // outcome.
        Host.idle();
    }

    private static TableLayout schedule(MainActivity main) throws Exception {
        Host.menu(main, "CourseFragment");
        TableLayout table = (TableLayout) main.findViewById(R.id.table);
        // Four rows mean the schedule reply has been laid out; reading cells earlier would hit
        // missing rows.
        Host.until(() -> table.getChildCount() == 4);
        return table;
    }

    private static TextView cell(TableLayout table, int row, int column) {
        // There is no bounds check, so a row or column outside the table fails the test with an
        // exception.
        return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(column);
    }

    private static ListView homework(MainActivity main) throws Exception {
        Host.menu(main, "HomeWorkListNFragment");
        ListView list = (ListView) main.findViewById(R.id.scr_main_content).findViewById(R.id.list_view);
        // The list counts as loaded once the signed row's time is shown, so both rows the tests
        // use are present.
        Host.until(() -> Host.shownRow(list, R.id.time, "2026-12-10") != null);
        return list;
    }
}
