package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's APIs of followed shops and people: the followed-shop lists (all, special,
 * often visited, with new items, with a running promotion), the update notice, recommended shops,
 * my groups, followed people (all and special), follow/unfollow of shops and people, special
 * attention, shielding a shop's or a person's feed, and the ad charge of a followed ad.
 * Data: "follows" (shops), "userFollows" {userId, followedUser, feedShield, createTime} (people),
 * products with "newItem" (new) or a running "itemPromotions" entry (promotion), "footprints"
 * (often visited shops), "adDeducts" (charges recorded). A person counts as special when the
 * follow of their shop is special.
 */
final class ShopApis {

    private ShopApis() {
    }

    static void register(final StandInServer s) {
        s.register("ares.shopList", request -> shopPage(s, s.requireUserId(), "all", request, true));

        s.register("ares.conditionShopList", request ->
                shopPage(s, s.requireUserId(), StandInServer.required(request, "type"), request, false));

        s.register("ares.shopUpdateNotice", request -> {
            String me = s.requireUserId();
            JSONArray shops = new JSONArray();
            for (JSONObject f : myFollows(s, me)) {
                if (!items(s, f.getString("shopId"), true).isEmpty()) {
                    JSONObject notice = new JSONObject();
                    notice.put("shopId", f.getString("shopId"));
                    notice.put("shopLogo", shop(s, f.getString("shopId")).getString("shopLogo"));
                    shops.add(notice);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("number", shops.size());
            answer.put("shopList", shops);
            return answer;
        });

        // Shops the user neither follows nor owns, the most followed first (all shops when signed out).
        s.register("ares.recommendShopV2", request -> {
            String me = s.viewerId();
            List<JSONObject> out = new ArrayList<>();
            for (Object o : s.list("shops")) {
                JSONObject shop = (JSONObject) o;
                if (me == null || (follow(s, me, shop.getString("shopId")) == null && !me.equals(shop.getString("userId")))) {
                    out.add(recommended(s, shop));
                }
            }
            out.sort((a, b) -> Long.compare(b.getLongValue("collectCount"), a.getLongValue("collectCount")));
            JSONObject answer = new JSONObject();
            answer.put("shopItemList", page(out, request));
            answer.put("lastPage", lastPage(out, request));
            return answer;
        });

        // My groups, the newest first.
        s.register("ares.groupList", request -> {
            String me = s.requireUserId();
            JSONArray groups = new JSONArray();
            for (JSONObject g : s.sorted("groups", StandInServer.NEWEST_FIRST)) {
                if (me.equals(g.getString("userId")) && !g.getBooleanValue("deleted")) {
                    JSONArray shops = new JSONArray();
                    for (JSONObject f : myFollows(s, me)) {
                        if (g.getString("groupId").equals(f.getString("groupId"))) {
                            shops.add(shop(s, f.getString("shopId")));
                        }
                    }
                    JSONObject group = new JSONObject();
                    for (String key : new String[]{"groupId", "groupName", "groupRemark", "hide", "flShopGroupBackgroud"}) {
                        group.put(key, g.get(key));
                    }
                    group.put("eleNum", shops.size());
                    group.put("shops", shops);
                    JSONObject creator = new JSONObject();
                    creator.put("userId", me);
                    group.put("creator", creator);
                    groups.add(group);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("groupList", groups);
            answer.put("groupNum", String.valueOf(groups.size()));
            return answer;
        });

        s.register("ares.getFollowUsers", request -> people(s, request, false));

        s.register("ares.getSpecialCollectUser", request -> people(s, request, true));

        s.register("ares.collectUser", request -> {
            String me = s.requireUserId();
            String other = StandInServer.required(request, "followedUser");
            if (s.find("users", "userId", other) == null) {
                throw new StandInServer.ApiError(StandInServer.ApiError.NOT_FOUND, "用户不存在");
            }
            if (me.equals(other)) {
                throw new StandInServer.ApiError(StandInServer.ApiError.BAD_REQUEST, "不能关注自己");
            }
            if (userFollow(s, me, other) == null) {
                JSONObject entry = new JSONObject();
                entry.put("userId", me);
                entry.put("followedUser", other);
                entry.put("feedShield", false);
                entry.put("createTime", System.currentTimeMillis());
                s.list("userFollows").add(entry);
            }
            return StandInServer.success(true);
        });

        s.register("ares.unCollectUser", request -> {
            String me = s.requireUserId();
            JSONObject entry = userFollow(s, me, StandInServer.required(request, "followedUser"));
            return StandInServer.success(entry != null && s.list("userFollows").remove(entry));
        });

        // Special attention follows the shop too; cancelling answers false when it was not special.
        s.register("ares.specialAttention", request -> {
            String me = s.requireUserId();
            String shopId = StandInServer.required(request, "shopId");
            JSONObject f = follow(s, me, shopId);
            if (f == null) {
                f = addFollow(s, me, shopId);
            }
            f.put("specialCollect", true);
            return true;
        });

        s.register("ares.cancelSpecialAttention", request -> {
            JSONObject f = follow(s, s.requireUserId(), StandInServer.required(request, "shopId"));
            if (f == null || !f.getBooleanValue("specialCollect")) {
                return false;
            }
            f.put("specialCollect", false);
            return true;
        });

        s.register("ares.shieldUserFeed", request -> shield(s, request, true));

        s.register("ares.unShieldUserFeed", request -> shield(s, request, false));

        s.register("ares.searchCartCpcDeduct", request -> {
            JSONObject user = s.currentUser();
            JSONObject charge = new JSONObject();
            for (String key : new String[]{"biz", "shopId", "adsk", "targetType", "targetId", "action"}) {
                charge.put(key, request.getString(key));
            }
            charge.put("userId", user == null ? null : user.getString("userId"));
            s.list("adDeducts").add(charge);
            return StandInServer.success(true);
        });

        // The shop-follow centre's calls. hasCollect: the shop was followed already.
        s.register("ares.collectShop", request -> {
            String me = s.requireUserId();
            String shopId = StandInServer.required(request, "shopId");
            JSONObject f = follow(s, me, shopId);
            JSONObject answer = StandInServer.success(true);
            answer.put("hasCollect", f != null);
            answer.put("groupId", f == null ? "" : f.getString("groupId"));
            if (f == null) {
                addFollow(s, me, shopId);
            }
            return answer;
        });

        s.register("ares.cancelCollectShop", request -> {
            JSONObject f = follow(s, s.requireUserId(), StandInServer.required(request, "shopId"));
            if (f == null) {
                return StandInServer.success(false);
            }
            s.list("follows").remove(f);
            JSONObject shop = shop(s, f.getString("shopId"));
            shop.put("collectCount", Math.max(0, shop.getLongValue("collectCount") - 1));
            return StandInServer.success(true);
        });
    }

    /** One page of my followed shops of a type, as shop cards; "all" may carry the often visited ones. */
    private static JSONObject shopPage(StandInServer s, String me, String type, JSONObject request, boolean withOften)
            throws StandInServer.ApiError {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> often = new ArrayList<>();
        for (JSONObject f : myFollows(s, me)) {
            String shopId = f.getString("shopId");
            boolean visited = visited(s, me, shopId);
            boolean wanted;
            switch (type) {
                case "all":
                    wanted = true;
                    break;
                case "special":
                    wanted = f.getBooleanValue("specialCollect");
                    break;
                case "often":
                case "collect":
                    wanted = visited;
                    break;
                case "new":
                    wanted = !items(s, shopId, true).isEmpty();
                    break;
                case "promotion":
                    wanted = !items(s, shopId, false).isEmpty();
                    break;
                default:
                    throw new StandInServer.ApiError(StandInServer.ApiError.BAD_REQUEST, "未知的类型 " + type);
            }
            if (wanted) {
                out.add(card(s, f));
            }
            if (visited) {
                often.add(card(s, f));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("shopList", page(out, request));
        answer.put("lastPage", lastPage(out, request));
        if (withOften) {
            answer.put("oftenBrowseShopList", often);
        }
        return answer;
    }

    /** A followed shop's card: new items win over promotion items for its strip. */
    private static JSONObject card(StandInServer s, JSONObject f) {
        JSONObject shop = shop(s, f.getString("shopId"));
        JSONObject base = new JSONObject();
        for (String key : new String[]{"shopId", "shopName", "shopLogo", "shopBgImgUrl", "userId", "collectCount"}) {
            base.put(key, shop.get(key));
        }
        base.put("sellerId", shop.getString("userId"));
        base.put("adsk", "");
        base.put("spoor", "follow:" + shop.getString("shopId"));
        List<JSONObject> fresh = items(s, shop.getString("shopId"), true);
        List<JSONObject> promoted = items(s, shop.getString("shopId"), false);
        List<JSONObject> shown = fresh.isEmpty() ? promoted : fresh;
        JSONArray itemList = new JSONArray();
        for (JSONObject p : shown) {
            JSONObject item = new JSONObject();
            item.put("itemId", p.getString("itemId"));
            item.put("itemMainPic", p.getString("itemMainPic"));
            itemList.add(item);
        }
        JSONObject card = new JSONObject();
        card.put("baseShop", base);
        card.put("isCollect", true);
        card.put("specialCollect", f.getBooleanValue("specialCollect"));
        card.put("feedShield", f.getBooleanValue("feedShield"));
        card.put("shopUpdate", !fresh.isEmpty());
        card.put("shopPromotion", !promoted.isEmpty());
        card.put("number", shown.size());
        card.put("itemList", itemList);
        return card;
    }

    private static JSONObject recommended(StandInServer s, JSONObject shop) {
        JSONObject item = new JSONObject();
        for (String key : new String[]{"shopId", "shopName", "shopLogo", "salesAll", "collectCount"}) {
            item.put(key, shop.get(key));
        }
        item.put("adsk", "rec-" + shop.getString("shopId"));
        item.put("spoor", "recommend:" + shop.getString("shopId"));
        item.put("hasFavorite", false);
        item.put("hotSaleItems", hotSaleItems(s, shop.getString("shopId"), 4, true));
        return item;
    }

    /** Up to max of a shop's items (those on sale only, when onSaleOnly), as hot-sale items. */
    static JSONArray hotSaleItems(StandInServer s, String shopId, int max, boolean onSaleOnly) {
        JSONArray hot = new JSONArray();
        for (Object o : s.list("products")) {
            JSONObject p = (JSONObject) o;
            if (hot.size() < max && shopId.equals(p.getString("shopId")) && (!onSaleOnly || p.getIntValue("itemStatus") == 1)) {
                JSONObject h = new JSONObject();
                for (String key : new String[]{"itemId", "itemName", "itemMainPic", "itemPrice"}) {
                    h.put(key, p.get(key));
                }
                hot.add(h);
            }
        }
        return hot;
    }

    /** The people a user follows (the request's userId, else me), newest first, as person cards. */
    private static JSONObject people(StandInServer s, JSONObject request, boolean specialOnly) throws StandInServer.ApiError {
        String me = s.requireUserId();
        String owner = request.getString("userId") == null ? me : request.getString("userId");
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("userFollows")) {
            JSONObject uf = (JSONObject) o;
            JSONObject user = s.find("users", "userId", uf.getString("followedUser"));
            if (!owner.equals(uf.getString("userId")) || user == null) {
                continue;
            }
            JSONObject shop = s.find("shops", "userId", user.getString("userId"));
            JSONObject shopFollow = shop == null ? null : follow(s, me, shop.getString("shopId"));
            boolean special = shopFollow != null && shopFollow.getBooleanValue("specialCollect");
            if (specialOnly && !special) {
                continue;
            }
            boolean mine = userFollow(s, me, user.getString("userId")) != null;
            JSONObject feed = new JSONObject();
            feed.put("userId", user.getString("userId"));
            feed.put("name", user.getString("userNickName"));
            feed.put("headUrl", user.getString("userHeadUrl"));
            feed.put("userDes", user.getString("userDes"));
            feed.put("onlyBuyer", user.getBooleanValue("onlyBuyer"));
            feed.put("favoriteCount", user.getLongValue("fansNum"));
            feed.put("favorite", mine);
            feed.put("feedShield", uf.getBooleanValue("feedShield"));
            feed.put("specialFavorite", special);
            if (shop != null) {
                feed.put("shopId", shop.getString("shopId"));
                feed.put("shopName", shop.getString("shopName"));
                feed.put("shopLogo", shop.getString("shopLogo"));
            }
            JSONObject model = new JSONObject();
            model.put("isCollect", mine);
            model.put("feed", feed);
            model.put("createTime", uf.getLongValue("createTime"));
            out.add(model);
        }
        out.sort(StandInServer.NEWEST_FIRST);
        JSONObject answer = new JSONObject();
        answer.put("feedDataList", page(out, request));
        answer.put("lastPage", lastPage(out, request));
        return answer;
    }

    /** Shields (or shows again) the feed of a followed shop (shopId) or person (authorId). */
    private static JSONObject shield(StandInServer s, JSONObject request, boolean shield) throws StandInServer.ApiError {
        String me = s.requireUserId();
        JSONObject entry;
        if (request.getString("authorId") != null) {
            entry = userFollow(s, me, request.getString("authorId"));
        } else {
            entry = follow(s, me, StandInServer.required(request, "shopId"));
        }
        if (entry == null) {
            return StandInServer.success(false);
        }
        entry.put("feedShield", shield);
        return StandInServer.success(true);
    }

    private static JSONObject addFollow(StandInServer s, String me, String shopId) throws StandInServer.ApiError {
        JSONObject shop = s.find("shops", "shopId", shopId);
        if (shop == null) {
            throw new StandInServer.ApiError(StandInServer.ApiError.NOT_FOUND, "店铺不存在");
        }
        JSONObject f = new JSONObject();
        f.put("userId", me);
        f.put("shopId", shopId);
        f.put("groupId", "");
        f.put("specialCollect", false);
        f.put("feedShield", false);
        f.put("createTime", System.currentTimeMillis());
        f.put("top", 0);
        s.list("follows").add(f);
        shop.put("collectCount", shop.getLongValue("collectCount") + 1);
        return f;
    }

    /** My followed shops, pinned first, then the newest follow first. */
    private static List<JSONObject> myFollows(StandInServer s, String me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : s.sorted("follows", StandInServer.PINNED_FIRST)) {
            if (me.equals(f.getString("userId")) && s.find("shops", "shopId", f.getString("shopId")) != null) {
                out.add(f);
            }
        }
        return out;
    }

    private static JSONObject follow(StandInServer s, String me, String shopId) {
        for (JSONObject f : myFollows(s, me)) {
            if (f.getString("shopId").equals(shopId)) {
                return f;
            }
        }
        return null;
    }

    private static JSONObject userFollow(StandInServer s, String me, String other) {
        return s.find("userFollows", "userId", me, "followedUser", other);
    }

    private static JSONObject shop(StandInServer s, String shopId) {
        return s.find("shops", "shopId", shopId);
    }

    /** The shop's items on sale that are new (fresh) or under a promotion running now. */
    private static List<JSONObject> items(StandInServer s, String shopId, boolean fresh) {
        long now = System.currentTimeMillis();
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("products")) {
            JSONObject p = (JSONObject) o;
            if (!shopId.equals(p.getString("shopId")) || p.getIntValue("itemStatus") != 1) {
                continue;
            }
            if (fresh ? p.getBooleanValue("newItem") : promoted(s, p.getString("itemId"), now)) {
                out.add(p);
            }
        }
        return out;
    }

    private static boolean promoted(StandInServer s, String itemId, long now) {
        for (Object o : s.list("itemPromotions")) {
            JSONObject promotion = (JSONObject) o;
            boolean running = promotion.containsKey("endTime")
                    ? promotion.getLongValue("starTime") <= now && now < promotion.getLongValue("endTime")
                    : promotion.getLongValue("startOffsetMin") <= 0 && 0 < promotion.getLongValue("endOffsetMin");
            if (running && itemId.equals(promotion.getString("itemId"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean visited(StandInServer s, String me, String shopId) {
        for (Object o : s.list("footprints")) {
            JSONObject fp = (JSONObject) o;
            JSONObject p = s.find("products", "itemId", fp.getString("itemId"));
            if (me.equals(fp.getString("userId")) && p != null && shopId.equals(p.getString("shopId"))) {
                return true;
            }
        }
        return false;
    }

    /** One page (page from 1, limit) of the list; the whole list when the request names no limit. */
    private static List<JSONObject> page(List<JSONObject> all, JSONObject request) {
        int limit = request.getIntValue("limit");
        return limit < 1 ? all : StandInServer.slice(all, Math.max(1, request.getIntValue("page")), limit);
    }

    private static boolean lastPage(List<JSONObject> all, JSONObject request) {
        int limit = request.getIntValue("limit");
        return limit < 1 || StandInServer.lastPage(all, Math.max(1, request.getIntValue("page")), limit);
    }
}
