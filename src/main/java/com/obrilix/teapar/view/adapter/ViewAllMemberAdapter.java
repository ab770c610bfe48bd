/*
 * Binds each room member row: nickname, description, avatar through ILoader with a default-image
 * callback, and one action button. The button is hidden for the user's own JID and for members
 * already marked as added; otherwise it shows "send message" for friends or "add friends" for
 * others. setMyJID must be called before rows are bound, because convert passes myJID to
 * String.startsWith, which throws on null, and it also provides the two listeners the button uses.
 */
package com.obrilix.teapar.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.LoadPicCallBackFactory;
import com.obrilix.teapar.talk.PresetUtil;
import com.obrilix.teapar.util.NetUtilCommon;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.ViewHolder;

import java.util.List;

/**
 * desc：负责管理通讯录中各个item
 */
public class ViewAllMemberAdapter extends CommonAdapter<RoomMemberVO> {
    int sendMsgTextColor = Color.WHITE;
    /**
     * Read from resources once in the constructor rather than on every bind.
     */
    int addFriTextColor;

    private View.OnClickListener sendMs, addFriend;
    private String myJID;
    private PresetUtil presetUtil;

    public ViewAllMemberAdapter(Context context, List<RoomMemberVO> datas, int layoutId) {
        super(context, datas, layoutId);
        addFriTextColor = context.getResources().getColor(R.color.topical_vote_color);
        presetUtil = new PresetUtil(context.getResources());
    }

    /**
     * Both listeners are shared by every row; each one finds its member through the button's tag.
     */
    public void setMyJID(String jid, View.OnClickListener sendMs, View.OnClickListener addFriend) {
        this.myJID = jid;
        this.sendMs = sendMs;
        this.addFriend = addFriend;
    }

    @Override
    public void convert(ViewHolder cvh, RoomMemberVO ts) {
        TextView tgml_tv_name = cvh.getView(R.id.tgml_tv_name);
        TextView tgml_tv_somebody_parent = cvh.getView(R.id.tgml_tv_somebody_parent);

        TextView tgml_btn_func = cvh.getView(R.id.tgml_btn_func);
        tgml_tv_name.setText(ts.getUserNickName());
        tgml_tv_somebody_parent.setText(ts.getDescription());
        // The member object is put on the button so the shared listeners can tell which row was
        // clicked.
        tgml_btn_func.setTag(ts);

        RoundedImageViewAsy iru_headiv = cvh.getView(R.id.tgml_headiv);
        ILoader.displayS(iru_headiv, NetUtilCommon.addPhotoPrefix(ts.getAvatar()), LoadPicCallBackFactory.getCallBack("student_def"));

        // no action button for oneself or members already requested
        if (ts.getJid().startsWith(myJID) || ts.isHasAdd()) {
            tgml_btn_func.setVisibility(View.GONE);
        } else {
            tgml_btn_func.setVisibility(View.VISIBLE);
            // Rows are recycled, so each branch sets the listener, background, text and text color
            // in full, leaving nothing from the other state.
            if (ts.isFriend()) {
                tgml_btn_func.setOnClickListener(sendMs);
                tgml_btn_func.setBackgroundResource(R.drawable.radius_corner_sendmsg);
                tgml_btn_func.setText(R.string.send_msg);
                tgml_btn_func.setTextColor(sendMsgTextColor);
            } else {
                tgml_btn_func.setText(R.string.add_friends);
                tgml_btn_func.setBackgroundResource(R.drawable.radius_corner_refuse);
                tgml_btn_func.setTextColor(addFriTextColor);
                tgml_btn_func.setOnClickListener(addFriend);
            }
        }

    }

}
