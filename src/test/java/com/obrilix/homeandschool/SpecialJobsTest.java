package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.activity.ReleaseDynamic2Activity;
import com.obrilix.homeandschool.topical.SpecialDetailActivity;
import com.obrilix.homeandschool.topical.SpecialListActivity;
import com.obrilix.teapar.entity.MobileStudentRecordP;
import com.obrilix.teapar.view.MyLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J26: specials from the side menu, a special's detail, and picking a special when publishing. */
@RunWith(RobolectricTestRunner.class)
public class SpecialJobsTest {

    private static int indexOf(ListView list, String sysId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof MobileStudentRecordP && sysId.equals(((MobileStudentRecordP) o).getSysId())) return i;
        }
        throw new AssertionError("no row " + sysId);
    }

    private static void clickRow(ListView list, String sysId) {
        int i = indexOf(list, sysId);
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
        assertTrue(RecordJobsTest.text(contributions.getAdapter().getView(indexOf(contributions, "r9"), null, contributions), R.id.tl_title).contains("Our reading corner"));
        TextView like = (TextView) detail.findViewById(R.id.scr_sd_like);
        like.performClick();
        Host.until(() -> "1".equals(like.getText().toString()));
        assertEquals("0", ((TextView) detail.findViewById(R.id.scr_sd_dislike)).getText().toString());
    }

    @Test
    public void aParentPicksASpecialForAPost() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        RecordJobsTest.classPosts(main);
        shadowOf(main).clickMenuItem(R.id.scr_main_publish);
        ReleaseDynamic2Activity release = Host.next(main, ReleaseDynamic2Activity.class);
        Host.idle();
        MyLinearLayout special = (MyLinearLayout) release.findViewById(R.id.choose_special);
        assertTrue(special.getSecTextView().getWidth() > 0);
        special.performClick();
        Intent request = shadowOf(release).peekNextStartedActivityForResult().intent;
        SpecialListActivity picker = Host.next(release, SpecialListActivity.class);
        assertEquals(4, request.getIntExtra("useType", 0));
        Host.idle();
        clickRow(RecordJobsTest.loaded(picker.getWindow().getDecorView()), "r4");
        assertTrue(picker.isFinishing());
        shadowOf(release).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Reading month", special.getSecTextView().getText().toString());
    }
}
