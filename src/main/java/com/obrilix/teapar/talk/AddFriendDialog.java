/*
 * Shows a contact's name, mark and avatar from a TDCInfo in an untitled dialog that cannot be
 * cancelled, with a close button and a confirm button. setInfo and setPosAction must be called
 * before the view is created, because onCreateView reads the info only once. When RuntimeDataP
 * already lists the contact as a friend, confirm only dismisses the dialog; otherwise confirm runs
 * posAction and then dismisses it.
 */
package com.obrilix.teapar.talk;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.teapar.R;
import com.obrilix.teapar.util.NetUtilCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.ixlalin.batter.view.RoundedImageViewAsy;

public class AddFriendDialog extends DialogFragment implements View.OnClickListener {

    private ImageButton cfid_ib_close;
    private RoundedImageViewAsy ccd_iv;
    private TextView ccd_name;
    private TextView ccd_mark;
    private Button ccd_btn_confirm;

        private TDCInfo info;

    private boolean isFriend = false;

    public void setInfo(TDCInfo info) {
        this.info = info;
    }

    public void setPosAction(Runnable posAction) {
        this.posAction = posAction;
    }

    private Runnable posAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_friend_info_dialog,container,false);
        ccd_name = (TextView) view.findViewById(R.id.ccd_name);
        ccd_mark = (TextView) view.findViewById(R.id.ccd_mark);
        cfid_ib_close = (ImageButton) view.findViewById(R.id.cfid_ib_close);
        ccd_btn_confirm = (Button)view.findViewById(R.id.ccd_btn_confirm);
        ccd_iv = (RoundedImageViewAsy) view.findViewById(R.id.ccd_iv);

        cfid_ib_close.setOnClickListener(this);

        // Decided once, when the view is built; a null info counts as not a friend.
        isFriend = info != null && RuntimeDataP.getInstance().isFriend(info.getJid());
        if (isFriend) {
            ccd_btn_confirm.setText(getString(R.string.already_friend));
        }
        ccd_btn_confirm.setOnClickListener(this);


        if (info != null) {
            ccd_name.setText(info.getName());
            ccd_mark.setText(info.getMark());
            // The avatar loads only for a non-empty head URL, and addPhotoPrefix is applied to it
            // first.
            if(!TextUtils.isEmpty(info.getHeadUrl()))
            ILoader.displayS(ccd_iv, NetUtilCommon.addPhotoPrefix(info.getHeadUrl()));
        }


        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not close the dialog, so the close and confirm buttons are
        // the only ways out.
        getDialog().setCancelable(false);
        // Gives the window a fully transparent background (colour 0), so only the inflated layout
        // is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cfid_ib_close) {
            dismiss();
        }else if(v.getId() == R.id.ccd_btn_confirm){
                if (isFriend) {
                    dismiss();
                }else {
                    // posAction is optional, and the dialog is dismissed whether or not one was
                    // set.
                    if (posAction != null)
                        posAction.run();
                    dismiss();
                }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
