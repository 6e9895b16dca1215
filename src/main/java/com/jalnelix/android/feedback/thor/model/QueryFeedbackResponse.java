/*
 * One page of feedback history: nextPage tells whether another page exists, items holds this
 * page's entries, totalCount the overall number and serverTime the server's current time as text.
 * items can be passed to FeedbackUtils.format to fill each entry's formatTime.
 */
package com.jalnelix.android.feedback.thor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 查询反馈历史记录返回结果
 */
public class QueryFeedbackResponse implements Serializable {

    /**
     * 是否还有更多数据
     */
    public boolean                 nextPage;

    /**
     * 反馈列表内容
     */
    public List<FeedbackItem> items;

    /**
     * 反馈总数
     */
    public long                    totalCount;

    /**
     * 当前服务器时间
     */
    public String                  serverTime;

    @Override
    public String toString() {
        return "QueryFeedbackResponse{" +
                "nextPage=" + nextPage +
                ", items=" + items +
                ", totalCount=" + totalCount +
                ", serverTime='" + serverTime + '\'' +
                '}';
    }
}
