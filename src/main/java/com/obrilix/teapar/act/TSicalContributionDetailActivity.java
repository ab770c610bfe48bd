/*
 * Hosts the detail fragment, passing it all intent extras as arguments, and uses the TITLE extra
 * as the toolbar title or a default. Activity results go to the fragment. On back, if the fragment
 * has flagged needUpdateMsgStream and holds a record, the record is returned as JSON under
 * "RECORD" with RESULT_OK. Otherwise normal back handling runs.
 */
package com.obrilix.teapar.act;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.R;
import com.obrilix.teapar.fragment.TSicalContributionDetaiFragmentP;
import com.lidroid.xutils.util.LogUtils;

public class TSicalContributionDetailActivity extends BlankActivity {

    TSicalContributionDetaiFragmentP topicalDetailFragment;

    @Override
    protected Fragment getContentFragment() {
        topicalDetailFragment = new TSicalContributionDetaiFragmentP();
        topicalDetailFragment.setArguments(getIntent().getExtras());
        return topicalDetailFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return getIntent().getStringExtra("TITLE")!=null?getIntent().getStringExtra("TITLE"):getString(R.string.detail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded explicitly so the fragment receives results for requests the activity itself
        // receives.
        topicalDetailFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (topicalDetailFragment.needUpdateMsgStream && topicalDetailFragment.record != null) {
            Intent intent = getIntent();
            // The record is serialized with toJsonExpose and sent back in the launching intent.
            String recordJson = CloudConst.toJsonExpose(topicalDetailFragment.record);
            LogUtils.i("record:" + recordJson);
            intent.putExtra("RECORD", recordJson);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
