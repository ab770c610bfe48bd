// Stand-in for com.ixlalin.batter (view.CommonAdapter): a list adapter over a live List that inflates one layout per row and binds it in convert().
package com.ixlalin.batter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlalin.batter.R;

import java.util.List;

public class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater inflater;
    protected List<T> mDatas;
    protected final int layoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    /** The flag marks adapters that bind with the position; convert(h, item, position) is always the one called. */
    public CommonAdapter(Context context, List<T> datas, int layoutId, boolean withPosition) {
        this(context, datas, layoutId);
    }

    public void convert(ViewHolder holder, T item) {
    }

    public void convert(ViewHolder holder, T item, int position) {
        convert(holder, item);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag(R.id.batter_view_holder);
        if (holder == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(R.id.batter_view_holder, holder);
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    public void setData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void remove(T item) {
        if (mDatas != null && mDatas.remove(item)) notifyDataSetChanged();
    }
}
