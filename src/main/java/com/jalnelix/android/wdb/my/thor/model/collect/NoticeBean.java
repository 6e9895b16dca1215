package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;

/**
 * One shop in the update notice; only its logo is shown.
 */
public class NoticeBean implements Serializable {

    public String shopLogo;

    public String getShopLogo() {
        return shopLogo;
    }
}
