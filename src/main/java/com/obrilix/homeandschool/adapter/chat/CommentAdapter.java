/*
 * Shows a list of ClassResponsemessage entries as one TextView row each, built from the common_tv
 * layout. getView reuses recycled rows through a Hodler kept in the view's tag. It then formats
 * each entry either as fusername, the reply string, username and content, or as just fusername and
 * content. change paints the name parts blue. The list and uid are held by reference and read
 * again on every call.
 */
package com.obrilix.homeandschool.adapter.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.bean.ClassResponsemessage;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mInflater;

	private List<ClassResponsemessage> responsemessages;

	/**
	 * Compared with each entry's uid in getView; a match always forces the short form, without the
	 * reply part.
	 */
	private String uid;

	public CommentAdapter(Context mContext, LayoutInflater inflater,
			List<ClassResponsemessage> responsemessages, String uid) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.responsemessages = responsemessages;
		this.uid = uid;
	}

	@Override
	public int getCount() {
		// Row count follows the list's current size; after the list changes, the caller must call
		// notifyDataSetChanged for the view to refresh.
		return responsemessages.size();
	}

	@Override
	public Object getItem(int postion) {
		return responsemessages.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// The position itself serves as the id, so ids shift whenever entries are added or removed
		// before a row.
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		View view = convertView;
		Hodler hodler = null;
		// A non-null convertView is a row inflated below, so its tag already holds a Hodler with
		// the text view set.
		if (view != null) {
			hodler = (Hodler) view.getTag();
		} else {
			// attachToRoot is false because the list view adds the row itself; text1 inside
			// common_tv is the single TextView filled per row.
			view = mInflater.inflate(R.layout.common_tv, parent, false);
			hodler = new Hodler();
			hodler.comment_text = (TextView) view.findViewById(android.R.id.text1);
			view.setTag(hodler);
		}
		ClassResponsemessage responsemessage = (ClassResponsemessage) getItem(postion);
		// The reply form needs all four checks: username non-empty, fuid different from the
		// entry's uid, and the entry's uid different from this adapter's uid. Any failed check
		// gives the short form.
		if (responsemessage.getUsername() != null
				&& !"".equals(responsemessage.getUsername())
				&& !responsemessage.getFuid()
						.equals(responsemessage.getUid())
				&& !uid.equals(responsemessage.getUid())) {
			String str = responsemessage.getFusername()
					+ mContext.getString(R.string.reply)
					+ responsemessage.getUsername() + ":"
					+ responsemessage.getContent();
			SpannableString s = change(str, 0, responsemessage.getFusername()
					.length());
			// The second span assumes the reply string is two characters long. With fusername
			// "abc" and username "xy", the span runs from 3 + 2 = 5 to 3 + 3 + 2 = 8, which covers
			// "xy:" including the colon at index 7. change wraps s in a new SpannableString, whose
			// constructor copies the first blue span.
			s = change(
					s,
					responsemessage.getFusername().length() + 2,
					responsemessage.getFusername().length() + 3
							+ responsemessage.getUsername().length());
			hodler.comment_text.setText(s);
		} else {
			String str = responsemessage.getFusername() + ":"
					+ responsemessage.getContent();
			SpannableString s = change(str, 0, responsemessage.getFusername()
					.length());
			hodler.comment_text.setText(s);
		}

		return view;
	}

	class Hodler {
		TextView comment_text;
	}

	/**
	 * Returns a copy of str with one blue foreground span over [start, end); setSpan throws
	 * IndexOutOfBoundsException if either bound falls outside str. With INCLUSIVE_EXCLUSIVE, text
	 * later inserted at start joins the span.
	 */
	public SpannableString change(CharSequence str, int start, int end) {
		SpannableString spannable = new SpannableString(str);
		CharacterStyle span = new ForegroundColorSpan(Color.BLUE);
		spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
