/*
 * Binds a list to an AdapterView with one row layout. The size and items come straight from the
 * held list; getView gets a ViewHolder for the layout from ViewHolder.get, lets the subclass fill
 * it in convert, and returns the holder's view. A caller that changes the list must call
 * notifyDataSetChanged itself.
 */
package com.cyravo.kindergarten.model.grow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.adapter.base.ViewHolder;

import java.util.List;

/**
 * BaseAdapter over the caller's list (kept by reference); each row is one layout filled by
 * convert(holder, position).
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;
    protected int layoutId;

    public CommonBaseAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, int position);
}
