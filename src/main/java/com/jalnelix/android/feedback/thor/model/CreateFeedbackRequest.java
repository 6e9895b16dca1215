/*
 * Request body for posting a reply: the id of the message being answered plus the reply text, and
 * a toString that prints both fields.
 */
package com.jalnelix.android.feedback.thor.model;

import java.io.Serializable;

/**
 * 新建用户回复请求参数
 */
public class CreateFeedbackRequest implements Serializable {
    /**
     * 所回复的消息id
     */
    public long   replyId;

    /**
     * 用户回复内容
     */
    public String content;

    @Override
    public String toString() {
        return "CreateFeedbackRequest{" +
                "replyId=" + replyId +
                ", content='" + content + '\'' +
                '}';
    }
}
