package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.teapar.presenter.AccountPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void aParentSignsInAndTheSideMenuComesFromTheSchool() throws Exception {
        MainActivity main = Host.signIn("Sunshine", "lihua", "123456");
        assertEquals("p1001", AccountPresenter.getInstance().getMobileUser().getUserId());
        ListView menu = (ListView) main.findViewById(R.id.lv_slide_menu);
        Host.until(() -> menu.getAdapter().getCount() > 1);
        assertTrue(menu.getAdapter().getCount() > 1);
        Host.until(() -> HTA.getInstance().getImBinder().isAuthenticated());
    }
}
