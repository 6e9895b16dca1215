/*
 * Declares the three remote feedback calls. Each ThorApi annotation binds a method to a named API
 * at version 1.0 in scope "houtu". Every method returns void, so its result reaches the caller
 * only through the ThorCallback: an Integer unread count, a page of history, or the outcome of a
 * new reply.
 */
package com.jalnelix.android.feedback.thor;

import com.jalnelix.android.feedback.thor.model.CreateFeedbackRequest;
import com.jalnelix.android.feedback.thor.model.CreateFeedbackResponse;
import com.jalnelix.android.feedback.thor.model.QueryFeedbackRequest;
import com.jalnelix.android.feedback.thor.model.QueryFeedbackResponse;
import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

public interface FeedbackService {

    /**
     * 获取未读消息数
     */
    @ThorApi(name = "feedback.unreadFeedbackCount", version = "1.0", scope = "houtu")
    void getUnreadFeedbackCount(ThorCallback<Integer> callback);


    /**
     * 查询反馈历史记录
     */
    @ThorApi(name = "feedback.queryFeedback", version = "1.0", scope = "houtu")
    void queryFeedback(QueryFeedbackRequest request, ThorCallback<QueryFeedbackResponse> callback);


    /**
     * 新建用户回复
     */
    @ThorApi(name = "feedback.createFeedback", version = "1.0", scope = "houtu")
    void createFeedback(CreateFeedbackRequest request, ThorCallback<CreateFeedbackResponse> callback);

}
