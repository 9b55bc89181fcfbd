/*
 * Runs the post-login user label questionnaire. It asks the server whether a label is already
 * known and stores it in GCConfigManager, or shows a UserLabelDialog whose answers are sent back
 * and then re-queried so the server's label is stored. The constructor's callback receives 40961
 * only when the shown dialog is cancelled. It receives 40962 when the user had skipped, when the
 * server settles the label, or when the request fails. A skip is persisted, so later calls to
 * requestUserLabel return without a request.
 */
package com.quaveza.gcenter.sdk.single;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norvarel.framework.ui.toast.ToastHelper;
import com.quaveza.gcenter.sdk.api.GameCenterApi;
import com.quaveza.gcenter.sdk.api.basic.BasicApiException;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;
import com.quaveza.gcenter.sdk.interfaces.ICallBack;
import com.quaveza.gcenter.sdk.utils.EventUtils;
import com.quaveza.gcenter.sdk.utils.GCViewTools;
import com.quaveza.gcenter.sdk.view.UserLabelDialog;
import com.quaveza.gcenter.sdk.view.user_label.model.Answer;
import com.quaveza.gcenter.sdk.view.user_label.model.QuestionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserLabelManager {
    private Context context;
    /**
     * Set on the first question response that needs a dialog and kept afterwards; while it is
     * non-null, requestUserLabelQuestion shows no second dialog.
     */
    private UserLabelDialog userLabelDialog = null;
    private ICallBack<String> callBack;

    public UserLabelManager(Context context, ICallBack<String> callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Joins each answer's answer field with commas and drops the trailing comma: answers a and b
     * give "a,b", while a null or empty list gives "". A null answer field is appended as the text
     * null.
     */
    private String getAllAnswer(ArrayList<Answer> answers) {
        String answer = "";
        if (answers != null) {
            for (Answer answerItem : answers) {
                answer += answerItem.answer + ",";
            }
        }
        if (TextUtils.isEmpty(answer)) {
            return "";
        }
        return answer.substring(0, answer.length() - 1);
    }

    /**
     * 向服务器发送答案
     */
    private void sendAnswerToServer(ArrayList<Answer> answers) {
        // When the joined answer is empty, nothing is sent and no confirm event is reported.
        // Otherwise confirm is reported before the request, so it counts submissions, not saved
        // answers.
        final String answer = getAllAnswer(answers);
        if (!TextUtils.isEmpty(answer)) {
            reportConfirm(answers);
            GameCenterApi.sendUserLabelAnswer(context, answer, new IRequestCallback<BasicResponse<Object>>() {
                @Override
                public void onSuccess(BasicResponse<Object> model) {
                    // On success the dialog is closed, and the label is re-read from the server
                    // rather than derived from the submitted answers.
                    GCViewTools.cancelDialogSafe(userLabelDialog);
                    refreshUserLabel();
                }

                @Override
                public void onFailed(BasicApiException ex) {
                    // Failure does not close the dialog here; the toast is the only sign the
                    // answers were not saved.
                    ToastHelper.showMessage("服务器请求失败");
                }

                @Override
                public void onCancel() {
                    ToastHelper.showMessage("服务器请求失败");
                }
            });
        }
    }

    /**
     * 请求后台查询是否是S
     */
    private void refreshUserLabel() {
        // Failures and cancels are ignored, leaving whatever label GCConfigManager already holds.
        GameCenterApi.getUserLabelQuestion(context, new IRequestCallback<BasicResponse<QuestionModel>>() {
            @Override
            public void onSuccess(BasicResponse<QuestionModel> model) {
                if (null != model && null != model.data) {
                    QuestionModel questionModel = model.data;
                    // student_flag maps to the stored label: true gives "1", false gives "0".
                    String userLabel = questionModel.student_flag ? "1" : "0";
                    GCConfigManager.getInstance().setUserLabel(userLabel);
                }
            }

            @Override
            public void onFailed(BasicApiException ex) {

            }

            @Override
            public void onCancel() {

            }
        });
    }



    /**
     * 开始启动，是否需要调用标签接口
     * 查询用户是否显示标签问题 或 跳过标签选择问题
     */
    public void requestUserLabel() {
        // A stored skip wins over the server: no request is made and 40962 is reported.
        if (GCConfigManager.getInstance().isUserSkipLabelSelect()) {
            callBack.onCallBack(40962, "用户已经跳过");
        } else {
            requestUserLabelQuestion();
        }
    }

    /**
     * 进行弹窗请求用户信息
     */
    public void requestUserLabelQuestion() {
        GameCenterApi.getUserLabelQuestion(context, new IRequestCallback<BasicResponse<QuestionModel>>() {
            @Override
            public void onSuccess(BasicResponse<QuestionModel> model) {
                if (null != model && null != model.data) {
                    QuestionModel questionModel = model.data;
                    boolean studentFlag = questionModel.student_flag;
                    boolean answerFlag = questionModel.answer_flag;
                    // Order matters: student_flag is checked first, so a student is labelled "1"
                    // even if answer_flag is set or the topic list is empty. After that, an
                    // earlier answer or an empty topic list labels the user "0". Only a
                    // non-student with no prior answer and a non-empty topic list reaches the
                    // dialog.
                    if (studentFlag) {
                        GCConfigManager.getInstance().setUserLabel("1");
                        callBack.onCallBack(40962, "用户是S");
                    } else if (answerFlag || null == questionModel.topic_list || questionModel.topic_list.size() <= 0) {
                        GCConfigManager.getInstance().setUserLabel("0");
                        callBack.onCallBack(40962, "用户不是S");
                    } else {
                        // If a dialog already exists, nothing is shown and the callback is not
                        // called for this request.
                        if (null == userLabelDialog) {
                            userLabelDialog = new UserLabelDialog(context, questionModel.title, questionModel.topic_list);
                            userLabelDialog.setConfirmCallback(new ICallBack<ArrayList<Answer>>() {
                                @Override
                                public void onCallBack(int code, ArrayList<Answer> data) {
                                    sendAnswerToServer(data);
                                }
                            });
                            userLabelDialog.setSkipCallback(new ICallBack<Boolean>() {
                                @Override
                                public void onCallBack(int code, Boolean data) {
                                    // Skipping only records the choice for future runs; it sends
                                    // no result code through callBack.
                                    report("skip", "click");
                                    GCConfigManager.getInstance().setUserSkipLabelSelect(true);
                                }
                            });
                            userLabelDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    report("user_label", "exposure");
                                }
                            });
                            userLabelDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    callBack.onCallBack(40961, "答题结束");
                                }
                            });
                            userLabelDialog.setAnswerClickCallBack(new ICallBack<Answer>() {
                                @Override
                                public void onCallBack(int code, Answer answer) {
                                    reportAnswerClick(answer);
                                }
                            });
                            userLabelDialog.setSkipAble(false);
                            userLabelDialog.showReal(context);
                        }
                    }
                } else {
                    callBack.onCallBack(40962, "获取失败");
                }
            }

            @Override
            public void onFailed(BasicApiException ex) {
                // Prefixing with "" turns a null ex.message into the text null.
                callBack.onCallBack(40962, "" + ex.message);
            }

            @Override
            public void onCancel() {
                callBack.onCallBack(40962, "取消");
            }
        });
    }

    /**
     * Every helper posts to the NAGame/UserLabel category; this one always sends an empty
     * parameter map.
     */
    static void report(String action, String type) {
        Map<String, Object> params = new HashMap<>(8);
        EventUtils.trackEvent("NAGame/UserLabel", action, type, params);
    }

    static void reportAnswerClick(Answer answer) {
        Map<String, Object> params = new HashMap<>(8);
        if (answer != null) {
            params.put("value", answer.subject);
        }
        EventUtils.trackEvent("NAGame/UserLabel", "answer", "click", params);
    }

    /**
     * An answer whose subject is exactly 男 or 女 fills sex, and any other subject fills age. A
     * later answer of the same kind overwrites an earlier one, so subjects 女 and 18-24 give sex=女,
     * age=18-24.
     */
    static void reportConfirm(ArrayList<Answer> answers) {
        Map<String, Object> params = new HashMap<>(8);
        if (answers != null) {
            for (Answer answer : answers) {
                if (TextUtils.equals(answer.subject, "男") || TextUtils.equals(answer.subject, "女")) {
                    params.put("sex", answer.subject);
                } else {
                    params.put("age", answer.subject);
                }
            }
        }
        EventUtils.trackEvent("NAGame/UserLabel", "confirm", "click", params);
    }

}
