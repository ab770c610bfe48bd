// Stand-in for com.cloud.common (in-house utility library): a bottom popup with year, month and day wheels that reports "yyyy-MM-dd".
package com.cloud.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.cloud.common.interp.OnSelectComplete;

import java.util.Calendar;
import java.util.Locale;

public class DateWheelPop extends PopupWindow {
    private final OnSelectComplete<String> onSelectComplete;
    private final NumberPicker year, month, day;

    public DateWheelPop(Context context, OnSelectComplete<String> onSelectComplete) {
        this(context, Calendar.getInstance(), onSelectComplete);
    }

    public DateWheelPop(Context context, Calendar initial, OnSelectComplete<String> onSelectComplete) {
        super(context);
        this.onSelectComplete = onSelectComplete;
        year = wheel(context, 1900, 2100, initial.get(Calendar.YEAR));
        month = wheel(context, 1, 12, initial.get(Calendar.MONTH) + 1);
        day = wheel(context, 1, 31, initial.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener fit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                fitDays();
            }
        };
        year.setOnValueChangedListener(fit);
        month.setOnValueChangedListener(fit);
        fitDays();

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(year);
        wheels.addView(month);
        wheels.addView(day);
        Button cancel = new Button(context), ok = new Button(context);
        cancel.setText(android.R.string.cancel);
        ok.setText(android.R.string.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                DateWheelPop.this.onSelectComplete.onChoose(String.format(Locale.US, "%04d-%02d-%02d",
                        year.getValue(), month.getValue(), day.getValue()));
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(buttons);
        root.addView(wheels);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private static NumberPicker wheel(Context ctx, int min, int max, int value) {
        NumberPicker p = new NumberPicker(ctx);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return p;
    }

    /** Limits the day wheel to the length of the chosen month. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Shows the popup at the bottom of the listener's root view. */
    public void show() {
        showAtLocation(onSelectComplete.getRootView(), Gravity.BOTTOM, 0, 0);
    }
}
