/*
 * Opens the specials list from the side menu, checks a special's title and like count, opens its
 * detail and likes it. Rows are found by their record sysId, not by position. indexOf scans the
 * adapter and fails the test with an AssertionError naming the id when nothing matches; clickRow
 * feeds that index to performItemClick. Helpers from RecordJobsTest open the menu list, wait for
 * the detail list and read view text.
 */
package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.topical.SpecialDetailActivity;
import com.obrilix.teapar.entity.MobileStudentRecordP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Specials from the side menu and a special's detail. */
@RunWith(RobolectricTestRunner.class)
public class SpecialJobsTest {

    private static int indexOf(ListView list, String sysId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only MobileStudentRecordP items are compared, so items of any other type never
            // match, and the first match wins.
            Object o = list.getAdapter().getItem(i);
            if (o instanceof MobileStudentRecordP && sysId.equals(((MobileStudentRecordP) o).getSysId())) return i;
        }
        throw new AssertionError("no row " + sysId);
    }

    private static void clickRow(ListView list, String sysId) {
        int i = indexOf(list, sysId);
        // The index serves as both position and id of the click.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void aParentBrowsesSpecialsOpensOneAndLikesIt() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        ListView specials = RecordJobsTest.menu(main, "SpecialManagerFra");
        View r4 = specials.getAdapter().getView(indexOf(specials, "r4"), null, specials);
        assertEquals("Reading month", RecordJobsTest.text(r4, R.id.tv_title));
        assertEquals("0", RecordJobsTest.text(r4, R.id.tv_like));
        clickRow(specials, "r4");
        SpecialDetailActivity detail = Host.next(main, SpecialDetailActivity.class);
        Host.idle();
        ListView contributions = RecordJobsTest.loaded(detail.getWindow().getDecorView());
        // The detail's list must include contribution r9 with its title.
        assertTrue(RecordJobsTest.text(contributions.getAdapter().getView(indexOf(contributions, "r9"), null, contributions), R.id.tl_title).contains("Our reading corner"));
        TextView like = (TextView) detail.findViewById(R.id.scr_sd_like);
        like.performClick();
        // The like count is updated from a reply, so it is waited for going from 0 to 1, while the
        // dislike count stays 0.
        Host.until(() -> "1".equals(like.getText().toString()));
        assertEquals("0", ((TextView) detail.findViewById(R.id.scr_sd_dislike)).getText().toString());
    }
}
