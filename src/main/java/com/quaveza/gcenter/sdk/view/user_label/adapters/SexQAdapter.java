/*
 * Adapts a list of Answer items to SexKit views in the same way as ComQAdapter: one view per
 * position, cached in viewRecycler, whose click stores the selected index and then notifies both
 * listeners.
 */
package com.quaveza.gcenter.sdk.view.user_label.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quaveza.gcenter.sdk.view.user_label.kit.SexKit;
import com.quaveza.gcenter.sdk.view.user_label.model.Answer;

/**
 * Description: 性别选择Adapter.
 */

public class SexQAdapter extends BaseAdapter<SexKit, Answer> {


    public SexQAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public SexKit getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not used; each position keeps its own SexKit and the click listener bound
        // to that position.
        SexKit kit = viewRecycler.get(position);
        if (kit == null) {
            kit = new SexKit(context);
            kit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is stored before the callbacks, so they can read it through
                    // getSelectData.
                    selectedIndex = position;
                    handleItemClick(position, items.get(position));
                }
            });
            viewRecycler.put(position, kit);
        }
        // The model is set again on every call, so the cached view shows the current item at this
        // position.
        kit.setModel(items.get(position));
        return kit;
    }


}
