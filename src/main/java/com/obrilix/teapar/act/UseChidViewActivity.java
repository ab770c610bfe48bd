package com.obrilix.teapar.act;

/**
 * Abstract base that returns -1 as the layout id and leaves getChildView and the toolbar title to
 * subclasses.
 */
public abstract class UseChidViewActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    public abstract int getChildView();

    @Override
    protected abstract String getToolBarTitle();
}
