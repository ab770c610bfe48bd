// Stand-in for com.ixlalin.batter (base.LanguageActivity): picks the app's language (system, Simplified Chinese, English), stores it, applies it and returns RESULT_OK.
package com.ixlalin.batter.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlalin.batter.R;

import java.util.Arrays;
import java.util.Locale;

public class LanguageActivity extends BatterToolBarActivity {
    private static final String PREFS = "batter_language", KEY = "language";
    /** Language tags in list order; "" follows the system. */
    private static final String[] TAGS = {"", "zh-CN", "en"};

    @Override
    protected int getLayoutId() {
        return R.layout.batter_language;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.batter_language);
    }

    @Override
    protected void initView() {
        ListView list = (ListView) findViewById(R.id.batter_language_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.batter_languages)));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(Math.max(0, Arrays.asList(TAGS).indexOf(savedTag(this))), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(KEY, TAGS[position]).commit();
                apply(LanguageActivity.this, TAGS[position]);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private static String savedTag(Context ctx) {
        return ctx.getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY, "");
    }

    /** Applies a language chosen earlier (nothing when the system's is followed); every toolbar screen calls it before inflating. */
    static void applySavedLanguage(Context ctx) {
        String tag = savedTag(ctx);
        if (!tag.isEmpty()) apply(ctx, tag);
    }

    private static void apply(Context ctx, String tag) {
        Locale locale = tag.isEmpty() ? Resources.getSystem().getConfiguration().locale : Locale.forLanguageTag(tag);
        Locale.setDefault(locale);
        for (Resources res : new Resources[]{ctx.getResources(), ctx.getApplicationContext().getResources()}) {
            Configuration conf = new Configuration(res.getConfiguration());
            conf.setLocale(locale);
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
    }
}
