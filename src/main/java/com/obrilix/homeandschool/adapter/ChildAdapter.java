/*
 * Binds a list of MobilePerson entries to rows that show an avatar, "nickname(username)" and a
 * mark. The mark shows as selected only for the entry whose user id equals defaultUserId. Taps on
 * the mark go to the listener the caller supplied, which can read the row's person from the mark's
 * tag. setStuuser and setDefaultUserId change state and redraw the list.
 */
package com.obrilix.homeandschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.teapar.entity.LoadPicCallBackFactory;
import com.obrilix.teapar.entity.MobilePerson;

import java.util.ArrayList;
import java.util.List;

public class ChildAdapter extends BaseAdapter {

	private List<MobilePerson> stuuser;
	private LayoutInflater mInflater;
	/**
	 * Shared click listener for every row's mark; it is attached once, when a row view is first
	 * inflated.
	 */
	private View.OnClickListener lis;
	/**
	 * User id of the entry drawn as selected; getView compares it with each person's id.
	 */
	private String defaultUserId;

	public ChildAdapter(List<MobilePerson> stuuser, Context mContext, View.OnClickListener lis, String defaultUserId) {
		super();
		// A null list becomes an empty one, so getCount returns 0.
		this.stuuser = stuuser == null ? new ArrayList<MobilePerson>() : stuuser;
		this.mInflater = LayoutInflater.from(mContext);
		this.lis = lis;
		this.defaultUserId = defaultUserId;
	}

    public List<MobilePerson> getStuuser() {
        return stuuser;
    }

    @Override
	public int getCount() {
		return stuuser.size();
	}

	@Override
	public MobilePerson getItem(int postion) {
		return stuuser.get(postion);
	}

	public void setStuuser(List<MobilePerson> stuuser) {
		this.stuuser = stuuser == null ? new ArrayList<MobilePerson>() : stuuser;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

    public void setDefaultUserId(String defaultUserId){
        this.defaultUserId = defaultUserId;
        notifyDataSetChanged();
    }

	@Override
	public View getView(int postion, View v, ViewGroup parent) {
		Holder holder = null;
		MobilePerson user = stuuser.get(postion);
		// A null entry skips binding and returns v as given.
		if (user != null) {
			if (v == null) {
				holder = new Holder();
				v = mInflater.inflate(R.layout.fragment_childe_list_item, null);
				holder.imgchilde = (ImageView) v.findViewById(R.id.imgchilde);
				holder.tvchilde = (TextView) v.findViewById(R.id.tvchilde);
				holder.xuanzhong = (ImageView) v.findViewById(R.id.xuanzhong);
				// Recycled rows keep this listener, and the tag set at the end of the bind tells
				// it which person was tapped.
				holder.xuanzhong.setOnClickListener(lis);
				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}
			ILoader.displayS(holder.imgchilde, NetUtil.addPhotoPrefix(user.getUserAvatar()), LoadPicCallBackFactory.getCallBack("student_def"));
			// e.g. nickname Tom and username s001 show as "Tom(s001)".
			holder.tvchilde.setText(user.getUserNickName() + "(" + user.getUserName() + ")");
			// The image is set in both branches on every bind, because a recycled row may still
			// carry the previous row's mark.
			if (!defaultUserId.equals(user.getUserId())) {
				holder.xuanzhong.setImageResource(R.mipmap.weixuanzhong);
			} else {
				holder.xuanzhong.setImageResource(R.mipmap.xuanzhong);
			}
			holder.xuanzhong.setTag(user);
		}
		return v;
	}

    static class Holder {
		ImageView imgchilde, xuanzhong;
		TextView tvchilde;
	}

}
