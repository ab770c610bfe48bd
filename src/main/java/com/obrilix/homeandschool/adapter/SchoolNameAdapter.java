/*
 * Lists School entries with their logo and name. It shows a check mark only on the school whose id
 * matches the schoolId saved in the setting preferences. The saved id is read again on every row
 * bind, so a caller's notifyDataSetChanged is enough to move the mark after the preference
 * changes. The adapter has no setter for its list.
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
import com.obrilix.homeandschool.bean.School;
import com.obrilix.homeandschool.util.NetUtil;

import java.util.List;

public class SchoolNameAdapter extends BaseAdapter {

    /**
     * 学校列表
     */
    private List<School> schoolList;

    /**
     * 上下文context
     */
    private Context mContext;

    /**
     * LayoutInflater
     */
    private LayoutInflater mInflater;

    private List<String> food;

    public SchoolNameAdapter(List<School> schoolList, Context mContext) {
        super();
        // The list is kept by reference and must be non-null, since getCount calls size() on it.
        this.schoolList = schoolList;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return schoolList.size();
    }

    @Override
    public Object getItem(int postion) {
        return schoolList.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }


    @Override
    public View getView(int postion, View v, ViewGroup arg2) {
        Holder holder = null;
        School school = schoolList.get(postion);
        // A null entry skips binding and returns v as given.
        if (school != null) {
            if (v == null) {
                holder = new Holder();
                v = mInflater.inflate(R.layout.activity_schoollist_item, null);
                holder.imgchilde = (ImageView) v.findViewById(R.id.imgchilde);
                holder.tvchilde = (TextView) v.findViewById(R.id.tvchilde);
                holder.xuanzhong = (ImageView) v.findViewById(R.id.xuanzhong);
                v.setTag(holder);
            } else {
                holder = (Holder) v.getTag();
            }
            // Unlike ChildAdapter, this passes no fallback image callback.
            ILoader.displayS(holder.imgchilde, NetUtil.addPhotoPrefix(school.getSchLogo()));
            holder.tvchilde.setText(school.getSchName());
            // Read on every bind. When no id is saved the value is "default", so no row shows the
            // mark unless a school id is that exact string.
            String schoolId = mContext.getSharedPreferences("setting", mContext.MODE_PRIVATE).getString("schoolId", "default");
            // Visibility is set in both branches because a recycled row may still show the
            // previous row's mark.
            if (!schoolId.equals(school.getSchId())) {
                holder.xuanzhong.setVisibility(View.GONE);
            } else {
                holder.xuanzhong.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }

    static class Holder {
        ImageView imgchilde, xuanzhong;
        TextView tvchilde;
    }

}
