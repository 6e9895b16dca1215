package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;

/**
 * The stand-in server's profile APIs: images the app uploads ("uploads") and the notes (remark
 * names) a user keeps for other users ("notes": {userId (owner), targetUserId, note}).
 */
final class ProfileApis {

    private ProfileApis() {
    }

    static void register(final StandInServer s) {
        // Keeps the image's bytes (base64 "data") under its business and answers with its URL.
        s.register("upload.image", request -> {
            String business = StandInServer.required(request, "business");
            String fileName = StandInServer.required(request, "fileName");
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(StandInServer.required(request, "data"));
            } catch (IllegalArgumentException e) {
                throw new StandInServer.ApiError(StandInServer.ApiError.BAD_REQUEST, "图片数据有误");
            }
            long id = s.nextId("uploads", "uploadId");
            String url = "https://img.standin.example/upload/" + business + "/" + id + "/" + fileName;
            JSONObject upload = new JSONObject();
            upload.put("uploadId", id);
            upload.put("business", business);
            upload.put("fileName", fileName);
            upload.put("size", bytes.length);
            upload.put("data", request.getString("data"));
            upload.put("url", url);
            s.list("uploads").add(upload);
            return url;
        });

        // Sets the signed-in user's note for another (existing) user, replacing an earlier one.
        s.register("ares.updateNote", request -> {
            String me = s.requireUserId();
            String target = StandInServer.required(request, "userId");
            String note = StandInServer.required(request, "note");
            if (s.find("users", "userId", target) == null) {
                throw new StandInServer.ApiError(StandInServer.ApiError.NOT_FOUND, "用户不存在");
            }
            JSONObject entry = null;
            for (Object o : s.list("notes")) {
                JSONObject n = (JSONObject) o;
                if (me.equals(n.getString("userId")) && target.equals(n.getString("targetUserId"))) {
                    entry = n;
                }
            }
            if (entry == null) {
                entry = new JSONObject();
                entry.put("userId", me);
                entry.put("targetUserId", target);
                s.list("notes").add(entry);
            }
            entry.put("note", note);
            JSONObject answer = new JSONObject();
            answer.put("result", true);
            return answer;
        });
    }
}
