/*
 * Adapts a list of Answer items to CommonKit views, building each view once per position and
 * reusing it from viewRecycler rather than from convertView. A click records its position as
 * selected and passes the item to both listeners, and setMan forwards a flag to every cached view.
 */
package com.quaveza.gcenter.sdk.view.user_label.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quaveza.gcenter.sdk.view.user_label.kit.CommonKit;
import com.quaveza.gcenter.sdk.view.user_label.model.Answer;

/**
 * Description: 通用选择Adapter.
 */

public class ComQAdapter extends BaseAdapter<CommonKit, Answer> {

    public ComQAdapter(Context context) {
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
    public CommonKit getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored: each position returns its own cached view, so a view keeps the
        // click listener bound to its position.
        CommonKit kit = viewRecycler.get(position);
        if (kit == null) {
            kit = new CommonKit(context);
            kit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is set before the callbacks, so getSelectData already returns
                    // the clicked item inside them.
                    selectedIndex = position;
                    handleItemClick(position, items.get(position));
                }
            });
            viewRecycler.put(position, kit);
        }
        // The model is set on every call, so a changed items list shows in a cached view.
        kit.setModel(items.get(position));
        return kit;
    }

    /**
     * Only views already created get the flag; views built later are not reached here.
     */
    public void setMan(boolean isMan) {
        for (int i = 0; i < viewRecycler.size(); i++) {
            CommonKit kit = viewRecycler.valueAt(i);
            if (kit != null) kit.setMan(isMan);
        }
    }
}
