package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stand-in server's APIs of shop groups ("店集"): my groups and the groups I keep, the invalid
 * ones, a group's page (its shops, counts and state), recommendations, pinning, editing and
 * deleting, likes, keeps and shares. Group "0" is the user's shops in no group.
 * Data: "groups" (deleted ones stay, marked "deleted"), "follows", "groupFavorites" {userId, groupId,
 * createTime} (groups a user keeps), "groupLikes" {userId, groupId}.
 */
final class GroupApis {
    static final String DEFAULT_GROUP = "0";

    private GroupApis() {
    }

    static void register(final StandInServer s) {
        // With page/limit: one page; without (the no-argument form): all of them.
        s.register("ares.getFollowShops", request -> {
            String me = s.requireUserId();
            List<JSONObject> out = new ArrayList<>();
            if (!groupFollows(s, me, DEFAULT_GROUP).isEmpty()) {
                out.add(card(s, defaultGroup(me), me));
            }
            for (JSONObject g : s.sorted("groups", StandInServer.NEWEST_FIRST)) {
                if (me.equals(g.getString("userId")) && !g.getBooleanValue("deleted")) {
                    out.add(card(s, g, me));
                }
            }
            JSONObject groups = new JSONObject();
            groups.put("groups", page(out, request));
            return groups;
        });

        s.register("ares.getFavoriteFollowShops", request -> {
            String me = s.requireUserId();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject fav : s.sorted("groupFavorites", StandInServer.NEWEST_FIRST)) {
                JSONObject g = s.find("groups", "groupId", fav.getString("groupId"));
                if (me.equals(fav.getString("userId")) && invalidStatus(g) == 0) {
                    out.add(card(s, g, g.getString("userId")));
                }
            }
            JSONObject groups = new JSONObject();
            groups.put("groups", page(out, request));
            return groups;
        });

