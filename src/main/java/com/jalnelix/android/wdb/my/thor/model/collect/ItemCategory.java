/*
 * Serializable tab descriptor with a name, type string, service-icon flag and url; getTabName
 * turns a type string into a numeric tab label.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;

public class ItemCategory implements Serializable{

    public static final String TYPE_ALL = "all";
    public static final String TYPE_SPECIAL = "special";
    public static final String TYPE_COLLECT = "often";
    public static final String TYPE_NEW = "new";
    public static final String TYPE_PROMOTION = "promotion";


    public String name;
    public String type;
    /**
     * 是否有服务图标
     */
    public boolean haveIcon;
    /**
     * 服务url
     */
    public String url;


    public ItemCategory(String name,boolean haveIcon,String type) {
        this.name = name;
        this.haveIcon = haveIcon;
        this.type = type;
    }

    public static String getTabName(String type){
        // Starts at "0", which is what TYPE_ALL, unknown types and null all end up returning.
        String tabName = "0";
        // Calling equals on the constant keeps a null type from throwing; for example, "often"
        // (TYPE_COLLECT) fails this test, matches the next one and yields "2".
        if(ItemCategory.TYPE_SPECIAL.equals(type)){
            tabName = "1";
        }else if(ItemCategory.TYPE_COLLECT.equals(type)){
            tabName = "2";
        }else if(ItemCategory.TYPE_NEW.equals(type)){
            tabName = "3";
        }else if(ItemCategory.TYPE_PROMOTION.equals(type)){
            tabName = "4";
        }

        return tabName;
    }
}
