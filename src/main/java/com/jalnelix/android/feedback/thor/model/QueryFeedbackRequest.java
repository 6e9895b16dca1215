/*
 * Paging parameters for a history query, defaulting to page 1 with 20 entries and no time point;
 * toString quotes time, so null prints as 'null'.
 */
package com.jalnelix.android.feedback.thor.model;

import java.io.Serializable;

/**
 * 查询反馈历史记录详情分页参数
 */
public class QueryFeedbackRequest implements Serializable {

    //查询的页码
    public int    pageNumber = 1;

    //每页的条数
    public int    pageSize   = 20;

    //查询的时间点
    public String time       = null;

    @Override
    public String toString() {
        return "QueryFeedbackRequest{" +
                "pageNumber=" + pageNumber +
                ", pageSize=" + pageSize +
                ", time='" + time + '\'' +
                '}';
    }
}