        // status 1: made private by its owner, 2: deleted.
        s.register("ares.getFailureCollect", request -> {
            String me = s.requireUserId();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject fav : s.sorted("groupFavorites", StandInServer.NEWEST_FIRST)) {
                JSONObject g = s.find("groups", "groupId", fav.getString("groupId"));
                int status = invalidStatus(g);
                if (me.equals(fav.getString("userId")) && status != 0) {
                    JSONObject item = new JSONObject();
                    item.put("groupId", fav.getString("groupId"));
                    item.put("groupName", g == null ? "" : g.getString("groupName"));
                    item.put("groupUserId", g == null ? "" : g.getString("userId"));
                    item.put("userId", me);
                    item.put("status", status);
                    out.add(item);
                }
            }
            JSONObject result = new JSONObject();
            result.put("num", out.size());
            if (!out.isEmpty()) {
                result.put("groupList", page(out, request));
            }
            return result;
        });

        s.register("ares.delFailureCollectGroup", request -> {
            String me = s.requireUserId();
            for (Iterator<Object> it = s.list("groupFavorites").iterator(); it.hasNext(); ) {
                JSONObject fav = (JSONObject) it.next();
                if (me.equals(fav.getString("userId")) && invalidStatus(s.find("groups", "groupId", fav.getString("groupId"))) != 0) {
                    it.remove();
                }
            }
            return StandInServer.success(true);
        });

        s.register("ares.getFollowShopByGroup", request -> {
            JSONObject info = groupPage(s, request);
            info.put("shops", info.remove("shopList"));
            return info;
        });

        // "rec" (whether recommendations may follow) is accepted; they come from the recommend APIs.
        s.register("ares.guestGroupShopList", request -> {
            JSONObject info = groupPage(s, request);
            JSONObject result = new JSONObject();
            result.put("shopList", info.remove("shopList"));
            result.put("lastPage", info.getBooleanValue("lastPage"));
            result.put("groupInfo", info);
            return result;
        });

        // Shops the viewer does not follow yet, the most followed first.
        s.register("ares.recommendShop", request -> {
            List<JSONObject> shops = unfollowedShops(s, s.viewerId(), StandInServer.required(request, "groupId"), request.getString("userId"));
            JSONObject result = new JSONObject();
            result.put("shops", shops);
            result.put("lastPage", true);
            return result;
        });

        // Answers both shapes its callers read: shopList (a group page) and shops.
        s.register("ares.recommendShopGuest", request -> {
            List<JSONObject> all = unfollowedShops(s, s.viewerId(), StandInServer.required(request, "groupId"), request.getString("userId"));
            List<JSONObject> shops = page(all, request);
            JSONObject result = new JSONObject();
            result.put("shopList", shops);
            result.put("shops", shops);
            result.put("lastPage", isLastPage(all, request));
            return result;
        });

        // Other people's open groups with shops, not this one and not the viewer's own.
        s.register("ares.recommendShopNoSelf", request -> {
            String groupId = StandInServer.required(request, "groupId");
            String viewer = s.viewerId();
            JSONArray groups = new JSONArray();
            for (JSONObject g : s.sorted("groups", StandInServer.NEWEST_FIRST)) {
                String owner = g.getString("userId");
                int shopNum = groupFollows(s, owner, g.getString("groupId")).size();
                if (groupId.equals(g.getString("groupId")) || owner.equals(viewer) || invalidStatus(g) != 0 || shopNum == 0) {
                    continue;
                }
                JSONObject user = s.find("users", "userId", owner);
                JSONObject author = new JSONObject();
                author.put("authorId", owner);
                author.put("authorName", user == null ? "" : user.getString("userNickName"));
                author.put("authorLogo", user == null ? "" : user.getString("userHeadUrl"));
                JSONObject item = new JSONObject();
                item.put("groupId", g.getLongValue("groupId"));
                item.put("groupName", g.getString("groupName"));
                item.put("collectBgImgUrl", g.getString("flShopGroupBackgroud"));
                item.put("shopNum", shopNum);
                item.put("recommendReason", count(s, "groupFavorites", g.getString("groupId")) + "人收藏");
                item.put("authorInfo", author);
                groups.add(item);
            }
            JSONObject result = new JSONObject();
            result.put("classifyId", groupId);
            result.put("spoor", "rec-groups-" + groupId);
            result.put("groups", groups);
            return result;
        });

        // Products of shops the viewer does not follow, up to six.
        s.register("ares.collectCPCRecItems", request -> {
            String groupId = StandInServer.required(request, "groupId");
            JSONObject g = s.find("groups", "groupId", groupId);
            JSONArray items = new JSONArray();
            for (JSONObject shop : unfollowedShops(s, s.viewerId(), groupId, request.getString("userId"))) {
                for (Object o : s.list("products")) {
                    JSONObject p = (JSONObject) o;
                    if (items.size() < 6 && shop.getString("shopId").equals(p.getString("shopId"))) {
                        JSONObject item = new JSONObject();
                        item.put("itemId", p.getString("itemId"));
                        item.put("itemName", p.getString("itemName"));
                        item.put("itemMainPic", p.getString("itemMainPic"));
                        item.put("priceDesc", String.format("¥%.2f", p.getLongValue("itemPrice") / 100.0));
                        item.put("sellerId", shop.getString("userId"));
                        items.add(item);
                    }
                }
            }
            JSONObject result = new JSONObject();
            result.put("groupName", g == null ? "未分类店铺" : g.getString("groupName"));
            result.put("itemInfos", items);
            return result;
        });

        // The pinned shop goes first in its group (a larger "top" comes first).
        s.register("ares.topGroupShop", request -> {
            String me = s.requireUserId();
            JSONObject follow = myFollow(s, me, StandInServer.required(request, "shopId"));
            String groupId = StandInServer.required(request, "groupId");
            if (follow == null || !groupKey(groupId).equals(follow.getString("groupId"))) {
                throw new StandInServer.ApiError(StandInServer.ApiError.NOT_FOUND, "该店铺不在店集中");
            }
            long top = 0;
            for (JSONObject f : groupFollows(s, me, groupId)) {
                top = Math.max(top, f.getLongValue("top"));
            }
            follow.put("top", top + 1);
            return StandInServer.success(true);
        });

        // type "1" deletes the group (its shops stay followed, in no group); otherwise the given
        // name, description, cover and privacy are saved.
        s.register("ares.updateCollectGroup", request -> {
            String me = s.requireUserId();
            JSONObject g = s.find("groups", "groupId", StandInServer.required(request, "groupId"));
            if (g == null || g.getBooleanValue("deleted") || !me.equals(g.getString("userId"))) {
                throw new StandInServer.ApiError(StandInServer.ApiError.NOT_FOUND, "店集不存在");
            }
            if ("1".equals(request.getString("type"))) {
                g.put("deleted", true);
                for (JSONObject f : groupFollows(s, me, g.getString("groupId"))) {
                    f.put("groupId", "");
                }
                return StandInServer.success(true);
            }
            if (request.containsKey("groupName")) {
                g.put("groupName", StandInServer.required(request, "groupName"));
            }
            if (request.containsKey("groupDescription")) {
                g.put("groupRemark", request.getString("groupDescription"));
            }
            if (request.containsKey("groupImage")) {
                g.put("flShopGroupBackgroud", request.getString("groupImage"));
            }
            if (request.containsKey("hide")) {
                g.put("hide", "1".equals(request.getString("hide")) ? 1 : 0);
            }
            return StandInServer.success(true);
        });

        // Likes: number is the group's like count afterwards, hasFavorite whether I like it.
        s.register("ares.addFavourNumber", request -> mark(s, "groupLikes", request, true, false));
        s.register("ares.cancelFavourNumber", request -> mark(s, "groupLikes", request, false, false));
        // Keeping a group: hasFavorite tells whether the change was made (as both callers read it).
        s.register("ares.addGroupFavorite", request -> mark(s, "groupFavorites", request, true, true));
        s.register("ares.cancelGroupFavorite", request -> mark(s, "groupFavorites", request, false, true));

        s.register("ares.addShareNumber", request -> {
            JSONObject g = s.find("groups", "groupId", StandInServer.required(request, "groupId"));
            if (g == null) {
                throw new StandInServer.ApiError(StandInServer.ApiError.NOT_FOUND, "店集不存在");
            }
            g.put("shareNumber", g.getLongValue("shareNumber") + 1);
            JSONObject result = new JSONObject();
            result.put("number", g.getLongValue("shareNumber"));
            return result;
        });
    }

    /**
     * A group's page: its state and counts for the viewer, and one page of its shops (pinned ones
     * first, then the newest; topShopId first on page 1) in "shopList". A first page counts a view.
     */
    private static JSONObject groupPage(StandInServer s, JSONObject request) throws StandInServer.ApiError {
        String groupId = StandInServer.required(request, "groupId");
        String viewer = s.viewerId();
        JSONObject g;
        if (DEFAULT_GROUP.equals(groupId)) {
            String owner = request.getString("userId");
            g = defaultGroup(owner == null || owner.isEmpty() ? s.requireUserId() : owner);
        } else {
            g = s.find("groups", "groupId", groupId);
            if (g == null) {
                throw new StandInServer.ApiError(StandInServer.ApiError.NOT_FOUND, "店集不存在");
            }
        }
        String owner = g.getString("userId");
        int pageNo = Math.max(1, request.getIntValue("page"));
        if (pageNo == 1) {
            g.put("browseNumber", g.getLongValue("browseNumber") + 1);
        }
        JSONObject info = new JSONObject();
        info.put("groupName", g.getString("groupName"));
        info.put("groupRemark", g.getString("groupRemark"));
        info.put("flShopGroupBackgroud", g.getString("flShopGroupBackgroud"));
        info.put("hide", String.valueOf(g.getIntValue("hide")));
        info.put("delete", g.getBooleanValue("deleted"));
        info.put("shareUrl", DEFAULT_GROUP.equals(groupId) ? "" : "https://h5.standin.example/collect/group.html?groupId=" + groupId);
        info.put("creator", creator(s, owner));
        info.put("browseNumber", g.getLongValue("browseNumber"));
        info.put("shareNumber", g.getLongValue("shareNumber"));
        info.put("favourNumber", count(s, "groupLikes", groupId));
        info.put("favoriteGroupNum", count(s, "groupFavorites", groupId));
        info.put("hasThanks", viewer != null && has(s, "groupLikes", viewer, groupId));
        info.put("hasFavorite", viewer != null && has(s, "groupFavorites", viewer, groupId));

        List<JSONObject> shops = new ArrayList<>();
        boolean closed = g.getBooleanValue("deleted") || (g.getIntValue("hide") == 1 && !owner.equals(viewer));
        if (!closed) {
            List<JSONObject> follows = groupFollows(s, owner, groupId);
            String topShopId = request.getString("topShopId");
            for (int i = 0; pageNo == 1 && topShopId != null && i < follows.size(); i++) {
                if (topShopId.equals(follows.get(i).getString("shopId"))) {
                    follows.add(0, follows.remove(i));
                }
            }
            int mine = 0;
            for (JSONObject f : follows) {
                JSONObject item = shopItem(s, s.find("shops", "shopId", f.getString("shopId")), viewer, 0);
                item.put("specialCollect", f.getBooleanValue("specialCollect"));
                item.put("feedShield", f.getBooleanValue("feedShield"));
                shops.add(item);
                mine += item.getBooleanValue("hasFavorite") ? 1 : 0;
            }
            info.put("relationShip", owner.equals(viewer) || mine == 0 ? "" : "你关注了其中" + mine + "家店");
        }
        List<JSONObject> pageShops = page(shops, request);
        info.put("shopList", pageShops);
        info.put("lastPage", isLastPage(shops, request));
        return info;
    }

    /** A group card of a grid: its own fields, the shop count, up to three shops and the owner. */
    private static JSONObject card(StandInServer s, JSONObject g, String owner) {
        List<JSONObject> follows = groupFollows(s, owner, g.getString("groupId"));
        JSONArray previews = new JSONArray();
        for (JSONObject f : follows.subList(0, Math.min(3, follows.size()))) {
            previews.add(shopItem(s, s.find("shops", "shopId", f.getString("shopId")), null, 0));
        }
        JSONObject c = new JSONObject();
        c.put("groupId", g.getString("groupId"));
        c.put("groupName", g.getString("groupName"));
        c.put("groupRemark", g.getString("groupRemark"));
        c.put("flShopGroupBackgroud", g.getString("flShopGroupBackgroud"));
        c.put("hide", g.getIntValue("hide"));
        c.put("eleNum", follows.size());
        c.put("shops", previews);
        c.put("creator", creator(s, owner));
        return c;
    }

    private static JSONObject shopItem(StandInServer s, JSONObject shop, String viewer, int type) {
        JSONObject item = new JSONObject();
        for (String key : new String[]{"shopId", "shopName", "shopLogo", "shopBgImgUrl", "placeName", "salesAll", "collectCount", "userId"}) {
            item.put(key, shop.get(key));
        }
        item.put("type", type);
        item.put("hasFavorite", viewer != null && myFollow(s, viewer, shop.getString("shopId")) != null);
        item.put("hotSaleItems", ShopApis.hotSaleItems(s, shop.getString("shopId"), 3, false));
        return item;
    }

    /** Shops neither in the group nor followed by the viewer, the most followed first (type 1). */
    private static List<JSONObject> unfollowedShops(StandInServer s, String viewer, String groupId, String userId) {
        String owner = DEFAULT_GROUP.equals(groupId) || s.find("groups", "groupId", groupId) == null
                ? userId : s.find("groups", "groupId", groupId).getString("userId");
        List<String> inGroup = new ArrayList<>();
        for (JSONObject f : groupFollows(s, owner, groupId)) {
            inGroup.add(f.getString("shopId"));
        }
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("shops")) {
            JSONObject shop = (JSONObject) o;
            String shopId = shop.getString("shopId");
            if (!inGroup.contains(shopId) && (viewer == null || myFollow(s, viewer, shopId) == null)
                    && !shop.getString("userId").equals(viewer)) {
                JSONObject item = shopItem(s, shop, viewer, 1);
                item.put("recommendReason", shop.getLongValue("collectCount") + "人关注");
                out.add(item);
            }
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("collectCount"), a.getLongValue("collectCount")));
        return out;
    }

    /** The owner's follows in the group ("0": in no group), pinned first, then the newest. */
    private static List<JSONObject> groupFollows(StandInServer s, String owner, String groupId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : s.sorted("follows", StandInServer.PINNED_FIRST)) {
            if (owner != null && owner.equals(f.getString("userId")) && groupKey(groupId).equals(f.getString("groupId") == null ? "" : f.getString("groupId"))) {
                out.add(f);
            }
        }
        return out;
    }

    private static String groupKey(String groupId) {
        return DEFAULT_GROUP.equals(groupId) ? "" : groupId;
    }

    private static JSONObject defaultGroup(String owner) {
        JSONObject g = new JSONObject();
        g.put("groupId", DEFAULT_GROUP);
        g.put("userId", owner);
        g.put("groupName", "未分类店铺");
        g.put("groupRemark", "");
        g.put("hide", 0);
        return g;
    }

    /** 0: valid; 1: made private; 2: deleted (or gone). */
    private static int invalidStatus(JSONObject g) {
        if (g == null || g.getBooleanValue("deleted")) {
            return 2;
        }
        return g.getIntValue("hide") == 1 ? 1 : 0;
    }

    private static JSONObject myFollow(StandInServer s, String userId, String shopId) {
        return s.find("follows", "userId", userId, "shopId", shopId);
    }

    private static JSONObject mark(StandInServer s, String collection, JSONObject request, boolean add, boolean reportChange)
            throws StandInServer.ApiError {
        String me = s.requireUserId();
        String groupId = StandInServer.required(request, "groupId");
        if (s.find("groups", "groupId", groupId) == null) {
            throw new StandInServer.ApiError(StandInServer.ApiError.NOT_FOUND, "店集不存在");
        }
        boolean had = has(s, collection, me, groupId);
        if (add && !had) {
            JSONObject entry = new JSONObject();
            entry.put("userId", me);
            entry.put("groupId", groupId);
            entry.put("createTime", System.currentTimeMillis());
            s.list(collection).add(entry);
        } else if (!add && had) {
            s.list(collection).removeIf(o -> me.equals(((JSONObject) o).getString("userId")) && groupId.equals(((JSONObject) o).getString("groupId")));
        }
        JSONObject result = new JSONObject();
        result.put("number", count(s, collection, groupId));
        result.put("hasFavorite", reportChange ? add != had : add);
        return result;
    }

    private static boolean has(StandInServer s, String collection, String userId, String groupId) {
        return s.find(collection, "userId", userId, "groupId", groupId) != null;
    }

    private static long count(StandInServer s, String collection, String groupId) {
        return s.where(collection, "groupId", groupId, null, null).size();
    }

    private static JSONObject creator(StandInServer s, String userId) {
        JSONObject user = s.find("users", "userId", userId);
        JSONObject c = new JSONObject();
        c.put("userId", userId);
        c.put("userNickName", user == null ? "" : user.getString("userNickName"));
        c.put("userHeadUrl", user == null ? "" : user.getString("userHeadUrl"));
        return c;
    }

    /** One page (page from 1, limit) of the list; the whole list when the request names no page. */
    private static List<JSONObject> page(List<JSONObject> all, JSONObject request) {
        int pageNo = request.getIntValue("page");
        int limit = request.getIntValue("limit");
        return pageNo < 1 || limit < 1 ? all : StandInServer.slice(all, pageNo, limit);
    }

    private static boolean isLastPage(List<JSONObject> all, JSONObject request) {
        int pageNo = request.getIntValue("page");
        int limit = request.getIntValue("limit");
        return pageNo < 1 || limit < 1 || StandInServer.lastPage(all, pageNo, limit);
    }
}
