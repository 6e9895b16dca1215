/*
 * Sends a prompt flag that has the same 1 to 3 meaning as the visibility response.
 */
package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

public class ShopVisibleRequest implements Serializable {

    /**
     * 同 {@link com.jalnelix.android.wdb.my.thor.model.my.ShopVisibleFlagResponse}  flag相同含义
     */
    public int flag;
}
