// Stand-in for com.ixlalin.batter (view.ViewHolder): a row's root view with a by-id cache of its child views.
package com.ixlalin.batter.view;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View mConvertView;

    public ViewHolder(View convertView) {
        mConvertView = convertView;
    }

    /** The view with this id under the root (cached), or null when there is none. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = mConvertView.findViewById(id);
            if (v != null) views.put(id, v);
        }
        return (V) v;
    }

    public View getmConvertView() {
        return mConvertView;
    }

    public void cacheView(int id, View v) {
        views.put(id, v);
    }

    public void removeView(int id) {
        views.remove(id);
    }
}
