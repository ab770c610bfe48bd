// Stand-in for com.cloud.common (in-house utility library): picker listener that writes the chosen text into a TextView.
package com.cloud.common.interp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SimpleOnSelectComplete implements OnSelectComplete<String> {
    private final TextView target;
    private final Activity activity;

    public SimpleOnSelectComplete(TextView target, Activity activity) {
        this.target = target;
        this.activity = activity;
    }

    @Override
    public void onChoose(String result) {
        target.setText(result);
    }

    @Override
    public View getRootView() {
        return ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
    }
}
