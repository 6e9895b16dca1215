package com.jalnelix.android.wdb.my.thor.model.collect;

/**
 * Empty-list placeholder card: an icon, a title (hidden when empty) and, when needGo, a button
 * that leads to the follow page.
 */
public class ShopNothing implements ShopCard {

    public int icon;
    public String title;
    public boolean needGo;

    public ShopNothing(int icon, String title) {
        this(icon, title, false);
    }

    public ShopNothing(int icon, String title, boolean needGo) {
        this.icon = icon;
        this.title = title;
        this.needGo = needGo;
    }

    @Override
    public int getCardType() {
        return TYPE_CARD_NOTHING;
    }
}
