/*
 * A Robolectric test that opens a class post's video and photo from the resources tab. It checks
 * the video URI and the photo list passed to the viewer. It then saves the photo to external
 * storage and checks the media-scan broadcast for the saved file.
 */
package com.obrilix.homeandschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.teapar.act.PhotoExplorerActivity;
import com.obrilix.teapar.act.VideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * The expected media URLs are built on BASE, the local server that serves the files.
     */
    private static final String BASE = "http://127.0.0.1:8087";

    /** A class post's photo opens in the photo viewer and is saved to the phone; its video plays. */
    @Test
    public void aPostsPhotoIsViewedAndSavedAndItsVideoPlays() throws Exception {
        // Marks external storage as mounted, so the app sees storage as available when it saves.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // chenjing's first child is in class c102, whose posts no other job test reads
        MainActivity main = Host.signIn("Sunshine", "chenjing", "333333");
        main.findViewById(R.id.radio_resources).performClick();
        Host.idle();
        ListView list = (ListView) main.findViewById(R.id.list_view);
        // Record r47 appears only once the resources list has loaded from the server.
        Host.until(() -> Host.recordRow(list, "r47") != null);
        ViewGroup media = (ViewGroup) Host.recordRow(list, "r47").findViewById(R.id.hmcl_flowlayout);
        // The post has two media children: index 0 opens the photo viewer and index 1 opens the
        // video.
        assertEquals(2, media.getChildCount());

        media.getChildAt(1).performClick();
        VideoViewActivity video = Host.next(main, VideoViewActivity.class);
        // Host.find walks the decor view breadth first to reach the VideoView, and its shadow
        // reports the URI that was set.
        assertEquals(BASE + "/files/relay.mp4", shadowOf(Host.find(video.getWindow().getDecorView(), VideoView.class)).getVideoURIString());

        media.getChildAt(0).performClick();
        PhotoExplorerActivity photo = Host.next(main, PhotoExplorerActivity.class);
        assertEquals(List.of(BASE + "/files/relay1.png"), photo.getIntent().getStringArrayListExtra("LIST"));
        // Removing spaces means only the position and count are compared, so a single photo gives
        // "1/1".
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.text)).getText().toString().replace(" ", ""));
        // saving copies the shown picture, so it works once the picture is in (frames let the pager lay out its page)
        Host.until(() -> {
            // Each try advances the main looper by 50 ms and taps save again, until the save_suc
            // toast appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            shadowOf(photo).clickMenuItem(R.id.batter_menu_item);
            return photo.getString(R.string.save_suc).equals(ShadowToast.getTextOfLatestToast());
        });
        // The copy keeps the photo's file name inside the "faner" folder of external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "faner/relay1.png");
        assertTrue(saved.length() > 0);
        // The last broadcast must be a media scan whose data is the saved file's URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }
}
