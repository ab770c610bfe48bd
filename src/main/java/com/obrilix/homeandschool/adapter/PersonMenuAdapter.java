/*
 * Shows a list of strings as a numbered menu, one TextView row per entry, and reuses rows through
 * a view holder kept in each row's tag.
 */
package com.obrilix.homeandschool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilix.homeandschool.R;

import java.util.List;

public class PersonMenuAdapter extends BaseAdapter {
    private List<String> menuList;
    private LayoutInflater inflater;

    public PersonMenuAdapter(List<String> menuList, LayoutInflater inflater) {
        this.menuList = menuList;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // menuList must be non-null, because there is no empty fallback here.
        return menuList.size();
    }

    @Override
    public Object getItem(int postion) {
        return menuList.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int postion, View v, ViewGroup arg2) {
        Holder holder = null;
        // A row is inflated only when none is recycled; the holder in the tag avoids repeated
        // findViewById.
        if (v == null) {
            holder = new Holder();
            v = inflater.inflate(R.layout.fragment_person_menu_item, null);
            holder.personText = (TextView) v.findViewById(R.id.personText);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        // Numbering starts at 1, e.g. position 0 with text "Settings" shows "1 . Settings".
        holder.personText.setText((postion + 1) + " . " + menuList.get(postion));
        return v;
    }

    static class Holder {
        TextView personText;
    }
}
