/*
 * Response payload for a recommendation list: the recommended items, plus a lastPage flag that
 * tells whether more pages follow.
 */
package com.jalnelix.android.wdb.my.thor.model.guessyoulike;

import java.io.Serializable;
import java.util.List;

/**
 * <p> 推荐列表的返回结果
 */

public class RecommendResp implements Serializable {

    public List<RecommendItemModel> items;
    public boolean lastPage;
    public List<RecommendItemModel> getItems() {
        return items;
    }

    public void setItems(List<RecommendItemModel> items) {
        this.items = items;
    }
}
