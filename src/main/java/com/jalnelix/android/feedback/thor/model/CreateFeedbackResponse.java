/*
 * Outcome of posting a reply: a success flag and the created FeedbackItem, whose own toString is
 * nested when this object is printed.
 */
package com.jalnelix.android.feedback.thor.model;

import java.io.Serializable;

/**
 * 新建用户回复返回结果
 */
public class CreateFeedbackResponse implements Serializable {

    /**
     * 是否发表成功
     */
    public boolean      result;

    /**
     * 发表的反馈内容
     */
    public FeedbackItem feedbackDO;

    @Override
    public String toString() {
        return "CreateFeedbackResponse{" +
                "result=" + result +
                ", feedbackDO=" + feedbackDO +
                '}';
    }
}
