/*
 * Callbacks that a list row fires when its more button or its collect button is tapped.
 */
package my.syvevan;

import android.view.View;

import com.jalnelix.android.wdb.my.thor.model.collect.ShopCard;

public interface SyveVanListener {

    /**
     * 点击更多
     */
    void onShopClick(View view, ShopCard shopCard);

    /**
     * 点击收藏
     */
    void onCollectClick(View view, ShopCard shopCard);
}
