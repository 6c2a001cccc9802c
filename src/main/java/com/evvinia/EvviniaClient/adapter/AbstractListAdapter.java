/*
 * Base list adapter that keeps its rows in a List and routes getView to the subclass's
 * getItemView.
 */
package com.evvinia.EvviniaClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表Adapter基类：持有行数据items，子类只需实现getItemView
 */
public abstract class AbstractListAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    /** 每行一个元素，由setItems指定 */
    protected List items;

    public AbstractListAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // items has no default, so setItems must be called before the list asks for a count, or
        // getCount throws a NullPointerException.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position also serves as its id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
