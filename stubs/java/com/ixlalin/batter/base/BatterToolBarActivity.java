// Stand-in for com.ixlalin.batter (base.BatterToolBarActivity): an AppCompat activity with a Toolbar title bar, @ViewInject binding, setup hooks and a one-item toolbar menu.
package com.ixlalin.batter.base;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlalin.batter.R;
import com.ixlalin.batter.ioc.ViewInjector;

public abstract class BatterToolBarActivity extends AppCompatActivity {
    protected Toolbar mToolbar;
    protected TextView toolbartitle;
    /** The item made by simpleOptionsMenu/simpleIvMenu (id R.id.batter_menu_item), once the menu exists. */
    protected MenuItem clickMenuItem;
    private CharSequence menuTitle;
    private int menuIcon;
    private Runnable menuAction;

    /**
     * Screen setup: content (getLayoutId(), or getChildView() when it is -1; put under the framework toolbar unless the
     * layout has its own @layout/batter_toolbar), toolbar, @ViewInject fields, initLocalData, title, initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LanguageActivity.applySavedLanguage(this);
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        int layout = getLayoutId() != -1 ? getLayoutId() : getChildView();
        View content = layout == 0 ? null : getLayoutInflater().inflate(layout, new FrameLayout(this), false);
        if (content != null && content.findViewById(R.id.batter_toolbar) != null) {
            setContentView(content);
        } else {
            setContentView(R.layout.batter_toolbar_activity);
            if (content != null) ((ViewGroup) findViewById(R.id.batter_content)).addView(content);
        }
        mToolbar = (Toolbar) findViewById(R.id.batter_toolbar);
        toolbartitle = (TextView) findViewById(R.id.batter_toolbar_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarLeftLogoClick(v);
                finish();
            }
        });
        ViewInjector.inject(this, getWindow().getDecorView());
        initLocalData();
        toolbartitle.setText(getToolBarTitle());
        initView();
    }

    protected abstract int getLayoutId();

    /** Content layout used when getLayoutId() returns -1. */
    public int getChildView() {
        return 0;
    }

    protected abstract String getToolBarTitle();

    protected void initLocalData() {
    }

    protected void initView() {
    }

    protected boolean check() {
        return true;
    }

    protected void save() {
    }

    protected boolean countPage() {
        return true;
    }

    /** Called on a tap on the toolbar's navigation button, before the activity finishes. */
    public void onTitleBarLeftLogoClick(View v) {
    }

    /** One text item in the toolbar; a tap runs save() when check() passes. */
    public void simpleOptionsMenu(int titleRes) {
        setMenu(getString(titleRes), 0, null);
    }

    public void simpleOptionsMenu(int titleRes, Runnable onClick) {
        setMenu(getString(titleRes), 0, onClick);
    }

    public void simpleOptionsMenu(String title, Runnable onClick) {
        setMenu(title, 0, onClick);
    }

    public void simpleIvMenu(int iconRes, Runnable onClick) {
        setMenu(null, iconRes, onClick);
    }

    private void setMenu(CharSequence title, int icon, Runnable action) {
        menuTitle = title;
        menuIcon = icon;
        menuAction = action;
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuTitle != null || menuIcon != 0) {
            clickMenuItem = menu.add(Menu.NONE, R.id.batter_menu_item, Menu.NONE, menuTitle == null ? "" : menuTitle);
            if (menuIcon != 0) clickMenuItem.setIcon(menuIcon);
            MenuItemCompat.setShowAsAction(clickMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.batter_menu_item) {
            if (menuAction != null) menuAction.run();
            else if (check()) save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** True, after showing the hint, when the field is empty. */
    public boolean isEditTextEmpty(EditText et, int hintRes) {
        if (TextUtils.isEmpty(et.getText().toString().trim())) {
            toast(hintRes);
            return true;
        }
        return false;
    }

    /** Shown from the main thread, whichever thread asks (the chat sends from worker threads). */
    public void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BatterToolBarActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    public void showToast(String text) {
        toast(text);
    }

    public void showToast(int resId) {
        toast(resId);
    }
}
