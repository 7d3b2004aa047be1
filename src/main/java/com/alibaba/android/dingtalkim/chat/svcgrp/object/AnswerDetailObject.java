/*
 * Serializable holder of one suggested answer, its numeric id and text, filled by the two-argument
 * constructor or the setters.
 */
package com.alibaba.android.dingtalkim.chat.svcgrp.object;

import java.io.Serializable;

/**
 * One answer the service group suggests for a customer's question.
 */
public class AnswerDetailObject implements Serializable {
    /**
     * Fixed serial id; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long answerId;
    private String answerContent;

    public AnswerDetailObject() {
    }

    public AnswerDetailObject(long answerId, String answerContent) {
        this.answerId = answerId;
        this.answerContent = answerContent;
    }

    public long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }
}
