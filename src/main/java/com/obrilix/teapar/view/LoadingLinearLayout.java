/*
 * A horizontal row with a text label and a progress bar that stays hidden until onLoading is
 * called. The label comes from the LOADING_TV text attribute. The inflated layout must put the
 * TextView first and the ProgressBar second, since both are fetched by child index.
 */
package com.obrilix.teapar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrilix.teapar.R;
import com.lidroid.xutils.util.LogUtils;

/**
 * 带文本和进度条的loading布局
 */
public class LoadingLinearLayout extends LinearLayout {

    public LoadingLinearLayout(Context context) {
        this(context, null);
    }


    private TextView text;
    public LoadingLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    ProgressBar pb;

    public LoadingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LOADING_TV);
        String str = typedArray.getString(R.styleable.LOADING_TV_text);
        // Recycled once its only attribute is read; str is null when the attribute is absent.
        typedArray.recycle();
        LayoutInflater from = LayoutInflater.from(context);
        from.inflate(R.layout.loading_tv_linear, this);
        text = (TextView) getChildAt(0);
        pb=(ProgressBar) getChildAt(1);
        text.setText(str);
        this.setOrientation(HORIZONTAL);
        // Starts INVISIBLE, which keeps the bar's space, while endLoading uses GONE, which removes
        // it. So the row reserves room for the bar before the first load but not after endLoading.
        pb.setVisibility(INVISIBLE);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void onLoading() {
        pb.setVisibility(VISIBLE);
    }

    public void endLoading() {
        pb.setVisibility(GONE);
        LogUtils.i("pb gone...");
    }

}
