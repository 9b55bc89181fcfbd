package com.quaveza.gcenter.sdk.view.user_label.model;

/**
 * answer is the value sent back ("1" is male on the sex question), subject the text shown.
 */
public class Answer {
    public String answer;
    public String subject;
}
