/*
 * Exercises the class-posts tab and its publish screen in the signed-in app under Robolectric,
 * using data the backend already holds: records r15a and r15b, specials, types and labels. Tests
 * open the tab with classPosts, reach items through row, record or find, choose from popup menus
 * through Host.popupList and Host.pick, and read outcomes from toasts or from MobileStudentRecord
 * items after a pull to refresh. Screens opened for a result are obtained with Host.next, and
 * returnResult or receiveResult delivers their result back. Every publish tap goes through
 * publish, which waits over a second first.
 */
package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.activity.ReleaseDynamic2Activity;
import com.obrilix.homeandschool.adapter.chat.CommentAdapter;
import com.obrilix.homeandschool.bean.ClassResponsemessage;
import com.obrilix.homeandschool.bean.MobileStudentRecord;
import com.obrilix.homeandschool.topical.SpecialListActivity;
import com.obrilix.teapar.act.ChooseLabelActivity;
import com.obrilix.teapar.view.MyLinearLayout;
import com.obrilix.teapar.view.RelativeLayoutForRepairandfiles;
import com.wq.photo.MediaChoseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Class posts: browse and act on them, publish one, record a one-step growth item and a reading item. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

    /** A class post's comment rows: a reply to another shows "A reply B:text". */
    @Test
    public void aCommentRowShowsTheReply() {
        // Gson's string parsing is lenient, so single quotes and bare keys parse. Ann (u2) replies
        // to Tom (fu1).
        ClassResponsemessage reply = new Gson().fromJson("{uid:'u2',username:'Ann',fuid:'u1',fusername:'Tom',content:'yes'}", ClassResponsemessage.class);
        Context ctx = RuntimeEnvironment.getApplication();
        CommentAdapter adapter = new CommentAdapter(ctx, null, Arrays.asList(reply), "me");
        TextView row = (TextView) adapter.getView(0, null, new ListView(ctx));
        // The expected text puts fusername first, then the reply string, then username, a colon
        // and the content: Tom, reply, Ann:yes.
        assertEquals("Tom" + ctx.getString(R.string.reply) + "Ann:yes", row.getText().toString());
    }

    @Test
    public void aParentLikesAndCollectsAPostAndDeletesHisOwn() throws Exception {
        // A different account, which owns r15b but not r15a.
        MainActivity main = Host.signIn("Riverside", "zhaogang", "111111");
        ListView list = classPosts(main);
        View fair = row(list, "r15a");
        TextView like = (TextView) fair.findViewById(R.id.tl_tv_appraise);
        // r15a starts with one like. The tap raises it to two once the server answers, hence the
        // wait.
        assertEquals("1", like.getText().toString());
        like.performClick();
        Host.until(() -> "2".equals(like.getText().toString()));

        fair.findViewById(R.id.user_collection).performClick();
        ListView menu = Host.popupList();
        assertEquals(2, menu.getAdapter().getCount()); // collect, cancel: not his post
        Host.pick(menu, 0);
        toast(main, R.string.collect_success);

        row(list, "r15b").findViewById(R.id.user_collection).performClick();
        menu = Host.popupList();
        assertEquals(3, menu.getAdapter().getCount()); // collect, delete, cancel
        Host.pick(menu, 1);
        toast(main, R.string.del_success);
        // The deleted record leaves the adapter at once.
        assertNull(record(list, "r15b"));

        // The current object is kept, and the wait below lasts until refreshing swaps in a
        // different object for r15a. The checks that follow therefore read the server's rows, not
        // the local edits.
        MobileStudentRecord shown = record(list, "r15a");
        ((PullToRefreshLayout) main.findViewById(R.id.frc_refresh)).refrush();
        Host.until(() -> record(list, "r15a") != null && record(list, "r15a") != shown); // the server's rows
        assertEquals(1, record(list, "r15a").getIsCollect());
        assertEquals(2, record(list, "r15a").getZanNum());
        assertEquals(1, record(list, "r15a").getIsZambia());
        assertNull(record(list, "r15b"));

        row(list, "r15a").findViewById(R.id.user_collection).performClick();
        menu = Host.popupList();
        // A collected post's first menu entry becomes cancel-collect.
        assertEquals(main.getString(R.string.cancel_collect), ((TextView) menu.getAdapter().getView(0, null, menu)).getText().toString());
        Host.pick(menu, 0);
        toast(main, R.string.cancel_success);
        // The adapter's record drops its collect flag once cancelling succeeds.
        assertEquals(0, record(list, "r15a").getIsCollect());
    }

    @Test
    public void aParentPublishesAClassPostWithAPhotoInASpecial() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        ListView list = classPosts(main);
        Host.toolbarItem(main, R.id.scr_main_publish);
        ReleaseDynamic2Activity release = Host.next(main, ReleaseDynamic2Activity.class);
        Host.idle();
        Host.toolbarItem(release, R.id.menu_model_item);
        // Publishing with no title is refused with this toast.
        assertEquals(release.getString(R.string.please_input_title), ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.title_edit)).setText("Sports day");
        publish(release);
        // With a title but no content, the content prompt follows.
        assertEquals(release.getString(R.string.please_input_cotent), ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.content_edit)).setText("We ran the relay together.");

        // The special row's second text view must already be laid out with a width.
        assertTrue(((MyLinearLayout) release.findViewById(R.id.choose_special)).getSecTextView().getWidth() > 0);
        release.findViewById(R.id.choose_special).performClick();
        SpecialListActivity specials = Host.next(release, SpecialListActivity.class);
        ListView sl = (ListView) specials.findViewById(R.id.list_view);
        Host.until(() -> sl.getAdapter() != null && sl.getAdapter().getCount() > 0);
        // No view is passed; only position 0, the first special, matters to the click.
        sl.performItemClick(null, 0, 0);
        assertTrue(specials.isFinishing());
        returnResult(release, specials);
        // The chosen special's title shows on the form once the result is delivered.
        assertEquals("Reading month", ((MyLinearLayout) release.findViewById(R.id.choose_special)).getSecTextView().getText().toString());

        addPhoto(release, release.findViewById(R.id.varid_content), "relay.png", "baton.png");
        publish(release);
        Host.toolbarItem(release, R.id.menu_model_item); // a second tap within the second is ignored
        Host.until(release::isFinishing);

        // published refreshes and waits for the title.
        MobileStudentRecord post = published(main, list, "Sports day");
        int copies = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            copies += "Sports day".equals(((MobileStudentRecord) list.getAdapter().getItem(i)).getRecordTitle()) ? 1 : 0;
        }
        // Exactly one record with this title proves the ignored second tap made no duplicate.
        assertEquals(1, copies);
        assertEquals("We ran the relay together.", post.getRecordContent());
        assertEquals("r4", post.getRecordParentId());
        // Both attached photos are stored with the record.
        assertEquals(2, post.getRepairandfilesList().size());
        // Waits until both pictures in the post's row are loaded as bitmaps.
        Host.until(() -> pictures(row(list, post.getSysId())) == 2);
    }


    @Test
    public void aParentRecordsAOneStepGrowthItemWithTypeHappinessLabelsAndAPhoto() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        ListView list = classPosts(main);
        // Entry 1 of the type picker opens the growth-item form.
        ReleaseDynamic2Activity release = publishScreen(main, 1);
        View form = release.findViewById(R.id.varid_content);
        MyLinearLayout type = (MyLinearLayout) form.findViewById(R.id.type_linear);
        // The type defaults to Housework once the types load.
        Host.until(() -> "Housework".equals(type.getCurrentText()));
        assertTrue(type.getSecTextView().getWidth() > 0);
        // Validation order is title, then content, then label, each shown as a toast.
        publish(release);
        assertEquals(release.getString(R.string.please_input_title), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.title)).setText("Ran three kilometres");
        publish(release);
        assertEquals(release.getString(R.string.please_input_cotent), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.content_edit)).setText("Ming ran with his father in the park.");
        publish(release);
        assertEquals(release.getString(R.string.choose_label), ShadowToast.getTextOfLatestToast());

        type.performClick();
        Host.pick(Host.popupList(), 1);
        // Entry 1 of the type popup is Sports.
        assertEquals("Sports", type.getCurrentText());
        // The date shown is kept so it can be compared with the stored airTime.
        String date = ((MyLinearLayout) form.findViewById(R.id.date_linear)).getCurrentText();
        ((RatingBar) form.findViewById(R.id.dora_ratingBar)).setRating(3);

        form.findViewById(R.id.linear3).performClick();
        ChooseLabelActivity labels = Host.next(release, ChooseLabelActivity.class);
        ViewGroup groups = (ViewGroup) labels.findViewById(R.id.layout_container);
        Host.until(() -> groups.getChildCount() > 1);
        ((ViewGroup) groups.getChildAt(1)).getChildAt(0).performClick(); // the first label of the first group
        Host.toolbarItem(labels, R.id.batter_menu_item);
        returnResult(release, labels);
        // The label entry row hides once a label is chosen.
        assertEquals(View.GONE, form.findViewById(R.id.linear3).getVisibility());

        addPhoto(release, form, "run.png");
        publish(release);
        Host.until(release::isFinishing);

        MobileStudentRecord item = published(main, list, "Ran three kilometres");
        // A growth item is stored as record type 4 with isgrowUp "1". Sports has type id rp2, and
        // the rating of 3 becomes the happiness index.
        assertEquals(4, item.getRecordType());
        assertEquals("1", item.getIsgrowUp());
        assertEquals("rp2", item.getTypeId());
        assertEquals(date, item.getAirTime());
        assertEquals(3, item.getHappinessIndex());
        assertEquals("Artistic", item.getLabelTypeList().get(0).getLableTitle());
        assertEquals(1, item.getRepairandfilesList().size());
    }

    @Test
    public void aParentRecordsAReadingItem() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        ListView list = classPosts(main);
        // Entry 2 of the type picker opens the reading form, which defaults to Book.
        ReleaseDynamic2Activity release = publishScreen(main, 2);
        View form = release.findViewById(R.id.varid_content);
        MyLinearLayout type = (MyLinearLayout) form.findViewById(R.id.type_linear);
        Host.until(() -> "Book".equals(type.getCurrentText()));
        type.performClick();
        Host.pick(Host.popupList(), 1);
        publish(release);
        // After switching to Magazine, the title prompt is the format string filled with the
        // chosen type's name.
        assertEquals(String.format(release.getString(R.string.please_input_s_name), "Magazine"), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.title)).setText("Science for kids, issue 12");
        publish(release);
        assertEquals(release.getString(R.string.please_input_cotent), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.content_edit)).setText("We read about volcanoes.");
        publish(release);
        Host.until(release::isFinishing);

        MobileStudentRecord item = published(main, list, "Science for kids, issue 12");
        // A reading item is stored as record type 6 against student s2001.
        assertEquals(6, item.getRecordType());
        assertEquals("rd2", item.getTypeId());
        assertEquals("s2001", item.getStudentId());
    }

    // ---------------------------------------------------------------- helpers

    /** The publish screen from the class-posts tab's toolbar item, on the given entry of its type picker. */
    private static ReleaseDynamic2Activity publishScreen(MainActivity main, int kind) {
        Host.toolbarItem(main, R.id.scr_main_publish);
        ReleaseDynamic2Activity release = Host.next(main, ReleaseDynamic2Activity.class);
        Host.idle();
        release.findViewById(R.id.type_linear).performClick();
        // kind is the popup position to pick, not a record type.
        Host.pick(Host.popupList(), kind);
        return release;
    }

    /** The publish item, a second after the last tap (it ignores taps within a second). */
    private static void publish(Activity release) throws Exception {
        // 1100 ms is more than the one-second window within which the screen ignores repeat taps.
        Thread.sleep(1100);
        Host.toolbarItem(release, R.id.menu_model_item);
    }

    /** Pictures through the form's add cell and the picker. */
    private static void addPhoto(Activity release, View form, String... names) throws Exception {
        AdapterView<?> strip = (AdapterView<?>) form.findViewById(R.id.opl_hlv);
        // The strip's last cell is the add cell.
        strip.getAdapter().getView(strip.getAdapter().getCount() - 1, null, strip).findViewById(R.id.image).performClick();
        // The popup's first entry opens the media picker.
        Host.pick(Host.popupList(), 0);
        Intent chooser = shadowOf(release).getNextStartedActivity();
        assertEquals(MediaChoseActivity.class.getName(), chooser.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            paths.add(photo(name));
        }
        // Paths are returned under "data" as a string list, as the picker sends them.
        shadowOf(release).receiveResult(chooser, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        // The strip holds one cell per photo plus the add cell, so two names give three cells.
        assertEquals(names.length + 1, strip.getAdapter().getCount());
    }

    /** How many pictures the view shows, loaded. */
    private static int pictures(View v) {
        // A file view counts 1 only when its picture is a BitmapDrawable; a placeholder of another
        // drawable type counts 0. Other groups are searched recursively.
        if (v instanceof RelativeLayoutForRepairandfiles) {
            return ((RelativeLayoutForRepairandfiles) v).getPicIV().getDrawable() instanceof BitmapDrawable ? 1 : 0;
        }
        int n = 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += pictures(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    /** The record with this title in the class posts after a pull to refresh. */
    private static MobileStudentRecord published(MainActivity main, ListView list, String title) throws Exception {
        ((PullToRefreshLayout) main.findViewById(R.id.frc_refresh)).refrush();
        // Waits until a refresh brings a record with this exact title.
        Host.until(() -> find(list, title) != null);
        return find(list, title);
    }

    /** The home screen's class-posts tab, loaded. */
    private static ListView classPosts(MainActivity main) throws Exception {
        // The class-posts tab, which shows a list_view. The wait below lasts until the list has at
        // least one record.
        main.findViewById(R.id.radio_resources).performClick();
        Host.idle();
        ListView list = (ListView) main.findViewById(R.id.list_view);
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Returns the record with this id, or null once it is gone. Each adapter item is cast to
     * MobileStudentRecord.
     */
    private static MobileStudentRecord record(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MobileStudentRecord r = (MobileStudentRecord) list.getAdapter().getItem(i);
            if (id.equals(r.getSysId())) {
                return r;
            }
        }
        return null;
    }

    /**
     * Matches records by exact title, returning the first hit or null.
     */
    private static MobileStudentRecord find(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MobileStudentRecord r = (MobileStudentRecord) list.getAdapter().getItem(i);
            if (title.equals(r.getRecordTitle())) {
                return r;
            }
        }
        return null;
    }

    /** The list row showing the record, scrolled into view. */
    private static View row(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (id.equals(((MobileStudentRecord) list.getAdapter().getItem(i)).getSysId())) {
                // Selecting the position scrolls it on screen. The forced layout creates its
                // child, found at the position minus the first visible position. An unknown id
                // throws instead of returning null.
                list.setSelection(i);
                Host.idle();
                list.layout(0, 0, list.getWidth(), list.getHeight());
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row " + id);
    }

    private static void toast(Activity a, int text) throws Exception {
        // Waits until the latest toast equals the given string resource.
        Host.until(() -> a.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        // The finished screen's own start intent serves as the request intent.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Host.idle();
    }

    /** A small picture file, as the picker returns it. */
    private static String photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An 8 by 8 solid-colour picture.
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The file name's bytes are appended after the PNG data, so files with different names
            // differ in content.
            out.write(name.getBytes());
        }
        return f.getAbsolutePath();
    }
}
