/*
 * Hosts one fragment supplied by the subclass through getContentFragment(). It places the fragment
 * in ba_framelayout after base creation and hands linear1 to addHeaderView so the subclass can add
 * extra header views. Both steps are skipped when BaseActivity already finished the activity
 * during a restore.
 */
package com.obrilix.teapar.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.obrilix.teapar.R;

/**
 * 内容由fragment提供的activity
 * <p/>
 * 用法：
 * 继承BlankActivity
 * 实现getContentFragment
 */
public abstract class BlankActivity extends BaseActivity {
    public static final String TITLE_KEY = "TITLE_KEY";
    private LinearLayout linear1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // False when BaseActivity's OnRestored callback asked to finish, so no fragment is built
        // for a closing screen.
        if (!isFinishing()) {
            // commitAllowingStateLoss lets the replace go through even after the state has been
            // saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.ba_framelayout, getContentFragment()).commitAllowingStateLoss();
            linear1 = (LinearLayout) findViewById(R.id.linear1);
            addHeaderView(linear1);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.blank_activity;
    }


    /**
     * 提供额外的头部view
     *
     * @param linearLayout
     */
    protected void addHeaderView(LinearLayout linearLayout) {

    }

    @Override
    protected boolean countPage() {
        return false;
    }

    protected abstract Fragment getContentFragment();


}
