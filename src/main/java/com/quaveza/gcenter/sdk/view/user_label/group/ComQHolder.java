/*
 * Shows one ordinary choice question as a list row: it inflates the shared question-group layout,
 * writes the question text into a TextView and hands the answers to a ComQAdapter, which an
 * EqualLinerLayout turns into a row of equal-width cells. The chosen answer, its index, the
 * selection listener and the gender flag are all passed through to that adapter. The constructor
 * creates the adapter, so setQuestion works on any constructed holder.
 */
package com.quaveza.gcenter.sdk.view.user_label.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.view.user_label.adapters.ComQAdapter;
import com.quaveza.gcenter.sdk.view.user_label.interfaces.ItemSelectListener;
import com.quaveza.gcenter.sdk.view.user_label.interfaces.QuestionVh;
import com.quaveza.gcenter.sdk.view.user_label.model.Answer;
import com.quaveza.gcenter.sdk.view.user_label.view.EqualLinerLayout;

import java.util.ArrayList;

/**
 * 普通选择的问题组
 */
public class ComQHolder extends QuestionVh {

    private EqualLinerLayout evAnswer;
    public ComQAdapter mAdapter;
    private Context context;
    private TextView tvQuestion;

    public ComQHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.gc_layout_question_group, parent, false));
        init(context);
    }

    private void init(Context context) {
        tvQuestion = itemView.findViewById(R.id.quest_name);
        evAnswer = itemView.findViewById(R.id.quest_answer);
        // A 16 dp gap, which the layout converts to pixels. With wrapping off, every cell is
        // measured to exactly its equal share of the row.
        evAnswer.setChildGap(16);
        evAnswer.setWrapChildren(false);
        mAdapter = new ComQAdapter(context);
        evAnswer.setAdapter(mAdapter);
    }

    @Override
    public Answer getAnswer() {
        // Returns null only when there is no adapter.
        return mAdapter != null ? mAdapter.getSelectData() : null;
    }

    @Override
    public int getAnswerIndex() {
        // -1 is the same "nothing selected" value that the layout uses.
        return mAdapter != null ? mAdapter.getSelectIndex() : -1;
    }

    @Override
    public void setItemClickListener(ItemSelectListener<Answer> listener) {
        if (mAdapter != null) {
            mAdapter.setItemSelectCallback(listener);
        }
    }

    @Override
    public void setMan(boolean isMan) {
        if (mAdapter != null) {
            mAdapter.setMan(isMan);
        }
    }

    @Override
    public void setQuestion(String question, ArrayList<Answer> answers) {
        tvQuestion.setText(question);
        mAdapter.setData(answers);
    }
}
