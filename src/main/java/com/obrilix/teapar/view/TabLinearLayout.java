/*
 * A horizontal tab bar whose tabs are Buttons, each placed first in a small LinearLayout with an
 * underline view second. setListTitle builds the tabs from a list of titles and fills tvs, which
 * every later lookup indexes into. onClick, or onTouch on an up or cancel event, shows the chosen
 * tab's underline and hides the others. It then reports the 0-based index through the ICallBack
 * and records it in selectIndex. The callback must be set before setListTitle is called for the
 * initial selection to be reported.
 */
package com.obrilix.teapar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cloud.common.interp.ICallBack;
import com.obrilix.teapar.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TabLinearLayout extends LinearLayout implements View.OnClickListener, View.OnTouchListener{

    private LayoutInflater inflater;

    List<Button> tvs = new ArrayList<Button>();

    private ICallBack<Integer> onSelectCallBack;
    /**
     * -1 means that no tab is selected yet, so the first click on any tab passes the change check
     * in onClick.
     */
    private int selectIndex = -1;

    public TabLinearLayout(Context context) {
        this(context, null);
    }

    public TabLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tab_layout, this);
    }

    /**
     * 设置多个布局
     *
     * @param lists
     */
    public void setListTitle(List<String> lists) {
        setListTitle(lists, 0);
    }

    public void setListTitle(List<String> lists, int selectIndex) {
        if (lists != null && lists.size() > 0) {
            // 在首尾标签之间插入中间的标签项
            if (lists.size() > 2) {
                for (int i = 1; i < lists.size() - 1; i++) {
                    View v = inflater.inflate(R.layout.tab_layout_item, this, false);
                    addView(v, i);
                }
            }
            int count = getChildCount();
            for (int i = 0, index = 0; i < count; i++) {
                View v = getChildAt(i);
                if (v instanceof LinearLayout) {
                    Button tv = (Button) ((LinearLayout) v).getChildAt(0);
                    tv.setText(lists.get(index++));
                    // index has already been incremented, so the tag holds the 1-based position,
                    // while the selection and the callback use 0-based positions.
                    tv.setTag(index);// 位置从1开始
                    tv.setOnClickListener(this);
                    tvs.add(tv);
                    if (selectIndex == index - 1) {
                        // performClick runs onClick while selectIndex still holds its old value,
                        // so the chosen tab's underline is shown and the callback fires if it is
                        // already set. The assignment below then stores the same value.
                        tv.performClick();
                    }
                }
            }
            this.selectIndex = selectIndex;
        }
    }

    public View findUderLineByTextView(Button tv) {
        LinearLayout parent = (LinearLayout) tv.getParent();
        return parent.getChildAt(1);
    }

    public View getViewByPos(int pos) {
        if (pos >= 0 && pos < tvs.size())
            return tvs.get(pos);
        else
            return null;
    }

    @Override
    public void onClick(View v) {
        // indexOf gives -1 for a view that is not in tvs. Clicking the tab that is already
        // selected changes nothing and does not call the callback again.
        int index = tvs.indexOf(v);
        if (selectIndex != index) {
            for (int i = 0; i < tvs.size(); i++) {
                if (v == tvs.get(i)) {
                    findUderLineByTextView(tvs.get(i)).setVisibility(VISIBLE);
                } else {
                    findUderLineByTextView(tvs.get(i)).setVisibility(GONE);
                }
            }
            if (onSelectCallBack != null) {
                onSelectCallBack.callBack(index);
            }
            selectIndex = index;
        }
    }

    public void setOnSelectCallBack(ICallBack<Integer> onSelectCallBack) {
        this.onSelectCallBack = onSelectCallBack;
    }

    public void updateTitleTxt(List<String> lists){
        // A list longer than the tab count is ignored entirely, and a shorter one renames only the
        // first tabs.
        if (lists != null && lists.size() <= tvs.size()) {
            for (int i = 0; i < lists.size(); i++) {
                tvs.get(i).setText(lists.get(i));
            }
        }
    }

    public int getCount() {
        return tvs.size();
    }

    public void updateTitleTxt(String title, int index) {
        if (tvs == null || tvs.size() == 0 || index < 0 || index >= tvs.size()) return;
        tvs.get(index).setText(title);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.i("TabLinearLayout:" + MeasureSpec.getSize(heightMeasureSpec));
        // Only logs the height spec's size and mode, and leaves the measuring itself to
        // LinearLayout.
        if( MeasureSpec.AT_MOST ==MeasureSpec.getMode(heightMeasureSpec)){
            LogUtils.i("AT_MOST");
        }
        if( MeasureSpec.EXACTLY ==MeasureSpec.getMode(heightMeasureSpec)){
            LogUtils.i("EXACTLY");
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtils.i("onTouch:"+event.getAction());
        // Other actions return true and are consumed. On up or cancel the selection changes as it
        // does in onClick. False is returned only when the touched tab is already selected, which
        // leaves the event to other handlers.
        if(event.getAction()== MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {

            int index = tvs.indexOf(v);
            if (selectIndex != index) {
                for (int i = 0; i < tvs.size(); i++) {
                    if (v == tvs.get(i)) {
                        findUderLineByTextView(tvs.get(i)).setVisibility(VISIBLE);
                    } else {
                        findUderLineByTextView(tvs.get(i)).setVisibility(GONE);
                    }
                }
                if (onSelectCallBack != null) {
                    onSelectCallBack.callBack(index);
                }
                selectIndex = index;
            }else{
                return false;
            }
        }

        return true;
    }
}
