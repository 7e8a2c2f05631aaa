/*
 * The item list can only be changed through addItem, addItems and clear, and each of them sends
 * the matching notify call so the RecyclerView stays in step with the list. onCreateViewHolder
 * inflates the layout that the subclass picks for the view type and attaches one click listener to
 * each new row. onBindViewHolder hands the bound position and item to onBindData, and subclasses
 * fill the row there.
 */
package com.cyravo.kindergarten.util.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that keeps its own list of items; addItem, addItems and clear notify the view
 * themselves. A tap anywhere on a row reports that row's position.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Private so that no change can skip a notify call; a change without one would leave the view
     * out of step with the list.
     */
    private final List<T> items = new ArrayList<>();
    /**
     * Null until set, and while null, row taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void addItem(T item) {
        items.add(item);
        // The new item is last, so its index is size - 1; with 3 items, the added one is reported
        // at index 3.
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<T> list) {
        // Read before addAll: with 3 items and a list of 2, start is 3 and indexes 3 and 4 are
        // reported.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public abstract int getItemLayout(int viewType);

    protected abstract void onBindData(RecyclerViewHolder holder, int position, T item);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false);
        final RecyclerViewHolder holder = new RecyclerViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured here, because a recycled holder shows
                // other rows; NO_POSITION means the row has no current place in the data.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        onBindData(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
