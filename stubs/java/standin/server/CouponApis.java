package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's APIs of the coupon list and the stand-alone guess-you-like tab. A coupon
 * is answered with status 5 once used, 4 once past its end time, else its own status (1 usable,
 * 2 not started yet); valid coupons come first, then the used and expired ones.
 */
final class CouponApis {

    private CouponApis() {
    }

    static void register(final StandInServer s) {
        s.register("ares.getBuyerCoupons", request -> {
            String me = s.requireUserId();
            long now = System.currentTimeMillis();
            List<JSONObject> valid = new ArrayList<>();
            List<JSONObject> invalid = new ArrayList<>();
            for (Object o : s.list("coupons")) {
                JSONObject c = (JSONObject) o;
                if (!me.equals(c.getString("userId"))) {
                    continue;
                }
                JSONObject out = (JSONObject) c.clone();
                if (c.getIntValue("status") != 5 && c.getLongValue("endTime") < now) {
                    out.put("status", 4);
                }
                out.put("forwardH5Url", "weidianbuyer://wdb/shop_detail?shop_id=" + c.getString("shopId")
                        + "&couponId=" + c.getString("couponId"));
                if (c.getBooleanValue("share")) {
                    JSONObject share = new JSONObject();
                    share.put("share", true);
                    share.put("shareTitle", c.getString("shopName") + "送你一张" + c.getString("typeName"));
                    share.put("shareContent", "满" + c.getLongValue("full") / 100.0 + "元减" + c.getLongValue("reduce") / 100.0 + "元");
                    share.put("shareImg", c.getString("shopLogo"));
                    share.put("shareUrl", "https://h5.standin.example/coupon/take?couponId=" + c.getString("couponId"));
                    out.put("shareInfo", share);
                }
                int status = out.getIntValue("status");
                (status == 4 || status == 5 ? invalid : valid).add(out);
            }
            valid.addAll(invalid);
            int limit = request.getIntValue("limit") > 0 ? request.getIntValue("limit") : 10;
            return new JSONArray(new ArrayList<Object>(StandInServer.slice(valid, Math.max(1, request.getIntValue("page")), limit)));
        });

        // The same products, pages and cards as the "My" page's guess-you-like feed.
        s.register("ares.guessYouLike", request -> s.call("ares.guessULikeNewest", request));
    }
}
