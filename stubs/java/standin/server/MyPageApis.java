package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's APIs of the "My" page: the user's header (counts, orders, assets), the
 * guess-you-like feed, wallet, circles, order tip, search hint, the page configuration
 * ("exhibits") and the red-envelope coupons.
 */
final class MyPageApis {
    /** Guess-you-like items per page. */
    static final int GUESS_PAGE_SIZE = 4;
    /** How long an order waits for its payment. */
    static final long PAY_WINDOW_MS = 30 * 60 * 1000L;

    private MyPageApis() {
    }

    static void register(final StandInServer s) {
        // Unpaid orders of the seed without a deadline were placed as the server started.
        for (Object o : s.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("status") == 1 && !order.containsKey("payDeadline")) {
                order.put("payDeadline", System.currentTimeMillis() + PAY_WINDOW_MS);
            }
        }
        s.register("ares.getMyInfo", request -> {
            String me = s.requireUserId();
            JSONObject user = s.currentUser();
            JSONObject info = new JSONObject();
            info.put("fansNum", user.getLongValue("fansNum"));
            info.put("likedNum", user.getLongValue("likedNum"));
            info.put("vpointDiscount", user.getLongValue("points") / 100);
            info.put("recycleShowInMyPag", user.getBooleanValue("recycleShowInMyPag"));
            for (String field : new String[]{"vibe", "userGrowthLevel", "memberInfo"}) {
                info.put(field, user.get(field));
            }
            JSONArray orderNum = new JSONArray();
            for (int status = 1; status <= 5; status++) {
                JSONObject count = new JSONObject();
                count.put("type", String.valueOf(status));
                count.put("num", mine(s, "orders", me, "status", status).size());
                orderNum.add(count);
            }
            info.put("orderNum", orderNum);
            long cartNum = 0;
            for (JSONObject c : mine(s, "cart", me, null, null)) {
                cartNum += c.getLongValue("count");
            }
            info.put("cartNum", cartNum);
            int reduced = 0;
            List<JSONObject> collects = mine(s, "productCollects", me, null, null);
            for (JSONObject c : collects) {
                JSONObject p = s.find("products", "itemId", c.getString("itemId"));
                if (p != null && p.getLongValue("itemPrice") < p.getLongValue("itemOriginalPrice")) {
                    reduced++;
                }
            }
            info.put("collectItemInfo", finance("收藏", "weidianbuyer://wdb/product_collect", collects.size(),
                    reduced > 0 ? reduced + "件降价" : ""));
            info.put("collectShopInfo", finance("关注", "weidianbuyer://wdb/my_collect_shop",
                    mine(s, "follows", me, null, null).size(), ""));
            info.put("footer", finance("浏览记录", "weidianbuyer://wdb/wdb_footprint",
                    mine(s, "footprints", me, null, null).size(), ""));
            int usable = usableCoupons(s, me).size();
            JSONObject cardBag = finance("卡券包", user.getString("cardBagUrl"), usable, "可用优惠券");
            cardBag.put("title", "卡券包");
            cardBag.put("content", usable + "张");
            info.put("cardBag", cardBag);
            return info;
        });

        // options (bit flags of what to include) is accepted; every user's basic info is given.
        s.register("ares.getUserInfo", request -> {
            JSONArray users = new JSONArray();
            for (String id : StandInServer.required(request, "userIds").split(",")) {
                JSONObject u = s.find("users", "userId", id.trim());
                if (u == null) {
                    continue;
                }
                JSONObject basic = new JSONObject();
                basic.put("userId", u.getString("userId"));
                basic.put("userNickName", u.getString("userNickName"));
                basic.put("userHeadUrl", u.getString("userHeadUrl"));
                JSONObject out = new JSONObject();
                out.put("userId", u.getString("userId"));
                out.put("fansNum", u.getIntValue("fansNum"));
                out.put("checkAgreement", u.getBooleanValue("checkAgreement"));
                out.put("userInfo", basic);
                users.add(out);
            }
            JSONObject answer = new JSONObject();
            answer.put("users", users);
            return answer;
        });

