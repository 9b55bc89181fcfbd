/*
 * Shows the upgrade prompt and drives an UpdateBuilder from its two controls. Confirm either
 * starts a download and swaps the buttons for a progress bar, or installs the update. The
 * secondary text view cancels, first asking the task to preload or to mark the install pending.
 * setInBackground reads noPackage to pick the cancel label, so setNoPackage must run before it. As
 * a queued popup, it settles conflicts with other PopupTask instances in fightOther, and buildReal
 * rebuilds a fresh dialog for a given context from the current text and flags.
 */
package com.norvarel.open.qbase.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.framework.update.UpdateBuilder;
import com.norvarel.qu.open.lite.R;
import com.norvarel.qukan.dialog.QueueDialog;
import com.norvarel.qukan.d.PopupTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 升级检查状态弹窗
 */
public class UpgradeCheckDialog extends QueueDialog implements View.OnClickListener {
    private static final String simpleName = UpgradeCheckDialog.class.getSimpleName();
    /**
     * A single static span shared by every instance; buildPackageText applies it to the version
     * substring.
     */
    private static final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#FF48C371"));
    private final UpdateBuilder updateTask;
    private final TextView titleView;
    private final TextView packageView;
    private final TextView descView;
    private final Button confirmButton;
    private final TextView cancelView;
    private final UpgradeProgressBar progressBar;
    private final View dividerView;
    private final boolean manual;
    private final long selectedId;
    /**
     * When true, the cancel view is hidden, back presses are ignored and installUpdate leaves the
     * dialog open.
     */
    private boolean backBlocked;
    /**
     * Selects the confirm path: when true, confirm starts a download; when false, it installs.
     */
    private boolean noPackage;
    /**
     * Set by setInBackground once a download is running; it decides what cancel does in
     * onCancelClick.
     */
    private boolean inBackground;
    private int priority;

    public UpgradeCheckDialog(Context context, UpdateBuilder updateTask, boolean manual, long selectedId) {
        super(context, R.style.UpgradeDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_upgrade_check);
        this.setCanceledOnTouchOutside(false);
        this.updateTask = updateTask;
        this.manual = manual;
        this.selectedId = selectedId;
        titleView = (TextView) this.findViewById(R.id.tv_title);
        packageView = (TextView) this.findViewById(R.id.tv_pkg);
        descView = (TextView) this.findViewById(R.id.tv_desc);
        confirmButton = (Button) this.findViewById(R.id.btn_upgrade);
        cancelView = (TextView) this.findViewById(R.id.tv_upgrade_cancel);
        progressBar = (UpgradeProgressBar) this.findViewById(R.id.upb_progress);
        dividerView = this.findViewById(R.id.v_divider);
        bindClicks(confirmButton, cancelView);
    }

    /**
     * With a task and noPackage, cancel calls preloadIfNeeded if no download is running, or
     * setInstallPending if one is already running in the background. In every case the dialog is
     * then cancelled.
     */
    private void onCancelClick(View view) {
        UpdateBuilder task = updateTask;
        if (hasUpdateTask(task)) {
            if (noPackage) {
                if (!inBackground) {
                    task.preloadIfNeeded();
                } else {
                    task.setInstallPending();
                }
            }
        }
        cancel();
    }

    private void bindClicks(final Button button, final TextView textView) {
        button.setOnClickListener(this);
        textView.setOnClickListener(this);
    }

    private boolean hasUpdateTask(UpdateBuilder task) {
        return task != null;
    }

    /**
     * Returns an empty span when there is no context. Only the first occurrence of version in the
     * formatted text is highlighted.
     */
    private SpannableString buildPackageText(String version, String size) {
        Context context = getContext();
        if (context == null) return new SpannableString("");
        String content = context.getString(R.string.upgrade_pkg_info_format, version, size);
        SpannableString spannableString = new SpannableString(content);
        // indexOf matches only the first occurrence, so a version string that also appears earlier
        // in the template text marks that earlier spot. For example, "new 1.2" with version "1.2"
        // gives start 4 and end 7.
        int start = content.indexOf(version);
        int end = start + version.length();
        spannableString.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected List<String> getChannels() {
        List<String> channels = new ArrayList<>();
        channels.add("global");
        return channels;
    }

    public void setTitleText(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setDescription(CharSequence desc) {
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }
    }

    /**
     * Both version and size must be non-empty, otherwise the whole package row is hidden.
     */
    public void setPackageInfo(String version, String size) {
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(size)) {
            packageView.setVisibility(View.GONE);
        } else {
            packageView.setVisibility(View.VISIBLE);
            packageView.setText(buildPackageText(version, size));
        }
    }

    /**
     * Takes ready-made text, span included; buildReal uses it to copy the package line as it is.
     */
    public void setPackageText(CharSequence pkgText) {
        if (TextUtils.isEmpty(pkgText)) {
            packageView.setVisibility(View.GONE);
        } else {
            packageView.setVisibility(View.VISIBLE);
            packageView.setText(pkgText);
        }
    }

