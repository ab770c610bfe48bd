// Stand-in for com.ixlalin.batter: adapter for PinnedHeaderListView; title rows show a letter, other rows come from the subclass.
package com.ixlalin.batter.view.listview.listviewfilter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlalin.batter.base.BatterAdapter;

import java.util.List;

public abstract class PinnedAdapter<T extends IAutoConvertLetter> extends BatterAdapter<T> {
    protected ListHashMap<String, Integer> validIndexLetters;

    public PinnedAdapter(List<T> list, Context context, ListHashMap<String, Integer> validIndexLetters) {
        super(list, context);
        this.validIndexLetters = validIndexLetters;
    }

    protected abstract int getTypeSectionLayoutId();

    protected abstract int getTypeSectionTextId();

    protected abstract View getItemContentView(int position, View convertView, ViewGroup parent);

    public List<T> getList() {
        return list;
    }

    public ListHashMap<String, Integer> getValidIndexLetters() {
        return validIndexLetters;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isTitleType() ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).isTitleType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!getItem(position).isTitleType()) {
            return getItemContentView(position, convertView, parent);
        }
        if (convertView == null) {
            convertView = inflater.inflate(getTypeSectionLayoutId(), parent, false);
        }
        ((TextView) convertView.findViewById(getTypeSectionTextId())).setText(getItem(position).getFirstLetter());
        return convertView;
    }
}