        // Products on sale, GUESS_PAGE_SIZE a page, with the seed's guessFilter as the filter entry;
        // an item of a shop the signed-in user holds a usable coupon of carries that coupon as its card.
        s.register("ares.guessULikeNewest", request -> {
            List<JSONObject> onSale = new ArrayList<>();
            for (Object o : s.list("products")) {
                if (((JSONObject) o).getIntValue("itemStatus") == 1) {
                    onSale.add((JSONObject) o);
                }
            }
            int page = Math.max(1, request.getIntValue("page"));
            String me = s.viewerId();
            JSONArray items = new JSONArray();
            for (JSONObject p : StandInServer.slice(onSale, page, GUESS_PAGE_SIZE)) {
                JSONObject item = guessItem(s, p, request);
                if (me != null) {
                    for (JSONObject c : usableCoupons(s, me)) {
                        if (p.getString("shopId").equals(c.getString("shopId"))) {
                            JSONObject card = new JSONObject();
                            card.put("title", couponText(c));
                            item.put("itemCouponCard", card);
                        }
                    }
                }
                items.add(item);
            }
            JSONObject answer = new JSONObject();
            answer.put("items", items);
            answer.put("filterInfo", s.data().getJSONObject("guessFilter"));
            answer.put("lastPage", StandInServer.lastPage(onSale, page, GUESS_PAGE_SIZE));
            return answer;
        });

        s.register("ares.getWallet", request -> {
            String me = s.requireUserId();
            JSONObject answer = new JSONObject();
            answer.put("homeUrl", s.currentUser().getString("walletHomeUrl"));
            answer.put("showHomePoint", s.currentUser().getBooleanValue("walletPoint"));
            answer.put("entrances", new JSONArray(new ArrayList<Object>(mine(s, "wallet", me, null, null))));
            return answer;
        });

        // The wallet's red dot is cleared once the user opens the wallet.
        s.register("ares.clickPoint", request -> {
            s.requireUserId();
            s.currentUser().put("walletPoint", false);
            return true;
        });

        // Counts the entrance's clicks; its corner bubble is dismissed once tapped.
        s.register("ares.reportClickEntrance", request -> {
            String me = s.requireUserId();
            JSONObject entrance = s.find("wallet", "infoId", StandInServer.required(request, "infoId"));
            if (entrance == null || !me.equals(entrance.getString("userId"))) {
                throw new StandInServer.ApiError(StandInServer.ApiError.NOT_FOUND, "入口不存在");
            }
            entrance.put("clickCount", entrance.getIntValue("clickCount") + 1);
            entrance.put("bubbleStyle", 0);
            entrance.put("topRightTag", "");
            return true;
        });

        s.register("ares.listJoinedCircles", request -> {
            String me = s.requireUserId();
            List<JSONObject> joined = new ArrayList<>();
            for (Object o : s.list("circles")) {
                JSONArray members = ((JSONObject) o).getJSONArray("memberIds");
                if (members != null && members.contains(me)) {
                    joined.add((JSONObject) o);
                }
            }
            int limit = request.getIntValue("limit") > 0 ? request.getIntValue("limit") : 20;
            JSONArray list = new JSONArray();
            for (JSONObject c : StandInServer.slice(joined, Math.max(1, request.getIntValue("page")), limit)) {
                JSONObject circle = new JSONObject();
                circle.put("id", c.getIntValue("id"));
                circle.put("name", c.getString("name"));
                circle.put("logo", c.getString("logo"));
                circle.put("desc", c.getString("desc"));
                circle.put("feedCount", c.getIntValue("feedCount"));
                circle.put("detailPage", "weidianbuyer://wdb/circle_detail?circleId=" + c.getString("id"));
                JSONObject extension = new JSONObject();
                extension.put("newFeedCount", c.getIntValue("newFeedCount"));
                circle.put("extension", extension);
                list.add(circle);
            }
            // The list's title, its "all" link (allText takes the count) and the create entrance.
            JSONObject entrances = s.data().getJSONObject("circleEntrances");
            JSONObject circlePage = new JSONObject();
            circlePage.put("url", entrances.getString("allUrl"));
            circlePage.put("text", String.format(entrances.getString("allText"), joined.size()));
            JSONObject answer = new JSONObject();
            answer.put("title", entrances.getString("title"));
            answer.put("totalCount", joined.size());
            answer.put("circleList", list);
            answer.put("circlePage", circlePage);
            answer.put("createEntrance", entrances.getJSONObject("createEntrance"));
            return answer;
        });

