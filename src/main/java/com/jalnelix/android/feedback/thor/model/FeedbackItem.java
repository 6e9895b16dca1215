/*
 * One message in a feedback conversation. feedbackId and roleType start at -1 until real data
 * fills them. WDFeedbackAdapter uses roleType directly as its view type: 0 is the user, 1 the
 * official side. formatTime is left null here and is filled from createTime by
 * FeedbackUtils.format.
 */
package com.jalnelix.android.feedback.thor.model;

import java.io.Serializable;

/**
 * 反馈条目
 */
public class FeedbackItem implements Serializable {

    /**
     * 消息内容
     */
    public String content;

    /**
     * 创建时间
     */
    public long   createTime;

    /**
     * 本地格式化的消息创建时间
     */
    public String formatTime;

    /**
     * 消息id，默认是-1
     */
    public long   feedbackId = -1;

    /**
     * 所回复的消息id，默认为0
     */
    public long   replyId    = 0;

    /**
     * 用户角色，用于区分头像和对话框，默认为-1，正式数据为1或0
     */
    public int    roleType   = -1;

    /**
     * 用户id
     */
    public String userId;

    @Override
    public String toString() {
        return "FeedbackItem{" +
                "content='" + content + '\'' +
                ", createTime=" + createTime +
                ", formatTime=" + formatTime +
                ", feedbackId=" + feedbackId +
                ", replyId=" + replyId +
                ", roleType=" + roleType +
                ", userId='" + userId + '\'' +
                '}';
    }
}
