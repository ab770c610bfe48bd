/*
 * Base for toolbar screens that get their content from getChildView(); it returns -1 as the layout
 * id, false from check() and does nothing in save().
 */
package com.obrilix.teapar.act;

public abstract class BlankToolbarActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    public abstract int getChildView();

    @Override
    protected boolean check() {
        return false;
    }

    @Override
    protected void save() {
    }

    @Override
    protected abstract String getToolBarTitle();
}
