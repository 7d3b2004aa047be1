/*
 * Serializable list of suggested answers. It starts as an empty list, so the getter returns empty
 * rather than null until a setter stores another list.
 */
package com.alibaba.android.dingtalkim.chat.svcgrp.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answers the service group recommends for one message.
 */
public class AnswerObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AnswerDetailObject> answerDetailList = new ArrayList<>();

    public List<AnswerDetailObject> getAnswerDetailList() {
        return answerDetailList;
    }

    /**
     * Stores the given reference itself, not a copy, and accepts null.
     */
    public void setAnswerDetailList(List<AnswerDetailObject> answerDetailList) {
        this.answerDetailList = answerDetailList;
    }
}