        // JSON text of the user's unpaid order whose payment time is still running; "" if none.
        s.register("ares.getOrderTipInfo", request -> {
            String me = s.requireUserId();
            long now = System.currentTimeMillis();
            for (JSONObject order : mine(s, "orders", me, "status", 1)) {
                long left = order.getLongValue("payDeadline") - now;
                if (left > 0) {
                    JSONObject tip = new JSONObject();
                    tip.put("orderId", order.getLongValue("orderId"));
                    tip.put("leftTime", left);
                    tip.put("leftText", order.getString("tipText"));
                    tip.put("endText", order.getString("tipEndText"));
                    tip.put("jumpUrl", "weidianbuyer://wdb/order_detail?orderId=" + order.getString("orderId"));
                    return tip.toJSONString();
                }
            }
            return "";
        });

        // The search box hints take turns, one per call.
        s.register("ares.shadeWord", request -> {
            JSONArray words = s.list("shadeWords");
            if (words.isEmpty()) {
                return null;
            }
            int turn = s.data().getIntValue("shadeWordTurn");
            s.data().put("shadeWordTurn", turn + 1);
            return words.get(turn % words.size());
        });

        // The page configuration: for the exhibit, each asked space with its entries. getBanner
        // gives it as JSON text.
        s.register("poseidon.getConfig", request -> exhibit(s, request));
        s.register("poseidon.getBanner", request -> exhibit(s, request).toJSONString());

        s.register("envelope.cashCoupons", request -> {
            JSONArray details = new JSONArray();
            for (JSONObject c : usableCoupons(s, s.requireUserId())) {
                JSONObject d = new JSONObject();
                d.put("couponId", c.getLongValue("couponId"));
                d.put("shopName", c.getString("shopName"));
                d.put("typeName", c.getString("typeName"));
                d.put("full", c.getLongValue("full"));
                d.put("reduce", c.getLongValue("reduce"));
                details.add(d);
            }
            JSONObject answer = new JSONObject();
            answer.put("cashCouponDetailList", details);
            return answer;
        });
    }

    private static JSONObject exhibit(StandInServer s, JSONObject request) throws StandInServer.ApiError {
        String code = StandInServer.required(request, "exhibitCode");
        JSONObject exhibits = s.data().getJSONObject("exhibits");
        JSONObject spaces = exhibits == null ? null : exhibits.getJSONObject(code);
        if (spaces == null) {
            throw new StandInServer.ApiError(StandInServer.ApiError.NOT_FOUND, "没有配置 " + code);
        }
        JSONObject data = new JSONObject();
        JSONArray asked = request.getJSONArray("spaceCodeList");
        for (Object space : asked == null ? spaces.keySet() : asked) {
            JSONObject entry = new JSONObject();
            entry.put("spaceCode", space);
            entry.put("dataList", spaces.getJSONArray(String.valueOf(space)));
            data.put(String.valueOf(space), entry);
        }
        JSONObject answer = new JSONObject();
        answer.put("data", data);
        answer.put("currentTime", System.currentTimeMillis());
        return answer;
    }

    /** The user's entries of a collection, optionally only those whose field equals value. */
    private static List<JSONObject> mine(StandInServer s, String collection, String userId, String field, Object value) {
        return s.where(collection, "userId", userId, field, value);
    }

    /** A guess-you-like card of a product; spoor names the request's source. */
    static JSONObject guessItem(StandInServer s, JSONObject p, JSONObject request) {
        JSONObject shop = s.find("shops", "shopId", p.getString("shopId"));
        JSONObject item = new JSONObject();
        item.put("viewType", 0);
        item.put("itemId", p.getString("itemId"));
        item.put("itemName", p.getString("itemName"));
        item.put("itemMainPic", p.getString("itemMainPic"));
        item.put("price", StandInServer.yuan(p.getLongValue("itemPrice")));
        item.put("sellerId", shop == null ? null : shop.getString("userId"));
        item.put("spoor", request.getString("source") + ":" + p.getString("itemId"));
        return item;
    }

    /** Unused (status 1) coupons of the user that have not expired. */
    private static List<JSONObject> usableCoupons(StandInServer s, String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : mine(s, "coupons", userId, "status", 1)) {
            if (c.getLongValue("endTime") > System.currentTimeMillis()) {
                out.add(c);
            }
        }
        return out;
    }

    private static JSONObject finance(String content, String url, int num, String desc) {
        JSONObject f = new JSONObject();
        f.put("content", content);
        f.put("redirectUrl", url);
        f.put("num", String.valueOf(num));
        f.put("desc", desc);
        return f;
    }

    private static String couponText(JSONObject coupon) {
        return "满" + StandInServer.yuan(coupon.getLongValue("full")) + "减" + StandInServer.yuan(coupon.getLongValue("reduce"));
    }
}
