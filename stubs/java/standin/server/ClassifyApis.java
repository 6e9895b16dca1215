/*
 * Registers five handlers on the given StandInServer that read and change its lists "groups",
 * "follows", "coupons" and "shopTags" on behalf of the signed-in user. Creating a group and moving
 * a shop by tag name share two helpers: newGroup takes the server's next groupId and appends the
 * group, and myGroupNamed finds the user's undeleted group by exact name. Because of this, a move
 * by tag name reuses a group the user already has with that name before it makes a new one. A shop
 * can only be moved once the user follows it. Suggested names drop duplicates and any name the
 * user already uses. The promotion text comes from the unexpired coupon with the largest reduce.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's APIs for putting a followed shop into a group ("店集"): creating a group,
 * moving a shop (into a group, a group named by a suggested tag, or "0": none), the suggested
 * group names of a shop, a shop's promotion and its tags.
 * Data: "groups", "follows", "coupons" (a shop's promotion), "shopTags" {shopId, tagId, tag,
 * tagImage, tagBgColor}.
 */
final class ClassifyApis {

    private ClassifyApis() {
    }

    static void register(final StandInServer s) {
        // groupPublicVisual 1: open to all, 0: private.
        s.register("ares.createClassify", request -> {
            String me = s.requireUserId();
            JSONObject g = newGroup(s, me, StandInServer.required(request, "groupName").trim());
            g.put("groupRemark", request.getString("groupDescription") == null ? "" : request.getString("groupDescription"));
            g.put("flShopGroupBackgroud", request.getString("groupImage") == null ? "" : request.getString("groupImage"));
            g.put("hide", request.containsKey("groupPublicVisual") && request.getIntValue("groupPublicVisual") == 0 ? 1 : 0);
            JSONObject result = new JSONObject();
            result.put("groupId", g.getString("groupId"));
            result.put("isSuccess", true);
            return result;
        });

        // groupId "0" with a tagName: my group of that name, made when I have none.
        s.register("ares.moveShopClassify", request -> {
            String me = s.requireUserId();
            JSONObject follow = s.find("follows", "userId", me, "shopId", StandInServer.required(request, "shopId"));
            if (follow == null) {
                throw new StandInServer.ApiError(StandInServer.ApiError.NOT_FOUND, "请先关注该店铺");
            }
            String groupId = request.getString("groupId") == null ? "0" : request.getString("groupId");
            String tagName = request.getString("tagName");
            JSONObject g = null;
            if ("0".equals(groupId) && tagName != null && !tagName.trim().isEmpty()) {
                g = myGroupNamed(s, me, tagName.trim());
                if (g == null) {
                    g = newGroup(s, me, tagName.trim());
                }
            } else if (!"0".equals(groupId)) {
                g = s.find("groups", "groupId", groupId);
                if (g == null || g.getBooleanValue("deleted") || !me.equals(g.getString("userId"))) {
                    throw new StandInServer.ApiError(StandInServer.ApiError.NOT_FOUND, "店集不存在");
                }
            }
            follow.put("groupId", g == null ? "" : g.getString("groupId"));
            JSONObject result = new JSONObject();
            result.put("success", true);
            result.put("groupId", g == null ? "0" : g.getString("groupId"));
            result.put("hasCollect", true);
            return result;
        });

        // The shop's tags, then the names of others' open groups holding it; none I already use.
        s.register("ares.recommendTagName", request -> {
            String me = s.requireUserId();
            String shopId = StandInServer.required(request, "shopId");
            List<String> names = new ArrayList<>();
            for (Object o : s.list("shopTags")) {
                JSONObject t = (JSONObject) o;
                if (shopId.equals(t.getString("shopId"))) {
                    names.add(t.getString("tag"));
                }
            }
            for (Object o : s.list("follows")) {
                JSONObject f = (JSONObject) o;
                JSONObject g = s.find("groups", "groupId", f.getString("groupId"));
                if (shopId.equals(f.getString("shopId")) && g != null && !me.equals(g.getString("userId"))
                        && !g.getBooleanValue("deleted") && g.getIntValue("hide") == 0) {
                    names.add(g.getString("groupName"));
                }
            }
            List<String> out = new ArrayList<>();
            for (String name : names) {
                if (!out.contains(name) && myGroupNamed(s, me, name) == null) {
                    out.add(name);
                }
            }
            JSONObject result = new JSONObject();
            result.put("collectNameList", out);
            result.put("spoor", "sug-group-" + shopId);
            return result;
        });

        // The shop's best coupon still running; none: NOT_FOUND.
        s.register("ares.shopPromotion", request -> {
            String shopId = StandInServer.required(request, "shopId");
            JSONObject best = null;
            for (Object o : s.list("coupons")) {
                JSONObject c = (JSONObject) o;
                if (shopId.equals(c.getString("shopId")) && c.getLongValue("endTime") > System.currentTimeMillis()
                        && (best == null || c.getLongValue("reduce") > best.getLongValue("reduce"))) {
                    best = c;
                }
            }
            if (best == null) {
                throw new StandInServer.ApiError(StandInServer.ApiError.NOT_FOUND, "暂无店铺优惠");
            }
            JSONObject result = new JSONObject();
            result.put("showContent", best.getLongValue("full") > 0
                    ? "店铺券满" + StandInServer.yuan(best.getLongValue("full")) + "减" + StandInServer.yuan(best.getLongValue("reduce"))
                    : StandInServer.yuan(best.getLongValue("reduce")) + "元无门槛券");
            return result;
        });

        s.register("ares.getShopTags", request -> {
            String shopId = StandInServer.required(request, "shopId");
            JSONArray list = new JSONArray();
            for (Object o : s.list("shopTags")) {
                JSONObject t = (JSONObject) o;
                if (shopId.equals(t.getString("shopId"))) {
                    JSONObject tag = new JSONObject();
                    for (String key : new String[]{"tagId", "tag", "tagImage", "tagBgColor"}) {
                        tag.put(key, t.getString(key));
                    }
                    tag.put("spoor", "shop-tag-" + t.getString("tagId"));
                    JSONObject entry = new JSONObject();
                    entry.put("shopTag", tag);
                    list.add(entry);
                }
            }
            JSONObject result = new JSONObject();
            result.put("shopTagList", list);
            return result;
        });
    }

    private static JSONObject newGroup(StandInServer s, String me, String name) {
        JSONObject g = new JSONObject();
        g.put("groupId", String.valueOf(s.nextId("groups", "groupId")));
        g.put("userId", me);
        g.put("groupName", name);
        g.put("groupRemark", "");
        g.put("hide", 0);
        g.put("flShopGroupBackgroud", "");
        g.put("createTime", System.currentTimeMillis());
        s.list("groups").add(g);
        return g;
    }

    private static JSONObject myGroupNamed(StandInServer s, String me, String name) {
        for (Object o : s.list("groups")) {
            JSONObject g = (JSONObject) o;
            if (me.equals(g.getString("userId")) && name.equals(g.getString("groupName")) && !g.getBooleanValue("deleted")) {
                return g;
            }
        }
        return null;
    }
}
