/*
 * Robolectric tests that sign in without the chat connection and work through record screens, each
 * test finding a record's row by id with Host.recordRow and then checking texts, tabs, toasts and
 * activity results. Lists are reached from a side-menu item or the class-posts tab and are only
 * used once loaded() has seen rows in them. rows() joins row texts so a whole list can be compared
 * as one string. The detail screen's comment pop is driven by bottomBar() and send(), in that
 * order.
 */
package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.activity.StudentAppraiseActivity;
import com.obrilix.homeandschool.personalcenter.MyCollectActivity;
import com.obrilix.homeandschool.personalcenter.PersonalCenterActivity;
import com.obrilix.teapar.act.ParticipateInVoteActivity;
import com.obrilix.teapar.act.TSicalContributionDetailActivity;
import com.obrilix.teapar.view.PercentView;
import com.obrilix.teapar.view.TabLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Votes, a record's detail, my collection, one-step growth records and their appraisal. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    /** The loaded list (R.id.list_view) under root. */
    static ListView loaded(View root) throws Exception {
        // Polls until the list exists under root and its adapter has at least one row; a list that
        // stays empty never passes.
        Host.until(() -> {
            ListView l = (ListView) root.findViewById(R.id.list_view);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
        });
        return (ListView) root.findViewById(R.id.list_view);
    }

    /** The home screen's class-posts tab. */
    static ListView classPosts(MainActivity main) throws Exception {
        // Idles before and after the tab click so the main screen has settled and the tab's
        // fragment is in place.
        Host.idle();
        main.findViewById(R.id.radio_resources).performClick();
        Host.idle();
        return loaded(main.findViewById(R.id.fl_main_child_container));
    }

    /** The side menu's item for this screen, clicked; its list. */
    static ListView menu(MainActivity main, String fragment) throws Exception {
        // Clicks the side-menu item for the named fragment, then waits for its list under the main
        // content.
        Host.menu(main, fragment);
        return loaded(main.findViewById(R.id.scr_main_content));
    }

    static String text(View v, int id) {
        // The view with that id must be a TextView under v.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Texts of the list's rows (R.id.tl_title, or the view with that id), headers left out. */
    private static String rows(ListView list) {
        return rows(list, R.id.tl_title);
    }

    /**
     * Rows without a view of that id, such as headers, are left out; each text is followed by a
     * newline, so two rows give "A\nB\n".
     */
    private static String rows(ListView list, int id) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list).findViewById(id);
            if (v != null) b.append(((TextView) v).getText()).append('\n');
        }
        return b.toString();
    }

    /** The detail's own bottom bar: the last R.id.hmcl_item_header (the record's row above has one too). */
    private static View bottomBar(View v) {
        // Depth-first in child order, and a later match overwrites an earlier one, so the last
        // match in the tree is returned, or null if none.
        View found = v.getId() == R.id.hmcl_item_header ? v : null;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = bottomBar(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) found = f;
            }
        }
        return found;
    }

    /** Types into the comment pop the detail opened and sends it. */
    private static void send(String text) {
        // The pop is the one the comment or reply button just opened; its send button posts the
        // text.
        PopupWindow pop = Host.popup();
        ((EditText) pop.getContentView().findViewById(R.id.tcal_et)).setText(text);
        pop.getContentView().findViewById(R.id.tcal_btn_send).performClick();
    }

    @Test
    public void aParentVotesOnATopicAndTheResultsCountTheVote() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        ListView topics = menu(main, "TopicalManagerFra");
        Host.recordRow(topics, "r2").findViewById(R.id.tl_vote).performClick();
        ParticipateInVoteActivity vote = Host.next(main, ParticipateInVoteActivity.class);
        // The end-time line starts with the topical_vote_end_time label and " : ".
        assertTrue(text(vote.getWindow().getDecorView(), R.id.text1).startsWith(Host.str(R.string.topical_vote_end_time) + " : "));
        ListView items = (ListView) vote.findViewById(R.id.list_view);
        View btn = vote.findViewById(R.id.btn_vote);
        // Picks the option at adapter position 1 before pressing vote.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        btn.performClick();
        // The vote button is hidden once the vote has been taken.
        Host.until(() -> btn.getVisibility() == View.GONE);
        View relay = items.getAdapter().getView(1, null, items);
        // One vote out of one gives "1(100.00%)" and a full bar, percent 1f.
        assertEquals("1(100.00%)", text(relay, R.id.text2));
        assertEquals(1f, ((PercentView) relay.findViewById(R.id.percent_view)).getPercent(), 0f);
        assertEquals(String.format(Host.str(R.string.topical_participate_person_count), 1), text(vote.getWindow().getDecorView(), R.id.tpiv_participate_in));

        // Back on the topics list, the row's vote button now reads review_vote.
        assertEquals(Host.str(R.string.review_vote), text(Host.recordRow(topics, "r2"), R.id.tl_vote));
    }

    @Test
    public void aVotePastItsEndTimeIsDisabled() throws Exception {
        // A parent of the other school, whose topic r8 is past its end time.
        MainActivity main = Host.signIn("Riverside", "zhaogang", "111111");
        Host.recordRow(menu(main, "TopicalManagerFra"), "r8").findViewById(R.id.tl_vote).performClick();
        ParticipateInVoteActivity ended = Host.next(main, ParticipateInVoteActivity.class);
        Button endedBtn = (Button) ended.findViewById(R.id.btn_vote);
        assertEquals(Host.str(R.string.has_pass_end_time), endedBtn.getText().toString());
        // The ended vote's button shows has_pass_end_time and cannot be clicked.
        assertFalse(endedBtn.isClickable());
    }

    @Test
    public void aParentCommentsRepliesAndLikesOnARecordAndSeesTheLikers() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        Host.recordRow(classPosts(main), "r1").findViewById(R.id.tl_comment).performClick();
        TSicalContributionDetailActivity detail = Host.next(main, TSicalContributionDetailActivity.class);
        Host.idle();
        ListView list = loaded(detail.getWindow().getDecorView());
        Host.until(() -> rows(list).contains("Lovely photos!")); // the list counts its sticky header before the comments come

        // The record's own row in the detail also has a bottom bar, so the last one found is the
        // detail's.
        View bar = bottomBar(detail.getWindow().getDecorView());
        bar.findViewById(R.id.tl_comment).performClick();
        send("Thanks for the trip j22");
        Host.until(() -> rows(list).contains("Thanks for the trip j22"));
        // Finds the existing comment's row by its text and clicks its reply button, which opens
        // the pop again.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView t = (TextView) v.findViewById(R.id.tl_title);
            if (t != null && "Lovely photos!".equals(t.getText().toString())) v.findViewById(R.id.btn_reply).performClick();
        }
        send("Yes j22");
        // A reply is shown as the reply label, "@", the name of the one replied to, a colon and
        // four spaces before the text.
        Host.until(() -> rows(list).contains(Host.str(R.string.reply) + "@Zhang Lan:    Yes j22"));

        TabLinearLayout tabs = (TabLinearLayout) detail.findViewById(R.id.tab_linear);
        // Three comments after the two sent here, as counted on the first tab.
        assertEquals(String.format(Host.str(R.string.topical_comment_count), 3), ((TextView) tabs.getViewByPos(0)).getText().toString());
        bar.findViewById(R.id.tl_tv_appraise).performClick();
        // The likers' names are compared in list order.
        Host.until(() -> "Zhang Lan\nLi Hua\n".equals(rows(list, R.id.tl_name)));
        assertEquals(String.format(Host.str(R.string.topical_appraise_count), 2), ((TextView) tabs.getViewByPos(1)).getText().toString());
    }

    @Test
    public void aParentFindsACollectedRecordInMyCollectionAndUncollectsIt() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        // the parent has collected r3 (the class posts' own collect item is tested with the posts)
        Host.get("mobile/studentRecordModel/insertCollect.json?userId=p1001&recordId=r3");

        main.findViewById(R.id.headView).performClick();
        PersonalCenterActivity me = Host.next(main, PersonalCenterActivity.class);
        android.view.ViewGroup rows = (android.view.ViewGroup) me.findViewById(R.id.scr_pc_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Personal-center rows carry their label's string id as tag; the row tagged
            // R.string.collection is clicked.
            if (Integer.valueOf(R.string.collection).equals(rows.getChildAt(i).getTag())) rows.getChildAt(i).performClick();
        }
        MyCollectActivity mine = Host.next(me, MyCollectActivity.class);
        Host.idle();
        ListView list = loaded(mine.getWindow().getDecorView());
        // Only r3 is collected, so exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        Host.recordRow(list, "r3").findViewById(R.id.user_collection).performClick();
        // Picks the first entry of the list popup the collect button opened.
        Host.pick(Host.popupList(), 0);
        Host.until(() -> Host.str(R.string.cancel_success).equals(ShadowToast.getTextOfLatestToast()));
        // The uncollected record leaves the list at once.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aChildAppraisesAGrowthRecordAndTheAppraisalCanBeViewed() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        ListView steps = menu(main, "OneStepFragment");
        assertNotNull(Host.recordRow(steps, "r5"));
        View r7 = Host.recordRow(steps, "r7");
        // Not yet appraised, so the row offers click_appraise.
        assertEquals(Host.str(R.string.click_appraise), text(r7, R.id.tl_vote));
        r7.findViewById(R.id.tl_vote).performClick();
        StudentAppraiseActivity appraise = Host.next(main, StudentAppraiseActivity.class);
        View rootLinear = appraise.findViewById(R.id.root_linear);
        // Waits until the appraisal items are loaded, at least three views in root_linear.
        Host.until(() -> ((android.view.ViewGroup) rootLinear).getChildCount() >= 3);
        shadowOf(appraise).clickMenuItem(R.id.batter_menu_item);
        // Submitting with no content shows input_content and does not finish.
        assertEquals(Host.str(R.string.input_content), ShadowToast.getTextOfLatestToast());
        ((RatingBar) ((android.view.ViewGroup) rootLinear).getChildAt(0).findViewById(R.id.dora_ratingBar)).setRating(4);
        ((EditText) appraise.findViewById(R.id.contents)).setText("I liked helping");
        shadowOf(appraise).clickMenuItem(R.id.batter_menu_item);
        Host.until(appraise::isFinishing);
        // A rated and written appraisal finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(appraise).getResultCode());

        // Takes the appraisal screen's start off the queue so only starts that follow remain.
        shadowOf(main).getNextStartedActivity();
        // The list is opened again to read the record's new state: view_evaluate instead of
        // click_appraise.
        View viewed = Host.recordRow(menu(main, "OneStepFragment"), "r7");
        assertEquals(Host.str(R.string.view_evaluate), text(viewed, R.id.tl_vote));
        viewed.findViewById(R.id.tl_vote).performClick();
        StudentAppraiseActivity shown = Host.next(main, StudentAppraiseActivity.class);
        Host.until(() -> "I liked helping".equals(((EditText) shown.findViewById(R.id.contents)).getText().toString()));
        RatingBar effort = (RatingBar) ((android.view.ViewGroup) shown.findViewById(R.id.root_linear)).getChildAt(0).findViewById(R.id.dora_ratingBar);
        // The first item's rating comes back as the 4 given above.
        assertEquals(4f, effort.getRating(), 0f);
    }

    @Test
    public void anAppraisalNeedsTheSchoolsItems() throws Exception {
        MainActivity main = Host.signIn("Riverside", "zhaogang", "111111");
        Host.recordRow(menu(main, "OneStepFragment"), "r10").findViewById(R.id.tl_vote).performClick();
        StudentAppraiseActivity appraise = Host.next(main, StudentAppraiseActivity.class);
        ((EditText) appraise.findViewById(R.id.contents)).setText("I set up the tables");
        // Waits two seconds of wall-clock time so that the school's appraisal items, if any, would
        // have arrived.
        long answered = System.currentTimeMillis() + 2000;
        Host.until(() -> System.currentTimeMillis() > answered);
        // This school has no appraisal items, so root_linear stays empty.
        assertEquals(0, ((android.view.ViewGroup) appraise.findViewById(R.id.root_linear)).getChildCount());
        shadowOf(appraise).clickMenuItem(R.id.batter_menu_item);
        assertEquals(Host.str(R.string.no_need_data), ShadowToast.getTextOfLatestToast());
        // Submitting without items shows no_need_data and keeps the screen open.
        assertFalse(appraise.isFinishing());
    }

    @Test
    public void aParentSeesTheTeachersEvaluationOfHerGrowthRecord() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        View r5 = Host.recordRow(menu(main, "OneStepFragment"), "r5");
        assertEquals(Host.str(R.string.view_evaluate), text(r5, R.id.tl_vote));
        // The row shows the teacher's rating of 4 before the detail is opened.
        assertEquals(4f, ((RatingBar) r5.findViewById(R.id.dora_ratingBar)).getRating(), 0f);
        r5.findViewById(R.id.tl_vote).performClick();
        TSicalContributionDetailActivity detail = Host.next(main, TSicalContributionDetailActivity.class);
        Host.idle();
        ListView list = loaded(detail.getWindow().getDecorView());
        TabLinearLayout tabs = (TabLinearLayout) detail.findViewById(R.id.tab_linear);
        // The detail of a growth record has three tabs; the second holds the evaluation.
        assertEquals(3, tabs.getCount());
        tabs.getViewByPos(1).performClick();
        Host.until(() -> rows(list).contains("Well done, Ming!"));
        // Exactly one evaluator is listed.
        assertEquals("Wu Jing\n", rows(list, R.id.tl_name));
    }
}
