package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The stand-in server's feedback APIs: a user's conversation with the official side ("feedback" collection). */
final class FeedbackApis {
    /** roleType of a message the user wrote; ROLE_OFFICIAL marks the official side's answers. */
    static final int ROLE_USER = 0;
    static final int ROLE_OFFICIAL = 1;

    private FeedbackApis() {
    }

    static void register(final StandInServer s) {
        // Official answers the user has not been shown yet.
        s.register("feedback.unreadFeedbackCount", request -> {
            int unread = 0;
            for (JSONObject m : messagesOf(s, s.requireUserId())) {
                if (m.getIntValue("roleType") == ROLE_OFFICIAL && !m.getBooleanValue("read")) {
                    unread++;
                }
            }
            return unread;
        });

        // Pages counted from the newest message back, each page in time order; "time" (the
        // serverTime of an earlier answer) keeps later messages out, so pages do not shift.
        s.register("feedback.queryFeedback", request -> {
            List<JSONObject> all = messagesOf(s, s.requireUserId());
            String time = request.getString("time");
            if (time != null && !time.isEmpty()) {
                long until = Long.parseLong(time);
                all.removeIf(m -> m.getLongValue("createTime") > until);
            }
            int pageNumber = Math.max(1, request.getIntValue("pageNumber"));
            int pageSize = request.containsKey("pageSize") ? request.getIntValue("pageSize") : 20;
            if (pageSize <= 0) {
                throw new StandInServer.ApiError(StandInServer.ApiError.BAD_REQUEST, "pageSize must be positive");
            }
            int end = all.size() - (pageNumber - 1) * pageSize;
            int start = Math.max(0, end - pageSize);
            JSONArray items = new JSONArray();
            for (int i = start; i < end; i++) {
                JSONObject m = all.get(i);
                m.put("read", true);
                items.add(m);
            }
            JSONObject answer = new JSONObject();
            answer.put("items", items);
            answer.put("nextPage", start > 0);
            answer.put("totalCount", all.size());
            answer.put("serverTime", String.valueOf(System.currentTimeMillis()));
            return answer;
        });

        // A message from the user, kept in the conversation.
        s.register("feedback.createFeedback", request -> {
            String userId = s.requireUserId();
            String content = StandInServer.required(request, "content");
            JSONObject m = new JSONObject();
            m.put("feedbackId", s.nextId("feedback", "feedbackId"));
            m.put("userId", userId);
            m.put("roleType", ROLE_USER);
            m.put("content", content);
            m.put("createTime", System.currentTimeMillis());
            m.put("replyId", request.getLongValue("replyId"));
            m.put("read", true);
            s.list("feedback").add(m);
            JSONObject answer = new JSONObject();
            answer.put("result", true);
            answer.put("feedbackDO", m);
            return answer;
        });
    }

    /** The user's messages, oldest first. */
    private static List<JSONObject> messagesOf(StandInServer s, String userId) {
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : s.list("feedback")) {
            JSONObject m = (JSONObject) o;
            if (userId.equals(m.getString("userId"))) {
                mine.add(m);
            }
        }
        Collections.sort(mine, (a, b) -> Long.compare(a.getLongValue("createTime"), b.getLongValue("createTime")));
        return mine;
    }
}
