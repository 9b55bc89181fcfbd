/*
 * Shows the gender question as a list row, wired in the same way as the ordinary holder: the
 * shared layout, a question TextView, and a SexQAdapter drawn by an EqualLinerLayout. Reads of the
 * chosen answer and index, and the selection listener, are passed through to the adapter. The
 * gender flag is ignored here.
 */
package com.quaveza.gcenter.sdk.view.user_label.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.view.user_label.adapters.SexQAdapter;
import com.quaveza.gcenter.sdk.view.user_label.interfaces.ItemSelectListener;
import com.quaveza.gcenter.sdk.view.user_label.interfaces.QuestionVh;
import com.quaveza.gcenter.sdk.view.user_label.model.Answer;
import com.quaveza.gcenter.sdk.view.user_label.view.EqualLinerLayout;

import java.util.ArrayList;

/**
 * 性别问题组
 */
public class SexQHolder extends QuestionVh {

    private EqualLinerLayout evAnswer;
    public SexQAdapter mAdapter;
    private TextView tvQuestion;

    public SexQHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.gc_layout_question_group, parent, false));
        init(context);
    }

    private void init(Context context) {
        tvQuestion = itemView.findViewById(R.id.quest_name);
        evAnswer = itemView.findViewById(R.id.quest_answer);
        // A 10 dp gap with wrapping on. Each cell is measured AT_MOST its equal share, so it keeps
        // its own natural width and is then centred in its slot.
        evAnswer.setChildGap(10);
        evAnswer.setWrapChildren(true);
        mAdapter = new SexQAdapter(context);
        evAnswer.setAdapter(mAdapter);
    }

    @Override
    public Answer getAnswer() {
        return mAdapter.getSelectData();
    }

    @Override
    public int getAnswerIndex() {
        return mAdapter != null ? mAdapter.getSelectIndex() : -1;
    }

    @Override
    public void setItemClickListener(ItemSelectListener<Answer> listener) {
        if (mAdapter != null) {
            mAdapter.setItemSelectCallback(listener);
        }
    }

    /**
     * Left empty, so the gender flag changes nothing in these cells.
     */
    @Override
    public void setMan(boolean isMan) {

    }

    @Override
    public void setQuestion(String question, ArrayList<Answer> answers) {
        tvQuestion.setText(question);
        // The adapter receives the answer list as given, and the row of cells is built from it.
        mAdapter.setData(answers);
    }
}
