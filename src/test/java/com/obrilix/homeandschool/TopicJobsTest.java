/*
 * Two Robolectric tests drive the topics screen the way a signed-in parent would, then read the
 * results back from list adapters, toasts and activity state. The helpers work together: topics
 * opens the screen and returns its ViewPager, tab taps a title in the strip and hands back that
 * page's ListView, titles reads record titles from the list's adapter, and row scrolls and lays
 * out the list to reach one row's view. The first test checks how four tabs order and filter
 * topics after a like. The second walks the new-topic form through each validation toast until
 * publishing succeeds, then finds the saved vote in the "mine" tab.
 */
package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.topical.TopicalNewActivity;
import com.obrilix.teapar.act.ChooseLabelActivity;
import com.obrilix.teapar.entity.MobileStudentRecordP;
import com.obrilix.teapar.entity.MobileVote;
import com.obrilix.teapar.fragment.PageLoadingFragmentCommon;
import com.obrilix.teapar.view.MyLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Topics: the four tabs, a new topic with a vote. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

    @Test
    public void aParentBrowsesTheFourTopicTabs() throws Exception {
        // The last assertion of this test expects every record in the mine tab to carry creator id
        // p1002, which ties that id to this sign-in.
        MainActivity main = Host.signIn("Sunshine", "zhanglan", "654321");
        ViewPager pager = topics(main);
        ListView newest = tab(pager, 0);
        // Both titles must be present before they are compared, because indexOf gives -1 for a
        // missing title and that would make the next check pass wrongly.
        Host.until(() -> titles(newest).contains("Best book of the term") && titles(newest).contains("Which sport for the class day?"));
        assertTrue(titles(newest).indexOf("Best book of the term") < titles(newest).indexOf("Which sport for the class day?"));
        // a like on the older topic makes it the hottest
        View row = row(newest, "Which sport for the class day?");
        // The condition below holds once this like counter reads "1" after the click.
        TextView like = (TextView) row.findViewById(R.id.tl_tv_appraise);
        like.performClick();
        Host.until(() -> "1".equals(like.getText().toString()));

        ListView hot = tab(pager, 1);
        // Requiring more than one entry means the liked topic has to rank first among several
        // topics, not simply be the only one loaded.
        Host.until(() -> titles(hot).size() > 1 && "Which sport for the class day?".equals(titles(hot).get(0)));
        ListView recommended = tab(pager, 2);
        Host.until(() -> titles(recommended).contains("Which sport for the class day?"));
        // The recommended tab must hold exactly one topic, the sport one.
        assertEquals(1, titles(recommended).size());
        ListView mine = tab(pager, 3);
        Host.until(() -> titles(mine).contains("Best book of the term"));
        // Every record is checked, not just the expected title, so a record from another creator
        // in the mine tab fails the test.
        for (int i = 0; i < mine.getAdapter().getCount(); i++) {
            assertEquals("p1002", ((MobileStudentRecordP) mine.getAdapter().getItem(i)).getCreateUserId());
        }
    }

    @Test
    public void aParentCreatesATopicWithAMultipleChoiceVote() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        ViewPager pager = topics(main);
        Host.toolbarItem(main, R.id.scr_main_new_topic);
        TopicalNewActivity create = Host.next(main, TopicalNewActivity.class);
        Host.idle();
        // The toasts in this test show the order in which the form validates: title, content, each
        // empty option, vote end time, label. Only the first failing check is reported.
        publish(create);
        toastIs(create.getString(R.string.please_input_title));
        ((EditText) create.findViewById(R.id.et)).setText("Class trip in spring");
        publish(create);
        toastIs(create.getString(R.string.please_input_cotent));
        ((EditText) create.findViewById(R.id.et1)).setText("Where should Grade 3 go?");

        ((Switch) create.findViewById(R.id.switch1)).setChecked(true);
        LinearLayout options = (LinearLayout) create.findViewById(R.id.container);
        publish(create);
        // With the vote switch on and no option filled, the message names option 1, so option
        // indexes in the message start at 1.
        toastIs(String.format(create.getString(R.string.please_input_content_for_index), 1));
        option(options, 0, "Zoo");
        option(options, 1, "Museum");
        for (int i = 0; i < 4; i++) {
            create.findViewById(R.id.tc_add_item).performClick();
        }
        assertEquals(6, options.getChildCount()); // five options at most, then the add row
        ((ViewGroup) options.getChildAt(4)).findViewById(R.id._delete).performClick();
        assertEquals(5, options.getChildCount());
        option(options, 2, "Farm");
        publish(create);
        // Rows 1 to 3 are filled, so the fourth row (index 3) is the first empty one and is
        // reported as 4.
        toastIs(String.format(create.getString(R.string.please_input_content_for_index), 4));
        option(options, 3, "Aquarium");
        publish(create);
        toastIs(create.getString(R.string.please_choose_vote_time));

        MyLinearLayout endTime = (MyLinearLayout) create.findViewById(R.id.switch_control).findViewById(R.id.linear1);
        // A width above 0 shows that the end-time row was laid out once the switch was turned on.
        assertTrue(endTime.getSecTextView().getWidth() > 0);
        endTime.performClick();
        // The wheel's second child holds a NumberPicker set to next year. A click on the second
        // child of its first child then applies the choice, and the row text must start with that
        // year followed by "-".
        ViewGroup wheel = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ((NumberPicker) ((ViewGroup) wheel.getChildAt(1)).getChildAt(0)).setValue(next);
        ((ViewGroup) wheel.getChildAt(0)).getChildAt(1).performClick();
        String end = endTime.getCurrentText();
        assertTrue(end.startsWith(next + "-"));
        RadioGroup kind = (RadioGroup) create.findViewById(R.id.tc_rg);
        // The second radio button gives the stored vote type 1, which is checked after publishing.
        kind.getChildAt(1).performClick(); // multiple choice
        publish(create);
        toastIs(create.getString(R.string.choose_label));

        create.findViewById(R.id.linear3).performClick();
        ChooseLabelActivity labels = Host.next(create, ChooseLabelActivity.class);
        ViewGroup groups = (ViewGroup) labels.findViewById(R.id.layout_container);
        // Child 0 is not used. The test waits for a second child to load, then clicks that group's
        // first entry.
        Host.until(() -> groups.getChildCount() > 1);
        ((ViewGroup) groups.getChildAt(1)).getChildAt(0).performClick();
        Host.toolbarItem(labels, R.id.batter_menu_item);
        // Robolectric does not pass a started activity's result back to its caller, so the label
        // screen's result code and intent are handed to the form here.
        shadowOf(create).receiveResult(labels.getIntent(), shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        publish(create);
        // A successful publish finishes the form, and only then is the success toast checked.
        Host.until(create::isFinishing);
        toastIs(create.getString(R.string.publish_success));

        ListView mine = tab(pager, 3);
        Host.until(() -> titles(mine).contains("Class trip in spring"));
        MobileVote vote = ((MobileStudentRecordP) mine.getAdapter().getItem(titles(mine).indexOf("Class trip in spring"))).getMobileVote();
        assertNotNull(vote);
        assertEquals(Integer.valueOf(1), vote.getVoteType());
        // The stored end time must equal the exact text the picker wrote into the row.
        assertEquals(end, vote.getUptodate());
        List<String> items = new ArrayList<>();
        for (int i = 0; i < vote.getMobileVoteItemList().size(); i++) {
            items.add(vote.getMobileVoteItemList().get(i).getItemTitle());
        }
        // The order must match the option rows, and the deleted fifth row must not appear among
        // the items.
        assertEquals(List.of("Zoo", "Museum", "Farm", "Aquarium"), items);
    }

    // ---------------------------------------------------------------- helpers

    /** The topics screen through the side menu's item. */
    private static ViewPager topics(MainActivity main) throws Exception {
        Host.menu(main, "TopicalManagerFra");
        return (ViewPager) main.findViewById(R.id.page);
    }

    /** The tab's list after a tap on its title in the strip. */
    private static ListView tab(ViewPager pager, int position) {
        // The tab strip is the first child of the view with id tab, found through the pager's
        // parent. Its children are the tab titles, in page order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((View) pager.getParent()).findViewById(R.id.tab)).getChildAt(0);
        strip.getChildAt(position).performClick();
        Host.idle();
        // This confirms the tap actually moved the pager to that page.
        assertEquals(position, pager.getCurrentItem());
        return ((PageLoadingFragmentCommon) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position)).getList_view();
    }

    private static List<String> titles(ListView list) {
        List<String> l = new ArrayList<>();
        // A list with no adapter yet gives an empty list, so the waiting conditions stay false
        // instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            l.add(((MobileStudentRecordP) list.getAdapter().getItem(i)).getRecordTitle());
        }
        return l;
    }

    private static View row(ListView list, String title) {
        int i = titles(list).indexOf(title);
        // setSelection scrolls to the row, and the explicit layout makes the ListView create its
        // child views. The child index is relative to the first visible position.
        list.setSelection(i);
        Host.idle();
        list.layout(0, 0, list.getWidth(), list.getHeight());
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /**
     * The first child of each option row is its EditText.
     */
    private static void option(LinearLayout options, int index, String text) {
        ((EditText) ((ViewGroup) options.getChildAt(index)).getChildAt(0)).setText(text);
    }

    private static void publish(Activity a) {
        // The same toolbar item also confirms the choice on the label screen.
        Host.toolbarItem(a, R.id.batter_menu_item);
    }

    private static void toastIs(String text) {
        // Only the latest toast is read, so each check must come right after the action that shows
        // the toast.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