    /**
     * Only hides the cancel view; passing false leaves its visibility as it was.
     */
    public void setBackBlocked(boolean backBlocked) {
        this.backBlocked = backBlocked;
        if (backBlocked) {
            cancelView.setVisibility(View.GONE);
        }
    }

    public void updateProgress(long current, long total) {
        // A total of zero or less is ignored, which avoids dividing by zero. For example, 250 of
        // 1000 gives 0.25; the ratio is not clamped.
        if (total > 0) {
            double progress = (double) current / (double) total;
            progressBar.setProgress(progress);
        }
    }

    public void setInBackground(boolean background) {
        this.inBackground = background;
        // INVISIBLE rather than GONE keeps each view's space in the layout, so the dialog does not
        // resize when the download starts.
        progressBar.setVisibility(background ? View.VISIBLE : View.INVISIBLE);
        confirmButton.setVisibility(background ? View.INVISIBLE : View.VISIBLE);
        dividerView.setVisibility(background ? View.INVISIBLE : View.VISIBLE);
        // In the background the cancel label is always the move-to-background text; otherwise it
        // is the no-package or has-package label, following noPackage.
        cancelView.setText(background ? R.string.upgrade_move_download_background : noPackage ? R.string.upgrade_no_pkg_delay : R.string.upgrade_has_pkg_delay);
    }

    public void setNoPackage(boolean noPackage) {
        this.noPackage = noPackage;
        if (noPackage) {
            confirmButton.setText(R.string.upgrade_no_pkg_confirm);
            cancelView.setText(R.string.upgrade_no_pkg_delay);
        } else {
            confirmButton.setText(R.string.upgrade_has_pkg_confirm);
            cancelView.setText(R.string.upgrade_has_pkg_delay);
        }
    }

    /**
     * Without a task the dialog just closes. With noPackage the download starts and the dialog
     * stays open in progress mode; otherwise the update is installed and the dialog closes unless
     * backBlocked is set.
     */
    private void onUpgradeClick(View view) {
        UpdateBuilder task = updateTask;
        if (hasUpdateTask(task)) {
            if (noPackage) {
                task.startDownload();
                setInBackground(true);
            } else {
                task.installUpdate();
                if (!backBlocked) {
                    cancel();
                }
            }
        } else {
            cancel();
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * A dialog of the same class is told 3 and this returns 2. Levels 1 and 2 get 3, and level 3
     * gets 1, both returning 2. Levels 4 and 5 get 1 and return 2 only when priority is 65538.
     * Otherwise they, like Integer.MAX_VALUE, get 2 and return 1. Any other level returns 2
     * without calling fightResult.
     */
    @Override
    public int fightOther(PopupTask other) {
        if (other.getClass().equals(getClass())) {
            other.fightResult(3);
            return 2;
        }
        // Computed once before the switch, from the value set through setPriority.
        boolean yieldToOther = priority == 65538;

        switch (other.getPriorityLevel()) {
            case 1:
            case 2:
                other.fightResult(3);
                return 2;
            case 3:
                other.fightResult(1);
                return 2;
            case 4:
            case 5:
                // 优先级为 65538 时让位于 4、5 级弹窗，否则与下一分支相同
                if (yieldToOther) {
                    other.fightResult(1);
                    return 2;
                }
            // Levels 4 and 5 fall through to here when yieldToOther is false.
            case Integer.MAX_VALUE:
                other.fightResult(2);
                return 1;
            default:
                break;
        }

        return 2;
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public int getPriorityLevel() {
        // Fixed at 5 for every instance, so another dialog of this class is caught by the class
        // check in fightOther before the level switch.
        return 5;
    }

    @Override
    public PopupTask buildReal(Context context) {
        UpgradeCheckDialog real = new UpgradeCheckDialog(context, updateTask, manual, selectedId);
        real.setTitleText(titleView.getText());
        real.setPackageText(packageView.getText());
        real.setDescription(descView.getText());
        real.setBackBlocked(backBlocked);
        real.setNoPackage(noPackage);
        buildNews(real);
        return real;
    }

    @Override
    public void onBackPressed() {
        if (!backBlocked) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Routes by view id to the confirm or cancel handler; any other id does nothing.
        int id = view.getId();
        if (id == R.id.btn_upgrade) {
            onUpgradeClick(view);

            Map<String, Object> params = new HashMap<>();
            params.put("channel", "check");
            params.put("status", manual ? 1 : 0);
            params.put("selectedId", selectedId);

        } else if (id == R.id.tv_upgrade_cancel) {
            onCancelClick(view);

            Map<String, Object> params = new HashMap<>();
            params.put("channel", "check");
            params.put("status", manual ? 1 : 0);
            params.put("selectedId", selectedId);

        }
    }
}
