/*
 * Abstract RecyclerView row for one question. The adapter gives it the question text and answers,
 * the setMan flag and a pick listener, then reads back the chosen Answer and its index.
 */
package com.quaveza.gcenter.sdk.view.user_label.interfaces;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaveza.gcenter.sdk.view.user_label.model.Answer;

import java.util.ArrayList;

/**
 * A question's row: its answer once one is picked (index -1 before).
 */
public abstract class QuestionVh extends RecyclerView.ViewHolder {

    public QuestionVh(View itemView) {
        super(itemView);
    }

    public abstract Answer getAnswer();

    public abstract int getAnswerIndex();

    public abstract void setItemClickListener(ItemSelectListener<Answer> listener);

    public abstract void setMan(boolean isMan);

    public abstract void setQuestion(String question, ArrayList<Answer> answers);
}
