/*
 * Displays UserCore contacts in a sectioned list built on PinnedAdapter. The adapter supplies the
 * layout and text view id that the base class uses for section header rows, together with the
 * validIndexLetters map it is given. getItemContentView builds or reuses each contact row through
 * the view-holder pattern: the holder is stored as the row's tag when the row is first inflated
 * and read back when the row is recycled. A row shows the nickname, grey for students and black
 * for everyone else, a state text from PresetUtil, and the avatar, with a bundled default image
 * when no avatar is set. PresetUtil is created once, from the context's resources, when the
 * adapter is constructed.
 */
package com.obrilix.teapar.talk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.LoadPicCallBackFactory;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.util.NetUtilCommon;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedAdapter;

import java.util.List;

public class SmackUserAdapter extends PinnedAdapter<UserCore> {

    private PresetUtil presetUtil;

	public SmackUserAdapter(List<UserCore> list, Context context,  ListHashMap<String, Integer> validIndexLetters) {
        super(list, context, validIndexLetters);
        presetUtil = new PresetUtil(context.getResources());
	}

    @Override
    protected int getTypeSectionLayoutId() {
        return R.layout.cloud_item_section_row_view;
    }


    @Override
    protected int getTypeSectionTextId() {
        return R.id.row_title;
    }

    @Override
    protected View getItemContentView(int position, View convertView, ViewGroup parent) {
        UserCore user = getItem(position);
        ViewHolder childHolder;
        if (convertView == null) {
            // Inflated without a parent; the ViewHolder constructor stores itself as this view's
            // tag.
            convertView = inflater.inflate(R.layout.cloud_item_txl_child, null);
            childHolder = new ViewHolder(convertView);
        } else {
            // Recycled views already hold their ViewHolder as a tag, set in its constructor.
            childHolder = (ViewHolder) convertView.getTag();
        }
        childHolder.itc_tv_name.setText(user.getUserNickname());
        // Both branches set a color, so a recycled row never keeps the previous user's color.
        childHolder.itc_tv_name.setTextColor(user.isStu()?Color.GRAY:Color.BLACK);
        childHolder.itc_tv_state.setText(presetUtil.getMarkDesc(user));
        // The else branch resets the image, so a recycled row never shows another user's avatar.
        if (!TextUtils.isEmpty(user.getUserAvatar())) {
        	ILoader.displayS(childHolder.itc_iv_header, NetUtilCommon.addPhotoPrefix(user.getUserAvatar()), LoadPicCallBackFactory.getCallBack("student_def"));
        } else {
            childHolder.itc_iv_header.setImageResource(R.mipmap.boy_square);
        }
        return convertView;
    }

    class ViewHolder {
        TextView itc_tv_name;
        TextView itc_tv_state;
        ImageView itc_iv_header;

        public ViewHolder(View convertView) {
            itc_tv_name = (TextView) convertView.findViewById(R.id.itc_tv_name);
            itc_tv_state = (TextView) convertView.findViewById(R.id.itc_tv_state);
            itc_iv_header = (ImageView) convertView.findViewById(R.id.itc_iv_header);
            convertView.setTag(this);
        }
    }

}
