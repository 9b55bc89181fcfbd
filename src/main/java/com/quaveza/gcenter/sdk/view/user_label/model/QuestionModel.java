/*
 * The questionnaire payload: two flags, a title and the list of questions.
 */
package com.quaveza.gcenter.sdk.view.user_label.model;

import java.util.ArrayList;

public class QuestionModel {
    public boolean student_flag;
    public boolean answer_flag;
    public String title;
    public ArrayList<Question> topic_list;
}
