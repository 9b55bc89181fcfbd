/*
 * Shows a full-screen dialog that cannot be cancelled and that lists questions in a RecyclerView
 * through QuestionAdapter. The user can skip, or confirm once every question has an answer. Each
 * answer click goes from the adapter's callback to the optional answer-click callback, and then
 * the dialog checks again whether the confirm button can be enabled. The skip, confirm and
 * answer-click callbacks are set through setters after construction and read only when the user
 * acts, so they may be set at any time before the user taps.
 */
package com.quaveza.gcenter.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvarel.qukan.dialog.BaseDialog;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.interfaces.ICallBack;
import com.quaveza.gcenter.sdk.utils.GCViewTools;
import com.quaveza.gcenter.sdk.view.user_label.adapters.QuestionAdapter;
import com.quaveza.gcenter.sdk.view.user_label.model.Answer;
import com.quaveza.gcenter.sdk.view.user_label.model.Question;

import java.util.ArrayList;

/**
 * Description: 用户标签弹窗.
 */

public class UserLabelDialog extends BaseDialog {
    private RecyclerView rvQuestion;
    private TextView tvSkip, tvConfirm;
    private TextView tvTitle;
    private ICallBack<ArrayList<Answer>> confirmCallback;
    private ICallBack<Answer> answerClickCallBack;
    private ICallBack<Boolean> skipCallback;
    private QuestionAdapter adapter;
    private ArrayList<Question> questions;
    /**
     * Lets the anonymous click listener pass the dialog itself to GCViewTools.cancelDialogSafe,
     * since a plain this there would mean the listener.
     */
    private UserLabelDialog dialog = this;

    public UserLabelDialog(Context context, String title, ArrayList<Question> questions) {
        super(context, R.style.AlphaDialog);
        // Neither a touch outside nor the back key closes the dialog; in the code here only the
        // skip button dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.gc_dlg_user_label);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attrs = window.getAttributes();
            // If the window gives no attributes, fresh layout params are used so that width and
            // height can still be set to fill the parent.
            if (attrs == null) attrs = new WindowManager.LayoutParams();
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attrs);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            // The window becomes an application panel and takes the fullscreen flag, so the dialog
            // also covers the status bar.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // init runs after setContentView above, because its findViewById calls need the inflated
        // layout.
        init(context, title, questions);
    }

    private void init(Context context, String title, ArrayList<Question> questionList) {
        this.questions = questionList;
        adapter = new QuestionAdapter(context, questions);
        tvSkip = findViewById(R.id.tv_skip);
        tvTitle = findViewById(R.id.tv_title);
        // A null or empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        rvQuestion = findViewById(R.id.rv_question_area);
        rvQuestion.setLayoutManager(new LinearLayoutManager(context));
        tvConfirm = findViewById(R.id.btn_confirm);
        rvQuestion.setAdapter(adapter);
        // Confirm starts disabled and gray; only handleAnswerSelected turns it on, and nothing in
        // this class turns it off again.
        tvConfirm.setEnabled(false);
        tvConfirm.setBackgroundResource(R.drawable.gc_drawable_bg_btn_gray);
        tvConfirm.setTextColor(getContext().getResources()
                .getColor(R.color.gc_color_quest_un_select));
        adapter.setCallBack(new ICallBack<Answer>() {
            @Override
            public void onCallBack(int action, Answer value) {
                if (answerClickCallBack != null) {
                    // The answer is passed on before the confirm check runs, with the same action
                    // code 40961 used for every callback in this class.
                    answerClickCallBack.onCallBack(40961, value);
                }
                handleAnswerSelected();
            }
        });

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the skip callback runs, and the callback always
                // receives true.
                GCViewTools.cancelDialogSafe(dialog);
                if (skipCallback != null) skipCallback.onCallBack(40961, true);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The all-answered check is repeated here before the answers are collected; this
                // handler does not close the dialog, so that is left to the callback.
                if (adapter != null && adapter.checkAllSelect() && confirmCallback != null) {
                    confirmCallback.onCallBack(40961, getAllAnswers());
                }

            }
        });
    }

    public void setSkipCallback(ICallBack<Boolean> skipCallback) {
        this.skipCallback = skipCallback;
    }

    public void setConfirmCallback(ICallBack<ArrayList<Answer>> confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public void setAnswerClickCallBack(ICallBack<Answer> answerClickCallBack) {
        this.answerClickCallBack = answerClickCallBack;
    }

    /**
     * tvSkip is found in init, which the constructor runs, so this works on any constructed
     * dialog.
     */
    public void setSkipAble(boolean has) {
        tvSkip.setVisibility(has ? View.VISIBLE : View.GONE);
    }


    /**
     * The answers come from the view holders that have been bound, in the order they were first
     * bound, leaving out holders without an answer.
     */
    private ArrayList<Answer> getAllAnswers() {
        return adapter != null ? adapter.getAllAnswer() : null;
    }

    /**
     * This only switches the button to yellow and enabled; once enabled, the button stays that
     * way.
     */
    private void handleAnswerSelected() {
        if (adapter != null && adapter.checkAllSelect()) {
            tvConfirm.setBackgroundResource(R.drawable.gc_drawable_bg_btn_yellow);
            tvConfirm.setTextColor(getContext().getResources().getColor(R.color.black));
            tvConfirm.setEnabled(true);
        }
    }

    /**
     * Both flow hooks required by BaseDialog return null here.
     */
    @Override
    public String sensorsFlowName() {
        return null;
    }

    @Override
    public String sensorsFlowTargetUrl() {
        return null;
    }
}
