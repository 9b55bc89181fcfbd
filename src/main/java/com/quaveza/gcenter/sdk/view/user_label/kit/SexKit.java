/*
 * A gender answer cell with a large icon, a check mark and a title. It implements ISelector so
 * that EqualLinerLayout can toggle it. The Answer's answer value picks the man or the female
 * artwork, and the selected flag picks the filled icon, whether the check mark shows, and the
 * title colour. setModel and onSelectChange both feed into updateUi, which draws nothing until a
 * model exists.
 */
package com.quaveza.gcenter.sdk.view.user_label.kit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.interfaces.ISelector;
import com.quaveza.gcenter.sdk.view.user_label.model.Answer;

/**
 * 性别选择触发的UI变化
 */
public class SexKit extends LinearLayout implements ISelector {

    private TextView tvTitle;
    private ImageView ivIcon;
    private ImageView ivSelect;

    private boolean isSelect = false;

    private Answer model;

    public SexKit(Context context) {
        this(context, null);
    }

    public SexKit(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SexKit(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gc_layout_question_kit_sex, this, true);
        ivIcon = findViewById(R.id.answer_icon);
        ivSelect = findViewById(R.id.select_icon);
        tvTitle = findViewById(R.id.answer_title);
    }

    private void updateUi() {
        if (null == model) return;
        // For example, answer "1" while selected gives gc_icon_man_selected. Any other value, null
        // included, falls to the female icons.
        ivIcon.setImageResource("1".equals(model.answer) ? (isSelect ? R.mipmap.gc_icon_man_selected : R.mipmap.gc_icon_man) : (isSelect ? R.mipmap.gc_icon_female_selected : R.mipmap.gc_icon_female));
        // The check mark's colour depends only on the answer value, so it is set even while hidden
        // and is ready when the cell is selected.
        ivSelect.setImageResource("1".equals(model.answer) ? R.mipmap.gc_icon_select_blue : R.mipmap.gc_icon_select_red);
        // INVISIBLE rather than GONE keeps the check mark's space, so the cell does not change
        // size when the selection toggles.
        ivSelect.setVisibility(isSelect ? VISIBLE : INVISIBLE);
        tvTitle.setText(model.subject);
        // The title colour depends only on selection, unlike the text cell, whose colour also
        // follows gender.
        tvTitle.setTextColor(getResources().getColor(isSelect ? R.color.gc_color_quest_select : R.color.gc_color_quest_un_select));
    }

    /**
     * 选中的状态改变了
     */
    public void onSelectChange(boolean isSelect) {
        // Change-only check, so reselecting the same state does not redraw the cell.
        if (this.isSelect != isSelect) {
            this.isSelect = isSelect;
            updateUi();
        }
    }

    /**
     * 设置问题数据
     */
    public void setModel(Answer model) {
        // A null model is ignored, and the cell keeps showing the previous answer.
        if (null != model) {
            this.model = model;
            updateUi();
        }

    }
}
