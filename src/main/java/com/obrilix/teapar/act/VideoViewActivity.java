/*
 * Plays a video from a URI given either as an "HTTPURL" string extra or as a "Uri" parcelable
 * extra. The video view switches between full-screen and normal size when the orientation changes.
 * getPlayClickLis gives a click listener that opens this screen for the Uri held in the clicked
 * view's tag.
 */
package com.obrilix.teapar.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obrilix.teapar.R;
import com.obrilix.teapar.video.CommonVideoView;
import com.lidroid.xutils.util.LogUtils;

public class VideoViewActivity extends Activity {


    public static View.OnClickListener getPlayClickLis(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("video_play....");
                // A view with no tag does nothing. The tag must be a Uri for the cast to succeed.
                if (v.getTag() != null) {
                    Intent intent = new Intent(context, VideoViewActivity.class);
                    intent.putExtra("Uri", (Uri) v.getTag());
                    context.startActivity(intent);
                }
            }
        };
    }

    CommonVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_video_view_activity);
        videoView = (CommonVideoView) findViewById(R.id.common_videoView);
        Uri uri;
        // HTTPURL takes priority over the Uri extra; with neither present, uri is null and the log
        // line fails.
        if (getIntent().hasExtra("HTTPURL")) {
            uri = Uri.parse(getIntent().getStringExtra("HTTPURL"));
        } else {
            uri = getIntent().getParcelableExtra("Uri");
        }


        LogUtils.i("url:" + uri.getPath());

        videoView.start(uri);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.i("videoView:" + videoView);
        // Android calls this only when the activity handles orientation changes itself instead of
        // being recreated.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //切换为横屏
            videoView.setFullScreen();
        } else {
            //切换为竖屏
            videoView.setNormalScreen();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils.i("onBackPressed");
    }
}
