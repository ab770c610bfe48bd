/*
 * Shows a row of image URLs, loading each one into the ImageView of an item_goods_image row. When
 * built with needClickLis true, tapping an image opens ReadWithImagloader with the whole URL list
 * and the tapped position. The new screen fades in when the context is an Activity.
 */
package com.obrilix.homeandschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.ReadWithImagloader;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterAdapter;

import java.util.ArrayList;
import java.util.List;

public class HorizoltalLvAdapter extends BatterAdapter<String> implements View.OnClickListener {

	private Context ctx;
	private boolean needClickLis;

	public HorizoltalLvAdapter(Context ctx) {
		// This one-argument form leaves clicks off.
		this(ctx, false);
	}

	public HorizoltalLvAdapter(Context ctx, boolean needClickLis) {
		super(ctx);
		this.ctx = ctx;
		this.needClickLis = needClickLis;
	}

	public HorizoltalLvAdapter(List<String> list, Context context) {
		// This form leaves ctx unset and needClickLis false, so this class never attaches its
		// click listener.
		super(list, context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String url = getItem(position);
		ImageView imgview;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_goods_image, parent,
					false);
			imgview = (ImageView) convertView.findViewById(R.id.image);
			// The ImageView itself is the row tag, so recycled rows skip findViewById.
			convertView.setTag(imgview);
		} else {
			imgview = (ImageView) convertView.getTag();
		}

		if (needClickLis) {
			// The position is stored on the image and read back in onClick. It is set on every
			// bind because rows are recycled.
			imgview.setTag(position);
			imgview.setOnClickListener(this);
		}

		LogUtils.i("url:"+url);
		ILoader.getInstance().display(imgview, url);
		return convertView;

	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent(ctx, ReadWithImagloader.class);
		// The cast requires the adapter's list to be an ArrayList.
		mIntent.putStringArrayListExtra("data", (ArrayList<String>) list);
		// The tag holds the Integer position set in getView and is read back through its string
		// form.
		mIntent.putExtra("postion", Integer.valueOf(v.getTag().toString()));
		ctx.startActivity(mIntent);
		// overridePendingTransition needs an Activity, so other contexts start the screen without
		// the fade.
		if (ctx instanceof Activity) {
			((Activity) ctx).overridePendingTransition(R.anim.fade,
					R.anim.fade_reverse);
		}

	}
}
