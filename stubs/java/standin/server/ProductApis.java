package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stand-in server's APIs of favourite products: the favourites and their price drops, the
 * promotions ("dynamics") running on them, guess-you-like for the favourites page, and cancelling
 * favourites. Promotions of the seed carry start/end offsets in minutes from the server's start.
 */
final class ProductApis {
    private ProductApis() {
    }

    static void register(final StandInServer s) {
        long now = System.currentTimeMillis();
        for (Object o : s.list("itemPromotions")) {
            JSONObject p = (JSONObject) o;
            if (!p.containsKey("endTime")) {
                p.put("starTime", now + p.getLongValue("startOffsetMin") * 60_000L);
                p.put("endTime", now + p.getLongValue("endOffsetMin") * 60_000L);
            }
        }

        // sort 1: items that can still be bought, newest favourite first, then the invalid ones.
        s.register("ares.getCollectItems", request -> {
            List<JSONObject> all = favourites(s, s.requireUserId());
            if (request.getIntValue("sort") == 1) {
                all.sort(Comparator.comparing(ProductApis::invalid));
            }
            JSONObject answer = page(request, all, "item");
            answer.put("collectItemCount", all.size());
            return answer;
        });

        // Valid favourites now cheaper than their original price.
        s.register("ares.priceReduceItems", request -> {
            List<JSONObject> reduced = new ArrayList<>();
            for (JSONObject item : favourites(s, s.requireUserId())) {
                if (!invalid(item) && item.getBooleanValue("isPreference")) {
                    reduced.add(item);
                }
            }
            return page(request, reduced, "item");
        });

        s.register("ares.countItemFeed", request -> {
            List<JSONObject> feeds = feeds(s, s.requireUserId());
            JSONObject answer = new JSONObject();
            answer.put("feedCount", feeds.size());
            if (!feeds.isEmpty()) {
                JSONArray items = new JSONArray();
                for (JSONObject feed : feeds) {
                    items.add(feed.get("itemInfo"));
                }
                answer.put("itemList", items);
            }
            return answer;
        });

        s.register("ares.itemFeedList", request -> page(request, feeds(s, s.requireUserId()), "feedList"));

        // Products on sale that the user has not collected, those of the shops of the given items
        // (itemInfo: JSON of itemId to collect time) first.
        s.register("ares.guessULike14", request -> {
            String me = s.viewerId();
            Set<String> mine = new HashSet<>();
            if (me != null) {
                for (JSONObject item : favourites(s, me)) {
                    mine.add(item.getString("itemId"));
                }
            }
            Set<String> shops = new HashSet<>();
            String itemInfo = request.getString("itemInfo");
            if (itemInfo != null && !itemInfo.isEmpty()) {
                for (String itemId : JSON.parseObject(itemInfo).keySet()) {
                    JSONObject p = s.find("products", "itemId", itemId);
                    if (p != null) {
                        shops.add(p.getString("shopId"));
                    }
                }
            }
            List<JSONObject> candidates = new ArrayList<>();
            for (Object o : s.list("products")) {
                JSONObject p = (JSONObject) o;
                if (p.getIntValue("itemStatus") == 1 && !mine.contains(p.getString("itemId"))) {
                    candidates.add(p);
                }
            }
            candidates.sort(Comparator.comparing(p -> !shops.contains(p.getString("shopId"))));
            int page = Math.max(1, request.getIntValue("page"));
            JSONArray items = new JSONArray();
            for (JSONObject p : StandInServer.slice(candidates, page, MyPageApis.GUESS_PAGE_SIZE)) {
                items.add(MyPageApis.guessItem(s, p, request));
            }
            JSONObject answer = new JSONObject();
            answer.put("items", items);
            answer.put("lastPage", StandInServer.lastPage(candidates, page, MyPageApis.GUESS_PAGE_SIZE));
            return answer;
        });

        // code 0: all given items were favourites and are removed; -1: none was; 1: only some.
        s.register("ares.cancelCollectItems", request -> {
            String me = s.requireUserId();
            JSONArray ids = request.getJSONArray("productIds");
            if (ids == null || ids.isEmpty()) {
                throw new StandInServer.ApiError(StandInServer.ApiError.BAD_REQUEST, "缺少参数 productIds");
            }
            int removed = 0;
            for (Object id : ids) {
                JSONObject c = s.find("productCollects", "userId", me, "itemId", id);
                if (c != null) {
                    s.list("productCollects").remove(c);
                    removed++;
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("code", removed == ids.size() ? 0 : removed == 0 ? -1 : 1);
            return answer;
        });
    }

    /** The user's favourites as item cards, newest first. */
    private static List<JSONObject> favourites(StandInServer s, String userId) {
        List<JSONObject> collects = s.where("productCollects", "userId", userId, null, null);
        collects.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("collectTime")).reversed());
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : collects) {
            JSONObject p = s.find("products", "itemId", c.getString("itemId"));
            if (p != null) {
                JSONObject item = (JSONObject) p.clone();
                item.put("collectTime", c.getLongValue("collectTime"));
                long drop = p.getLongValue("itemOriginalPrice") - p.getLongValue("itemPrice");
                item.put("isPreference", drop > 0);
                if (drop > 0) {
                    item.put("reduceContent", "比原价降¥" + StandInServer.yuan(drop));
                }
                int stock = p.getIntValue("itemStock");
                if (stock > 0 && stock <= 5) {
                    item.put("stockNoticeContent", "仅剩" + stock + "件");
                }
                items.add(item);
            }
        }
        return items;
    }

    /** Promotions not yet ended on the user's valid favourites, the soonest to end first. */
    private static List<JSONObject> feeds(StandInServer s, String userId) {
        long now = System.currentTimeMillis();
        List<JSONObject> feeds = new ArrayList<>();
        for (JSONObject item : favourites(s, userId)) {
            for (Object o : s.list("itemPromotions")) {
                JSONObject promotion = (JSONObject) o;
                if (!invalid(item) && item.getString("itemId").equals(promotion.getString("itemId"))
                        && promotion.getLongValue("endTime") > now) {
                    JSONObject shop = s.find("shops", "shopId", item.getString("shopId"));
                    JSONObject feed = new JSONObject();
                    feed.put("itemInfo", item);
                    feed.put("promotion", promotion);
                    feed.put("shopInfo", shop);
                    feeds.add(feed);
                }
            }
        }
        feeds.sort(Comparator.comparingLong(f -> f.getJSONObject("promotion").getLongValue("endTime")));
        return feeds;
    }

    /** Page page (from 1) of limit entries under key, with lastPage and pageIndex. */
    private static JSONObject page(JSONObject request, List<JSONObject> all, String key) {
        int limit = request.getIntValue("limit") > 0 ? request.getIntValue("limit") : 20;
        int page = Math.max(1, request.getIntValue("page"));
        JSONObject answer = new JSONObject();
        answer.put(key, new JSONArray(new ArrayList<Object>(StandInServer.slice(all, page, limit))));
        answer.put("lastPage", StandInServer.lastPage(all, page, limit));
        answer.put("pageIndex", String.valueOf(page));
        return answer;
    }

    /** Down, deleted or stopped by risk control. */
    private static boolean invalid(JSONObject item) {
        int status = item.getIntValue("itemStatus");
        return status == 2 || status == 3 || status == 4;
    }
}
