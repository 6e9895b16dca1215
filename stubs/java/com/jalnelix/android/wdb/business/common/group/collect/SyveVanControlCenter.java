package com.jalnelix.android.wdb.business.common.group.collect;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.SimpleResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.SyveVanEvent;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UpdateShopToClassifyRequest;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's shop-follow centre (outside code, not available here): follows and
 * unfollows a shop through the server (ares.collectShop / ares.cancelCollectShop), answers the
 * caller, and on success tells the app on route "shop_collect_from_Shop" (a SyveVanEvent).
 */
public class SyveVanControlCenter {
    private static final SyveVanControlCenter INSTANCE = new SyveVanControlCenter();

    interface Requests {
        @ThorApi(name = "ares.collectShop")
        void collectShop(UpdateShopToClassifyRequest request, ThorCallback<MoveClassifyResponse> callback);

        @ThorApi(name = "ares.cancelCollectShop")
        void cancelCollectShop(Map<String, String> request, ThorCallback<SimpleResponse> callback);
    }

    public static SyveVanControlCenter getInstance() {
        return INSTANCE;
    }

    private Requests requests() {
        return ThorManager.getInstance().getService(Requests.class);
    }

    public void collectShop(final UpdateShopToClassifyRequest request, final ThorCallback<MoveClassifyResponse> callback) {
        requests().collectShop(request, new ThorCallback<MoveClassifyResponse>() {
            @Override
            public void onSuccess(ThorStatus status, MoveClassifyResponse result) {
                if (result != null && result.success) {
                    WDMessager.getInstance().post("shop_collect_from_Shop", new SyveVanEvent(request.shopId, true));
                }
                callback.onSuccess(status, result);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onFailure(e);
            }
        });
    }

    public void cancelSyveVan(final String shopId, final ThorCallback<SimpleResponse> callback) {
        Map<String, String> request = new HashMap<>(1);
        request.put("shopId", shopId);
        requests().cancelCollectShop(request, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus status, SimpleResponse result) {
                if (result != null && result.success) {
                    WDMessager.getInstance().post("shop_collect_from_Shop", new SyveVanEvent(shopId, false));
                }
                callback.onSuccess(status, result);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onFailure(e);
            }
        });
    }
}
