/*
 * A shared base for list adapters whose item views are ISelector views. It holds the item list,
 * the selected index and two click listeners, and caches one view per position in viewRecycler.
 * Subclasses set selectedIndex in their views' click handlers and then call handleItemClick.
 */
package com.quaveza.gcenter.sdk.view.user_label.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.quaveza.gcenter.sdk.interfaces.ISelector;
import com.quaveza.gcenter.sdk.view.user_label.interfaces.ItemSelectListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T extends View & ISelector, M> extends android.widget.BaseAdapter {

    public Context context;
    /**
     * -1 means nothing is selected; getSelectData returns null for it and for any index outside
     * items.
     */
    public int selectedIndex = -1;

    public List<M> items = new ArrayList<>();
    public ItemSelectListener<M> itemSelectListener; // 外部点击回调
    public ItemSelectListener<M> itemSelectCallback;
    public SparseArray<T> viewRecycler = new SparseArray<>();

    public M getSelectData() {
        return (selectedIndex < 0 || selectedIndex >= items.size()) ? null : items.get(selectedIndex);
    }

    public int getSelectIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Replaces the list by reference and redraws it; the views cached in viewRecycler stay, keyed
     * by position.
     */
    public void setData(List<M> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemSelectListener<M> listener) {
        this.itemSelectListener = listener;
    }

    public void setItemSelectCallback(ItemSelectListener<M> callback) {
        this.itemSelectCallback = callback;
    }

    /**
     * The internal select callback runs before the outside click listener; either of them may be
     * null and is then skipped.
     */
    public void handleItemClick(int position, M currentData) {
        if (this.itemSelectCallback != null) this.itemSelectCallback.onItemClick(position,
                currentData);
        if (this.itemSelectListener != null) this.itemSelectListener.onItemClick(position,
                currentData);
    }

    @Override
    public abstract T getView(int position, View convertView, ViewGroup parent);

}
