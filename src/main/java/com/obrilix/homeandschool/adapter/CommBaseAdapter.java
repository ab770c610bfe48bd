/*
 * Generic list adapter that keeps its items in alObjects. Its add, replace, remove and clear
 * methods change that list and then call notifyDataSetChanged. The add and replace methods notify
 * only when their boolean flag is true, while remove and clear always notify. Subclasses supply
 * getView, since this base returns null. It also holds an optional AbsListView reference for
 * subclasses.
 */
package com.obrilix.homeandschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
	protected List<T> alObjects = new ArrayList<T>();
	
	protected AbsListView absListView;//始终存在内存中，如果不用，使用完，及时释放!!!!!!!

    @Override
    public int getCount() {
        // The null check covers a null list passed to setAlObjects.
        return alObjects == null ? 0 : alObjects.size();
    }

    @Override
    public T getItem(int position) {
        return alObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

	public void addAllList(List<T> alObjects,boolean notiy) {
        // A null or empty input changes nothing and skips the notify even when notiy is true.
        if(alObjects != null && alObjects.size() > 0){
			this.alObjects.addAll(alObjects);
			if(notiy){
				notifyDataSetChanged();
			}
        }
	}
	public void setList(List<T> alObjects,boolean notiy){
		// A null argument clears the current list in place. A non-null list replaces the field by
		// reference, so later changes made through the caller's reference show up in the adapter.
		if(alObjects==null){
			this.alObjects.clear();
		}else{
			this.alObjects=alObjects;
		}
		if(notiy)
			notifyDataSetChanged();
	}
	
	public void addObject(T alObjects,boolean boo){
        if(alObjects != null){
			this.alObjects.add(alObjects);
			if(boo){
				notifyDataSetChanged();				
			}
		}
	}
	
	/**
	 * Removes the first element equal to ot and notifies even if nothing was removed.
	 */
	public void removeObject(Object ot){
		this.alObjects.remove(ot);
		notifyDataSetChanged();	
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

	public List<T> getAlObjects() {
		return alObjects;
	}

	/**
	 * Unlike setList, this replaces the list without notifying.
	 */
	public void setAlObjects(ArrayList<T> alObjects) {
		this.alObjects = alObjects;
	}

	public AbsListView getAbsListView() {
		return absListView;
	}

	public void setAbsListView(AbsListView absListView) {
		this.absListView = absListView;
	}
	
	public void clear() {
		alObjects.clear();
		notifyDataSetChanged();	
	}
}
