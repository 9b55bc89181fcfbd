/*
 * One questionnaire question parsed by Gson. Its answers are read from the JSON key answer_list
 * into answerModels.
 */
package com.quaveza.gcenter.sdk.view.user_label.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * type 1 is the sex question.
 */
public class Question {
    public String title;
    public int type;
    @SerializedName("answer_list")
    public ArrayList<Answer> answerModels;
}
