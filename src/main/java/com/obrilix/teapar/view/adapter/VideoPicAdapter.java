/*
 * Lists picture and video MediaResource entries, with the last list entry kept as an "add" cell,
 * so the caller must supply a trailing placeholder. Tapping the add cell opens a two-item popup:
 * one starts MediaChoseActivity with this adapter's requestCode, the other records a video through
 * a fresh IntentUtils. The hosting activity has to pass its results into picVideoOnResult; picked
 * paths are inserted there, and other results go to the current IntentUtils, whose OnRecordFinish
 * callback inserts the recorded video. Content cells either load a picture or show a thumbnail
 * with a play button, and every content cell uses this adapter's onClick for deletion.
 */
package com.obrilix.teapar.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.common.entity.MediaResource;
import com.cloud.common.entity.PopMenuP;
import com.cloud.common.util.ILoader;
import com.cloud.common.util.ScreenUtils;
import com.obrilix.teapar.R;
import com.obrilix.teapar.util.IntentUtils;
import com.obrilix.teapar.util.PopUtil;
import com.lidroid.xutils.util.LogUtils;
import com.wq.photo.MediaChoseActivity;
import com.ixlalin.batter.base.BatterAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoPicAdapter extends BatterAdapter<MediaResource> implements View.OnClickListener {
    Activity activity;
    Resources resources;
    private int maxChooseCount;
    /**
     * Passed both to the picture picker and to each IntentUtils, so both kinds of result come back
     * to the activity under the same code.
     */
    private int requestCode;
    /**
     * Measured once in the constructor and handed to PopUtil.bindData each time the popup opens.
     */
    private int screenWidth;
    /**
     * Stays null until the video option is chosen and is replaced on each later choice, so results
     * are forwarded only to the latest recorder.
     */
    IntentUtils intentUtils;
    /**
     * Receives video play clicks; the clicked button's tag holds the video's mp4 Uri.
     */
    private View.OnClickListener playLis;

    public VideoPicAdapter(List<MediaResource> list, Activity activity, int maxChooseCount, int requestCode, View.OnClickListener playLis) {
        super(list, activity);
        this.activity = activity;
        this.resources = activity.getResources();
        this.maxChooseCount = maxChooseCount;
        this.requestCode = requestCode;
        screenWidth = ScreenUtils.getScreenWidth(context);
        this.playLis = playLis;
    }

    public IntentUtils getIntentUtils() {
        return intentUtils;
    }

    /**
     * Picked paths are used only when the result is RESULT_OK, the request code is exactly 100 and
     * data is present; any other RESULT_OK goes to the IntentUtils if one exists, and everything
     * else is dropped.
     */
    public void picVideoOnResult(Intent data, int resultCode, int requestCode) {
        if (Activity.RESULT_OK == resultCode && requestCode == 100 && data != null) {
            List<String> paths = data.getStringArrayListExtra("data");
            LogUtils.i(String.valueOf(paths));
            if (paths != null && paths.size() > 0) {
                List<MediaResource> mrs = new ArrayList<>(paths.size());
                for (int j = 0; j < paths.size(); j++) {
                    // Each path is wrapped as a picture resource; an empty or missing list leaves
                    // the adapter unchanged.
                    mrs.add(new MediaResource(paths.get(j)));
                }
                // insert before the trailing "add" entry
                list.addAll(list.size() - 1, mrs);
                notifyDataSetChanged();
            }
        } else {
            if (Activity.RESULT_OK == resultCode && getIntentUtils() != null) {
                getIntentUtils().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_image, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LogUtils.i("message_history_list:" + list);
        // the last entry is the "add picture/video" button
        if (position == list.size() - 1) {
            // Hidden once the number of media entries equals maxChooseCount, because the add
            // cell's position equals the count of entries before it.
            if (position == maxChooseCount) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                viewHolder.image.setImageResource(R.mipmap.icon_image_add);
                viewHolder.igi_delete.setVisibility(View.GONE);
                viewHolder.video_play.setVisibility(View.GONE);
                // A recycled cell may still carry a video Uri, so the add cell clears the tag
                // along with hiding the button.
                viewHolder.video_play.setTag(null);
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<PopMenuP> popMenus = new ArrayList<>();
                        PopMenuP popMenu = new PopMenuP(activity.getString(R.string.pic), 0, Color.BLACK, null) {
                            @Override
                            public void onSelect(int position, PopupWindow pop, TextView view, int size) {
                                Intent i = new Intent(activity, MediaChoseActivity.class);
                                i.putExtra("chose_mode", 1);
                                // Remaining quota at click time: with maxChooseCount 9 and a list
                                // of size 3 (two entries plus placeholder), up to 7 pictures may
                                // be picked.
                                i.putExtra("max_chose_count", maxChooseCount - list.size() + 1);
                                activity.startActivityForResult(i, requestCode);
                                pop.dismiss();
                            }
                        };
                        popMenus.add(popMenu);

                        PopMenuP popMenu1 = new PopMenuP(activity.getString(R.string.video), 0, Color.BLACK, null) {
                            @Override
                            public void onSelect(int position, PopupWindow pop, TextView view, int size) {
                                // A new IntentUtils is created each time so picVideoOnResult
                                // forwards to the recorder started by the latest selection.
                                intentUtils = new IntentUtils(activity, requestCode);
                                intentUtils.recordVideo();
                                intentUtils.setOnRecordFinish(new IntentUtils.OnRecordFinish() {
                                    @Override
                                    public void onRecordFinish(Uri mp4Uri, Bitmap bmapPath) {
                                        if (bmapPath == null) {
                                            // A missing thumbnail is replaced by the error image
                                            // so the cell always has a bitmap to show.
                                            bmapPath = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.image_error);
                                        }
                                        // Inserting at size minus one keeps the add placeholder
                                        // last.
                                        list.add(list.size() - 1, new MediaResource(mp4Uri, bmapPath));
                                        notifyDataSetChanged();
                                    }
                                });

                                pop.dismiss();
                            }
                        };
                        popMenus.add(popMenu1);

                        // The tapped add cell, both menu entries and the screen width are handed
                        // to PopUtil.bindData, which presents the choices.
                        PopUtil.bindData(view, activity, popMenus, screenWidth);

                    }
                });
            }
        } else {
            convertView.setVisibility(View.VISIBLE);
            viewHolder.igi_delete.setVisibility(View.VISIBLE);
            // The position tag is read back by onClick to pick the entry to remove.
            viewHolder.igi_delete.setTag(position);
            // The play button starts hidden and only the video branch below shows it, so recycled
            // picture cells lose a stale button.
            viewHolder.video_play.setVisibility(View.GONE);
            // Picture and video cells both get this adapter as the delete listener.
            viewHolder.igi_delete.setOnClickListener(this);
            if (getItem(position).isPic()) {
                String item = "file:///" + getItem(position).getPicOrFilePath();
                ILoader.getInstance().display(viewHolder.image, item);
            } else {
                viewHolder.video_play.setVisibility(View.VISIBLE);
                viewHolder.video_play.setTag(getItem(position).getMp4Uri());
                viewHolder.video_play.setOnClickListener(playLis);
                // Videos show the stored thumbnail bitmap instead of loading a file through
                // ILoader.
                viewHolder.image.setImageBitmap(getItem(position).getMp4Thum());
            }
        }
        return convertView;
    }

    /**
     * Only the delete button's id is handled; it removes the entry at the tagged position, which
     * shifts later entries, and notifyDataSetChanged rebinds their tags.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._delete:
                int tag = (int) v.getTag();
                list.remove(tag);
                notifyDataSetChanged();
                break;
        }
    }

    /**
     * Kept as the row's tag so recycled rows skip the three view lookups.
     */
    class ViewHolder {
        ImageView image;
        ImageButton igi_delete;
        ImageButton video_play;

        public ViewHolder(View conertView) {
            image = (ImageView) conertView.findViewById(R.id.image);
            igi_delete = (ImageButton) conertView.findViewById(R.id._delete);
            video_play = (ImageButton) conertView.findViewById(R.id.video_play);
            conertView.setTag(this);
        }
    }
}
