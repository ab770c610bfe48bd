package com.obrilix.homeandschool.activity;

import android.content.Intent;
import android.widget.EditText;

import com.obrilix.homeandschool.R;
import com.obrilix.teapar.act.BlankToolbarActivity;
import com.ixlalin.batter.ioc.annotation.ViewInject;

/**
 * Edits one text field: extras "title" and "value" (the current text); save returns RESULT_OK
 * with the caller's extras and the new text in "value".
 */
public class ChangeFieldActivity extends BlankToolbarActivity {
    @ViewInject(R.id.scr_cf_edit)
    EditText editText;

    @Override
    public int getChildView() {
        return R.layout.screen_change_field;
    }

    @Override
    protected String getToolBarTitle() {
        String title = getIntent().getStringExtra("title");
        return title != null ? title : "";
    }

    @Override
    protected void initView() {
        super.initView();
        String value = getIntent().getStringExtra("value");
        if (value != null) {
            editText.setText(value);
            editText.setSelection(value.length());
        }
        simpleOptionsMenu(R.string.save, new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                intent.putExtra("value", editText.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
