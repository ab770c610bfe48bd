/*
 * Inflates the guide's entry screen and, only once, moves its entry button by shrinking its bottom
 * margin when the button's top lies above a target line. The target is 80% of the screen height
 * below the status bar plus the intrinsic height of the experience image. Tapping the button calls
 * entryApp on the host GuideActivity. Resume and pause report page start and end to the analytics
 * agent under the class's simple name.
 */
package com.obrilix.homeandschool.fragment;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;

import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.GuideActivity;
import com.umeng.analytics.MobclickAgent;

public class EntryFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_entry,null);
//        计算体验按钮位置
        Rect frame = new Rect();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible window frame is taken as the status bar height and subtracted
        // from the display height.
        int statusBarHeight = frame.top;
        int widthPixels= dm.widthPixels;
        final int mScreenHeight = dm.heightPixels - statusBarHeight;
        Drawable res = getResources().getDrawable(R.mipmap.experience);
        // For example, a 1920-pixel display with a 60-pixel status bar leaves 1860, and 80% of
        // that is 1488; a 100-pixel image puts the target at 1588.
        final int mDotY = (int) (mScreenHeight * 0.8f) + res.getIntrinsicHeight();

        final Button btn_entry = (Button) v.findViewById(R.id.btn_entry);
        btn_entry.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Changing the layout params triggers another layout pass, so the flag keeps the
            // margin from being reduced again each time.
            private boolean isFirst = true;

            @Override
            public void onGlobalLayout() {

                Rect rect = new Rect();
                btn_entry.getHitRect(rect);
                if(rect.top < mDotY && isFirst){
                    isFirst = false;
                    // The gap from the button top to the target comes off the bottom margin, e.g.
                    // target 1588 and top 1400 reduce the margin by 188.
                    int deltaX = mDotY - rect.top;
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) btn_entry.getLayoutParams();
                    lp.bottomMargin -= deltaX;
                    btn_entry.setLayoutParams(lp);
                }
            }
        });

        btn_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be a GuideActivity; any other host makes this cast throw a
                // ClassCastException.
                GuideActivity activity = (GuideActivity) getActivity();
                activity.entryApp();
            }
        });

        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
