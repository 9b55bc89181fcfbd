package com.norvarel.qukan.dialog;

import android.content.Context;

import com.norvarel.qukan.d.PopupScopes;

import java.util.List;

/**
 * A BaseDialog that shows only in the scopes its channels name.
 */
public abstract class QueueDialog extends BaseDialog {

    public QueueDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract List<String> getChannels();

    @Override
    public boolean checkCanShow(PopupScopes.PopupScope popupScope) {
        List<String> channels = getChannels();
        return popupScope != null && channels != null && channels.contains(popupScope.getScope());
    }

    /**
     * Gives a copy made by buildReal this dialog's dismiss listener.
     */
    protected void buildNews(QueueDialog copy) {
        copy.setOnDismissListener(userDismissListener);
    }
}
