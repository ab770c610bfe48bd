// Stand-in for com.ixlalin.batter: a ListView whose rows slide left to show a menu; a tap on a button calls the listener.
package com.ixlalin.batter.view.listview.swipmenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** false: close the menu; true: keep it open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener menuListener;
    private Row touched, open;
    private float downX, downY;
    private int startScroll;
    private boolean swiping, eating;
    private final int slop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void close() {
        if (open != null) {
            open.scrollTo(0, 0);
            open = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = eating = false;
                int p = pointToPosition((int) downX, (int) downY);
                View v = p == INVALID_POSITION ? null : getChildAt(p - getFirstVisiblePosition());
                touched = v instanceof Row ? (Row) v : null;
                if (open != null && (open != touched || downX < open.getWidth() - open.getScrollX())) {
                    close();
                    eating = true;
                    return true;
                }
                if (touched != null) {
                    startScroll = touched.getScrollX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (eating) {
                    return true;
                }
                float dx = ev.getX() - downX;
                if (!swiping && touched != null && creator != null && Math.abs(dx) > slop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY) && touched.menuWidth() > 0) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touched.scrollTo((int) Math.max(0, Math.min(touched.menuWidth(), startScroll - dx)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (eating) {
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    boolean show = touched.getScrollX() > touched.menuWidth() / 2;
                    touched.scrollTo(show ? touched.menuWidth() : 0, 0);
                    open = show ? touched : null;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A list row: the adapter's view, with the menu buttons laid out just past its right edge. */
    private class Row extends ViewGroup {
        View content;
        LinearLayout menuView;
        SwipeMenu menu;
        int position;

        Row(Context context) {
            super(context);
        }

        void setContent(View view) {
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
        }

        int menuWidth() {
            if (menuView == null && creator != null) {
                menu = new SwipeMenu(getContext());
                creator.create(menu);
                menuView = new LinearLayout(getContext());
                for (int i = 0; i < menu.items.size(); i++) {
                    menuView.addView(button(menu.items.get(i), i), new LinearLayout.LayoutParams(menu.items.get(i).width, LayoutParams.MATCH_PARENT));
                }
                addView(menuView);
            }
            int w = 0;
            for (int i = 0; menu != null && i < menu.items.size(); i++) {
                w += menu.items.get(i).width;
            }
            return w;
        }

        private TextView button(SwipeMenuItem item, final int index) {
            TextView tv = new TextView(getContext());
            tv.setBackgroundDrawable(item.background);
            tv.setText(item.title);
            tv.setTextColor(item.titleColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener == null || !menuListener.onMenuItemClick(position, menu, index)) {
                        scrollTo(0, 0);
                        if (open == Row.this) {
                            open = null;
                        }
                    }
                }
            });
            return tv;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int h = content.getMeasuredHeight();
            if (menuView != null) {
                menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(w, h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            content.layout(0, 0, r - l, b - t);
            if (menuView != null) {
                menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
            }
        }
    }

    /** Wraps the app's adapter so each row view sits in a Row; everything else is passed through. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            if (row.getScrollX() != 0) {
                row.scrollTo(0, 0);
                if (open == row) {
                    open = null;
                }
            }
            row.setContent(inner.getView(position, row.content, parent));
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}
