/*
 * An answer cell that shows one Answer's subject as text. It implements ISelector so that
 * EqualLinerLayout can switch it on and off. Three inputs decide how it looks: the model, the
 * selected flag and the gender flag, and each setter sends them through updateUi. It starts
 * unselected and set to man. Until a model is set the cell stays blank, but flag changes made
 * earlier are kept and shown once the model arrives.
 */
package com.quaveza.gcenter.sdk.view.user_label.kit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.interfaces.ISelector;
import com.quaveza.gcenter.sdk.view.user_label.model.Answer;

/**
 * 普通答案选项，选中样式随性别变化
 */
public class CommonKit extends LinearLayout implements ISelector {

    private TextView tvAnswer;

    private boolean isSelect = false;
    private boolean isMan = true;

    private Answer model;

    public CommonKit(Context context) {
        this(context, null);
    }

    public CommonKit(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonKit(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gc_layout_question_kit_common, this, true);
        tvAnswer = findViewById(R.id.tv_answer);
    }


    /**
     * 更新样式
     */
    private void updateUi() {
        // If no model has been set there is nothing to draw, so the flags are only stored.
        if (null == model) return;
        tvAnswer.setText(model.subject);
        // Gender matters only when the cell is selected. For example, selected with isMan false
        // gives the female select colour and the pink background below. Unselected gives the
        // un_select colour and the common background whatever the gender.
        tvAnswer.setTextColor(getContext().getResources().getColor(isSelect ? (isMan ? R.color.gc_color_quest_select_mam : R.color.gc_color_quest_select_female) : R.color.gc_color_quest_un_select));
        tvAnswer.setBackgroundResource(isSelect ? (isMan ? R.drawable.bg_answer_text_select_blue : R.drawable.bg_answer_text_select_pink)
                : R.drawable.bg_answer_text_common);
    }

    /**
     * 选中的状态改变了
     */
    public void onSelectChange(boolean isSelect) {
        // Redraws only on a real change, so repeated calls with the same state do nothing.
        if (this.isSelect != isSelect) {
            this.isSelect = isSelect;
            updateUi();
        }
    }

    public void setMan(boolean man) {
        // Same change-only check as for selection, so the text and background are reset only when
        // gender actually flips.
        if (isMan != man) {
            isMan = man;
            updateUi();
        }
    }

    /**
     * 设置问题数据
     */
    public void setModel(Answer model) {
        // A null model is ignored, and the cell keeps the model it already had.
        if (null != model) {
            this.model = model;
            updateUi();
        }

    }
}
