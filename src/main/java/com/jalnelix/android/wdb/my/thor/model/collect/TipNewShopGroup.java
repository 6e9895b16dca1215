/*
 * Subclass of BaseShopGroup that adds no members. Only its type tells it apart.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

public class TipNewShopGroup extends BaseShopGroup {
}
