/*
 * Binds each Question to a view holder chosen by its type, SexQHolder for type 1 and ComQHolder
 * otherwise, and records every bound holder in questionVhs. The answers and the all-answered check
 * are read from these recorded holders. For that reason the view cache is sized to hold every
 * question, so no holder is reused for another one. A choice in a type 1 question sends a flag,
 * true when its answer is "1", to every recorded holder; every choice then goes to the callBack
 * set by the owner.
 */
package com.quaveza.gcenter.sdk.view.user_label.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaveza.gcenter.sdk.interfaces.ICallBack;
import com.quaveza.gcenter.sdk.view.user_label.group.ComQHolder;
import com.quaveza.gcenter.sdk.view.user_label.group.SexQHolder;
import com.quaveza.gcenter.sdk.view.user_label.interfaces.ItemSelectListener;
import com.quaveza.gcenter.sdk.view.user_label.interfaces.QuestionVh;
import com.quaveza.gcenter.sdk.view.user_label.model.Answer;
import com.quaveza.gcenter.sdk.view.user_label.model.Question;

import java.util.ArrayList;

/**
 * Description: 问题适配器.
 */

public class QuestionAdapter extends RecyclerView.Adapter<QuestionVh> {

    private final Context context;
    private LayoutInflater inflater;
    private ArrayList<Question> questions;
    private ICallBack<Answer> callBack;
    /**
     * Holders in the order they were first bound; getAllAnswer, checkAllSelect and handleManSet
     * read only these.
     */
    private ArrayList<QuestionVh> questionVhs = new ArrayList<>();

    public QuestionAdapter(Context context, ArrayList<Question> questions) {
        this.questions = questions;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public ArrayList<Answer> getAllAnswer() {
        ArrayList<Answer> answers = new ArrayList<>();
        for (QuestionVh vh : questionVhs) {
            if (vh != null && vh.getAnswer() != null) answers.add(vh.getAnswer());
        }
        return answers;
    }

    public void setCallBack(ICallBack<Answer> callBack) {
        this.callBack = callBack;
    }

    @Override
    public QuestionVh onCreateViewHolder(ViewGroup parent, int viewType) {
        // type 1 is the sex question
        return viewType == 1 ?
                new SexQHolder(context, inflater, parent) :
                new ComQHolder(context, inflater, parent);
    }

    @Override
    public void onBindViewHolder(final QuestionVh holder, int position) {
        // Out-of-range positions and null questions are skipped, so their holders are never
        // recorded.
        if (position < 0 || position >= questions.size()) return;
        final Question question = questions.get(position);
        if (question == null) return;
        // A holder bound again is recorded once.
        if (!questionVhs.contains(holder)) questionVhs.add(holder);
        // The question and a new listener that closes over this question are set on every bind,
        // replacing what the holder had before.
        holder.setQuestion(question.title, question.answerModels);
        holder.setItemClickListener(new ItemSelectListener<Answer>() {
            @Override
            public void onItemClick(int position, Answer answer) {
                if (question.type == 1) {
                    // For example, an answer of "1" sends true to setMan on every recorded holder,
                    // and any other answer sends false.
                    handleManSet("1".equals(answer.answer));
                }
                handleItemClick(answer);  //有选择即回调
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The question's type becomes the view type, so type 1 selects SexQHolder in
        // onCreateViewHolder.
        return questions.get(position).type;
    }

    /**
     * Returns false while a question has not been bound yet, as it has no answer.
     */
    public boolean checkAllSelect() {
        // For example, with three questions and two holders bound, this returns false before any
        // answer is read; with three bound and one holder at answerIndex -1, it still returns
        // false.
        if (questionVhs.size() < questions.size()) return false;
        for (QuestionVh vh : questionVhs) {
            if (vh != null && vh.getAnswerIndex() == -1) return false;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * A holder keeps its answer, so each question keeps its own holder: none goes to another one.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // A cache as large as the question count keeps holders that scroll off screen from being
        // recycled.
        recyclerView.setItemViewCacheSize(questions.size());
    }

    private void handleItemClick(Answer answer) {
        if (callBack != null) callBack.onCallBack(40961, answer);
    }

    private void handleManSet(boolean isMan) {
        for (QuestionVh vh : questionVhs) {
            if (vh != null) vh.setMan(isMan);
        }
    }
}
