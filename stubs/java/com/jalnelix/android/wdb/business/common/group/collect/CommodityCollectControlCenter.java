/** Stand-in for the maker's product-favourite centre (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.group.collect;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.wdb.business.common.group.collect.bean.CollectCommodityRecordBean;

import java.util.List;

/** Cancels product favourites through the server (ares.cancelCollectItems) and answers the caller. */
public class CommodityCollectControlCenter {
    private static final CommodityCollectControlCenter INSTANCE = new CommodityCollectControlCenter();

    interface Requests {
        @ThorApi(name = "ares.cancelCollectItems")
        void cancelCollectItems(CommodityCollectParam param, ThorCallback<CollectCommodityRecordBean> callback);
    }

    public static CommodityCollectControlCenter getInstance() {
        return INSTANCE;
    }

    /** showToast: whether the centre itself tells the user; the callers here tell them. */
    public void cancelCollectItem(CommodityCollectParam param, ThorCallback<CollectCommodityRecordBean> callback, boolean showToast) {
        ThorManager.getInstance().getService(Requests.class).cancelCollectItems(param, callback);
    }

    /** The products to change. */
    public static class CommodityCollectParam {
        public List<String> productIds;
    }
}
