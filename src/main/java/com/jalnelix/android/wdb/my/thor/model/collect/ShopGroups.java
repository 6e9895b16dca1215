/*
 * Serializable wrapper around a list of ShopGroup. The list starts empty, and setGroups replaces
 * the reference.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopGroups implements Serializable {
    private List<ShopGroup> groups = new ArrayList<>();

    public List<ShopGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<ShopGroup> groups) {
        this.groups = groups;
    }
}
