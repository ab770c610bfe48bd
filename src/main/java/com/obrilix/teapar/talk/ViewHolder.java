/*
 * Holds the view references of one chat list row, with left and right variants for username, head
 * image, add-on icon, text and image content, plus a system-message text, so a list adapter can
 * reuse them without looking them up again.
 */
package com.obrilix.teapar.talk;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

 class ViewHolder {
    TextView chatting_item_left_username;

    ImageView chatting_item_left_userhead;
    ImageView chatting_item_right_userhead;
    TextView chatting_item_left_content;
    ImageView chatting_item_left_addon;
    TextView chatting_item_right_content;

    ImageView content_left_image;
    RelativeLayout content_left_image_root;
    View content_left_image_mask;
    ImageView content_right_image;
    RelativeLayout content_right_image_root;
    View content_right_image_mask;
    ImageView chatting_item_right_addon;
    TextView chatting_item_system;
}
