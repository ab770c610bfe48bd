package com.obrilix.homeandschool.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A focusable popup with a transparent background that closes when its content view is clicked.
 * The constructors choose either full width with wrapped height or sizes given by the caller.
 * showAsDropDown also turns on dismissal by touches outside the popup.
 */
public class MyPopupWindow extends PopupWindow {
    public MyPopupWindow(Context ctx, View view) {
        super(ctx);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the popup be dismissed by outside touches and the back key on
        // older platform versions.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        // Any click that reaches the content view itself, rather than a child that handles it,
        // closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public MyPopupWindow(Context ctx, View view, int height) {
        this(ctx, view);
        // The height is taken in pixels, and the width shrinks to fit the content.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(height);
    }

    public MyPopupWindow(Context ctx, View view, int width, int height) {
        this(ctx, view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(height);
        setWidth(width);
    }

    @Override
    public void showAsDropDown(View v) {
        super.showAsDropDown(v);
        setFocusable(true);
        setOutsideTouchable(true);
        // update() applies the focus and outside-touch changes to the window that is already
        // showing.
        update();
    }

}
